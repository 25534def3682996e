/*
 * Base screen for the app's activities. It restores and saves the shared ApplicationContext
 * through instance-state bundles, and it reports start, stop and retain events to the tracker.
 * Back behaviour is chosen by the exact screen class. The two static showErrorMessage overloads
 * share one flag and a weak reference to the hosting screen, so across screens at most one live
 * error dialog counts as up.
 */
package com.brivatia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.login.TermsOfUseAcitvity;
import com.brivatia.ui.spread.SpreadActivity;

import java.lang.ref.WeakReference;

public class BrivatiaActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated screen gets a bundle, and it carries what saveApplicationContext wrote,
        // so ApplicationContext is rebuilt before any subclass code that runs after
        // super.onCreate.
        if (savedInstanceState != null)
            ApplicationContext.restoreApplicationContext(savedInstanceState, this);

        // The tracker is pointed at this screen on each creation, before onStart reports the
        // activity start.
        EasyTracker.getTracker().setContext(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ApplicationContext.saveApplicationContext(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getTracker().trackActivityStart(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Whatever the framework would retain is passed through unchanged; the override only adds
        // the tracker call.
        Object obj = super.onRetainNonConfigurationInstance();
        EasyTracker.getTracker().trackActivityRetainNonConfigurationInstance();
        return obj;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getTracker().trackActivityStop(this);
    }

    /**
     * Subclasses may replace this name; WebActivity adds the loaded URL to it.
     */
    public String getAnalyticsName() {
        return getClass().getCanonicalName();
    }

    // static so that only a single error dialog is shown at a time
    private static boolean isErrorMsgPresented = false;
    // The screen the dialog shows on: a dialog goes with its destroyed screen, without OK or cancel.
    private static WeakReference<Context> errorMsgContext = new WeakReference<Context>(null);

    // Whether a dialog is up on a screen that is still there.
    private static boolean isErrorMsgShown() {
        Context shownOn = errorMsgContext.get();
        // A context that is not an Activity also reads as no dialog, so the next call may show
        // another one.
        return isErrorMsgPresented && shownOn instanceof Activity && !((Activity) shownOn).isDestroyed();
    }

    /**
     * Guarded by a static flag under the class lock. A second call while a dialog is up is
     * dropped, not queued. The flag is cleared by the OK button or by cancel, and a dialog whose
     * screen was destroyed no longer counts.
     */
    public static synchronized void showErrorMessage(int resourceErrorMessage, Context context) {
        // The logged value reflects only the flag, so it can read false while isErrorMsgShown
        // still lets a new dialog through because its screen was destroyed.
        BDLogger.getLogger().debug("Show error message : " + !isErrorMsgPresented);
        if (!isErrorMsgShown()) {
            isErrorMsgPresented = true;
            // Held weakly so the static field does not keep a finished screen alive; once that
            // screen is collected, get() returns null and the flag no longer blocks.
            errorMsgContext = new WeakReference<Context>(context);
            // Showing the error message just once
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage(resourceErrorMessage);
            dialogBuilder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isErrorMsgPresented = false;
                }
            });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isErrorMsgPresented = false;
                }
            });
            Dialog msgDialog = dialogBuilder.create();
            msgDialog.show();
        }
    }

    /**
     * Same flow as the resource-id overload, except that the text comes from the exception's
     * display message.
     */
    public static synchronized void showErrorMessage(DataConnectorException e, Context context) {
        BDLogger.getLogger().debug("Show error message : " + !isErrorMsgPresented);
        if (!isErrorMsgShown()) {
            isErrorMsgPresented = true;
            errorMsgContext = new WeakReference<Context>(context);
            // Showing the error message just once
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage(e.getDisplayMessage());
            dialogBuilder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isErrorMsgPresented = false;
                }
            });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isErrorMsgPresented = false;
                }
            });
            Dialog msgDialog = dialogBuilder.create();
            msgDialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        // Exact class comparison, not instanceof. SpreadActivity returns to the calling app, and
        // WebActivity and TermsOfUseAcitvity get the normal back. Every other class, subclasses of
        // these included, returns to the main activity.
        if (this.getClass().equals(SpreadActivity.class)) {
            ApplicationContext.getIntstance().returnToCallingApp();
        } else if (this.getClass().equals(WebActivity.class) || this.getClass().equals(TermsOfUseAcitvity.class)) {
            super.onBackPressed();
        } else {
            ApplicationContext.getIntstance().returnToMainActivity();
        }
    }


}
