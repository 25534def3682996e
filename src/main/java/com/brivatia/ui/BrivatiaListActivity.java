/*
 * Gives list screens the same ApplicationContext save and restore and the same tracker calls as
 * BrivatiaActivity. These lifecycle overrides are repeated here because a ListActivity subclass
 * cannot also extend BrivatiaActivity.
 */
package com.brivatia.ui;

import android.app.ListActivity;
import android.os.Bundle;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.spread.SpreadActivity;

/**
 * List-screen counterpart of BrivatiaActivity with the same state restore and tracking. Error
 * dialogs go through BrivatiaActivity, so both share one single-dialog flag.
 */
public class BrivatiaListActivity extends ListActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when recreated, so the shared context is back before any subclass code
        // that follows super.onCreate.
        if (savedInstanceState != null)
            ApplicationContext.restoreApplicationContext(savedInstanceState, this);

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
        // The retained object is passed through unchanged; only the tracker is told.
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
     * Reports the canonical class name, so each list subclass is tracked under its own name.
     */
    public String getAnalyticsName() {
        return getClass().getCanonicalName();
    }

    public void showErrorMessage(int resourceId) {
        // Passes this screen as the dialog's context, so the dialog is tied to it, and a call made
        // while another dialog is up is dropped.
        BrivatiaActivity.showErrorMessage(resourceId, this);
    }

    /**
     * Unlike BrivatiaActivity, only WebActivity gets normal back here. The exact class comparison
     * sends subclasses to returnToMainActivity.
     */
    @Override
    public void onBackPressed() {
        if (this.getClass().equals(SpreadActivity.class)) {
            ApplicationContext.getIntstance().returnToCallingApp();
        } else if (this.getClass().equals(WebActivity.class)) {
            super.onBackPressed();
        } else {
            ApplicationContext.getIntstance().returnToMainActivity();
        }
    }


}
