/*
 * Holds all BrivaTia startup state in static fields and drives it through a NONE, RUNNING, SUCCESS
 * or FAIL status. initBrivaTia starts an AsyncLoadingContext that initializes ApplicationContext
 * in the background; its onPostExecute records the outcome and either logs in, when the user
 * pressed the button meanwhile, or may show the reminder popup. startBrivaTia acts by status: it
 * waits with a loading dialog, logs in, retries init, or throws when init was never requested.
 * Login goes through LoginManager with MyLoginListener, which opens the next activity and hides
 * the dialog. The Parcelable side carries only the status and asset key through a saved Bundle.
 */
package com.brivatia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.server.DataConnectorException;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.ui.LoadingDialog;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import java.util.Date;

public class BrivaTiaMain implements Parcelable {
    
    /**
     * FAIL and NONE both allow a new init; RUNNING means a task is in flight; SUCCESS allows a
     * rerun once the one-day gap has passed.
     */
    enum InitStatus {
        NONE, RUNNING, SUCCESS, FAIL
    };
    
    static final BDLogger LOGGER = BDLogger.getLogger(BrivaTiaMain.class);
    
    /**
     * Activity used by performLogin and by the loading dialog; each public entry point overwrites
     * it with its caller.
     */
    private static Activity activity;
    /**
     * Null means no loading dialog is shown; showLoading checks this so it does not stack a second
     * one.
     */
    private static ProgressDialog progressDialog;
    private static LoginManager loginManager;
    private static Date lastInitTime = null;
    static InitStatus initStatus = InitStatus.NONE;
    private static String assetKey;
    /**
     * Set by startBrivaTia so that a pending init logs in on success; MyLoginListener clears it.
     */
    private static boolean isPerformLoginPressed = false;
    /**
     * Only the three-argument initBrivaTia changes this; the two-argument one keeps the last
     * value.
     */
    private static boolean isShowReminderPopupOnInit = true;
    
    // Time after a successful init after which BrivaTia is initialized again (in milliseconds)
    private final static long TIME_GAP_FOR_REINIT = 24*60*60*1000;
    
    /**
     * Current init task, or null once a task has posted its result; a task can execute only once,
     * so reruns need a new instance.
     */
    static AsyncLoadingContext loadingBrivaTia;
    
    private static final String BRIVATIA_MAIN_KEY = "com.brivatia.BrivaTiaMain";
    
	/**
	 * Before you can use any BrivaTia UI services you have to add the
	 * initBrivaTia to your program startup method.
	 * 
	 * @param callingAppActivity - currently active activity
	 * @param assetKey - developer's app key assigned by BrivaTia
	 */
	public static void initBrivaTia(Activity callingAppActivity, String assetKey) {
	    LOGGER.debug("Public Init BrivaTia, status: " + initStatus);
	    BrivaTiaMain.assetKey = assetKey;
	    // The old dialog reference is dropped without dismissing it, so a later showLoading builds
	    // a new one on the new activity.
	    progressDialog = null;
	    BrivaTiaMain.activity = callingAppActivity;
		initBrivaTia(callingAppActivity);
	}
	
	   /**
     * Before you can use any BrivaTia UI services you have to add the
     * initBrivaTia to your program startup method.
     * 
     * @param callingAppActivity - currently active activity
     * @param assetKey - developer's app key assigned by BrivaTia
     * @param isShowReminderPopupOnInit - false to forbid BrivaTia popup to show
     */
    public static void initBrivaTia(Activity callingAppActivity, String assetKey, boolean isShowReminderPopupOnInit) {
        LOGGER.debug("Public Init BrivaTia, status: " + initStatus);
        BrivaTiaMain.assetKey = assetKey;
        progressDialog = null;
        BrivaTiaMain.isShowReminderPopupOnInit = isShowReminderPopupOnInit;
        BrivaTiaMain.activity = callingAppActivity;
        initBrivaTia(callingAppActivity);
    }
	
	private static void initBrivaTia(Activity callingAppActivity) {
        LOGGER.debug("Private Init BrivaTia, status: " + initStatus);
        boolean invokeInit = false;

        // Decides whether a new init has to run.
        synchronized (BrivaTiaMain.class) {
            switch (initStatus) {
                case NONE :
                case FAIL : {
                    // With a task already held, only its target activity is updated and no second
                    // execute is started.
                    if (loadingBrivaTia == null) {
                        invokeInit = true;
                        loadingBrivaTia = new AsyncLoadingContext(callingAppActivity);
                    } else {
                        loadingBrivaTia.setActivity(callingAppActivity);
                    }
                    break;
                }
                // An init in flight is left alone; the caller's activity is not passed to it here.
                case RUNNING : {
                    break;
                }
                case SUCCESS : {
                    // Using already executed context,
                    // but if it's been a while we execute InitBrivaTia again.
                    Date current = new Date();
                    // Example: a success 25 hours ago gives 90,000,000 ms, which is above the
                    // one-day gap of 86,400,000 ms, so init runs again.
                    // With no time of the last init (a restored SUCCESS), init is due.
                    long timeElapsed = lastInitTime == null ? Long.MAX_VALUE : current.getTime() - lastInitTime.getTime();
                    LOGGER.debug("Init BrivaTia - time passed from last init: " + timeElapsed);
                    if (timeElapsed > TIME_GAP_FOR_REINIT) {
                        loadingBrivaTia = new AsyncLoadingContext(callingAppActivity);
                        invokeInit = true;
                    }
                    break;
                }
            }
        }
        // The status is set to RUNNING before execute, so later calls take the RUNNING branch
        // until the task posts its result.
        if (invokeInit) { 
            LOGGER.debug("Init BrivaTia - init needed");
            initStatus = InitStatus.RUNNING;
            loadingBrivaTia.execute();
        }
    }

    private static void showBrivatiaReminderPopupBasedOnServer(Activity activity)
    {
        if (ApplicationContext.getIntstance().isShowRecommendationPopup())
        {
            showUseBrivatiaReminderPopup(activity);
        }
    }
    
    /**
     * Shows a BrivaTia popup on top of the activity.
	 * <p>This method shows popup on top of activity with three buttons:
	 * <p>Now -> Performs login
	 * <p>Later -> Closes the popup
	 * <p>Never -> Closes the popup and mutes the recommendation popup
     */
    public static void showUseBrivatiaReminderPopup(final Activity activity) {
        try
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(AndroidIdsConstants.BRIVATIA_POPUP_DIALOG_LAYOUT_ID, null);

            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Width is 550 px capped by the display, e.g. 550 on a 720-wide display and 480 on a
            // 480-wide one; height is the full display height, and the true argument makes the
            // popup focusable.
            int width = 550;
            width = Math.min(width, display.getWidth());
            // we don't know if the screen is wider or higher, let's just set the maximum for width
            final PopupWindow popup = new PopupWindow(popupView, width, display.getHeight(), true);
            
            // Views are found by resource name, so the layout must define popupMessage,
            // laterButton, nowButton and neverButton ids.
            TextView popupMessage = (TextView) popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "popupMessage"));
            popupMessage.setText(ApplicationContext.getIntstance().getSettingsManager().getPopupMessage());
            
            final View laterButton = popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "laterButton"));
            laterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    popup.dismiss();
                }
            });
            
            final View nowButton = popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "nowButton"));
            nowButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // perform login, on the activity the popup was shown on
                    BrivaTiaMain.activity = activity;
                    // performLogin reads the static activity field, which is why the assignment
                    // above must come first.
                    performLogin();
                    popup.dismiss();
                }
            });
            
            final View neverButton = popupView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "neverButton"));
            neverButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // close the popup
                    popup.dismiss();

                    // tell the data connector to mute the popup
                    new AsyncMuteRecommendationPopup().execute();
                }
            });
            
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
        catch (WindowManager.BadTokenException ex)
        {
            // Thrown when the activity's window is gone; the popup is then just skipped.
            BDLogger.getLogger().warning("Not showing the like us popup because the activity is not running");
        }
        catch (Exception e)
        {
            LOGGER.error(e);
        }
    }
    
	/**
	 * After initBrivaTia is successfully executed, will launch BrivaTia window
	 * overlaying the current app.
	 */
	public static void startBrivaTia(Activity callingAppActivity)
			throws UnsupportedOperationException {
	    BrivaTiaMain.activity = callingAppActivity;
	    // Setting the flag first makes a running or restarted init log in as soon as it succeeds.
	    isPerformLoginPressed = true;
	    switch (initStatus) {
	        case NONE : {
	            BDLogger.getLogger().error("Please add 'initBrivaTia' to your application startup method");
	            // Reached only before any init was requested. BrivaTiaButton catches this and
	            // starts init.
	            throw new UnsupportedOperationException("Please add 'initBrivaTia' to your application startup method");
	        }
	        case RUNNING : {
	            LOGGER.debug("Button presed, but we are in the middle of init");
	            // Pointing the running task at this activity makes its result, either the login or
	            // the failure toast, appear here.
	            loadingBrivaTia.setActivity(callingAppActivity);
	            showLoading(callingAppActivity, true);
	            break;
	        }
	        case SUCCESS: {
	            // SUCCESS logs in right away, with no check of the one-day gap.
	            performLogin();
	            break;
	        }
	        case FAIL: {
	            LOGGER.debug("Button pressed but init brivatia wasn't executed successfully");
	            // Re-runs init through the private method, keeping the stored asset key; the
	            // loading dialog stays until login finishes or the failure path hides it.
	            initBrivaTia(callingAppActivity);
                showLoading(callingAppActivity, true);
	            break;
	        }
		}
	}

    private static void performLogin() {
        // Requires activity to be set; each call replaces the previous LoginManager, so only the
        // latest login can be cancelled from the dialog.
        ApplicationContext.getIntstance().setContext(activity);
        ApplicationContext.getIntstance().setCallingAppActivityClass(activity.getClass());
        loginManager = new LoginManager(activity, new MyLoginListener(activity));
        // MyLoginListener hides the dialog itself after starting the next activity, so the dialog
        // stays up until then.
        loginManager.setHideLoadingOnSuccessfulFinish(false);
        loginManager.loginWithNoCredentials();
    }

    /**
     * Synchronized on the class, which is the same lock the init decision in initBrivaTia takes.
     */
    public synchronized static void showLoading(Activity activity, boolean isShow) {
	    try {
	        if (isShow) {
	            if (progressDialog == null) {
	                progressDialog = new LoadingDialog(BrivaTiaMain.activity);
	                progressDialog.show();
	                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		                    
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog also cancels the login and clears the
                            // reference, so the next show builds a fresh dialog.
                            if (loginManager != null) {
			                loginManager.cancelLogin();                        
			            }
			            progressDialog = null;						
					}
				});
			}
	        } else {
	            if (progressDialog != null) {
	                progressDialog.dismiss();
                }
	            progressDialog = null;
	        }
        } catch (Exception e) {
            // Any exception from building, showing or dismissing the dialog is only logged.
            LOGGER.debugError("Loading popup failed", e);
        }
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		LOGGER.debug("!!!!!!!!!!!!!!!!!!!!!!Save Brivatia Main, " + initStatus + " " + assetKey);
		// Writes the static status by enum name and then the asset key; createFromParcel must read
		// them in this order.
		out.writeString(String.valueOf(initStatus));
		out.writeString(assetKey);
	}

	public static void saveBrivatiaMain(Bundle savedInstanceState) {
        // The new instance has no fields of its own; what gets saved is the static state at the
        // time the Bundle is parceled.
        savedInstanceState.putParcelable(BRIVATIA_MAIN_KEY, new BrivaTiaMain());
        LOGGER.debug("Saved Brivatia Main Context");
    }

	public static final Parcelable.Creator<BrivaTiaMain> CREATOR = new Parcelable.Creator<BrivaTiaMain>() {
		@Override
		public BrivaTiaMain createFromParcel(Parcel in) {
			// Restoring overwrites the static status and asset key; the returned instance carries
			// nothing.
			initStatus = InitStatus.valueOf(in.readString());
			// A saved RUNNING with no task (a new process) has no init to wait for: init runs
			// again, as after a failure.
			if (initStatus == InitStatus.RUNNING && loadingBrivaTia == null) {
				initStatus = InitStatus.FAIL;
			}
			assetKey = in.readString(); 
			LOGGER.debug("Load form parcel, " + initStatus + " " + assetKey);
			return new BrivaTiaMain();
		}

		@Override
		public BrivaTiaMain[] newArray(int size) {
			return new BrivaTiaMain[size];
		}
	};
	
    public static void restoreBrivaTiaMain(Bundle savedInstanceState) {
        // The result is discarded; the call is made for the CREATOR's side effect of restoring the
        // statics.
        savedInstanceState.getParcelable(BRIVATIA_MAIN_KEY);
        LOGGER.debug("Restored Application Context");
    }
    
    static class AsyncLoadingContext extends AsyncTask<Void, Void, Boolean> {

        private Exception exception;
        /**
         * Activity used for strings, context and result UI; setActivity lets a later caller take
         * it over while the task runs.
         */
        Activity activity;
        public AsyncLoadingContext(Activity activity) {
            setActivity(activity);
        }

        public void setActivity(Activity activity) {
            LOGGER.debug("Init BrivaTia - Updated context");
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result;
            try {
                
                // The reset callback marks init RUNNING again and executes loadingBrivaTia,
                // creating a task for this task's activity when none is held.
                ApplicationContext.initInstance(assetKey, activity, new InitResponsible() {
                    
                    @Override
                    public void reset() {
                        LOGGER.info("Reseting the initialization");
                        BrivaTiaMain.initStatus = InitStatus.RUNNING;
                        if (loadingBrivaTia == null) {
                            loadingBrivaTia = new AsyncLoadingContext(activity);
                        }
                        loadingBrivaTia.execute();
                    }
                });
                result = true;
            } catch (DataConnectorException e) {
                BDLogger.getLogger().error(e);
                // The message is the exception's display message, or else the generic connection
                // error.
                String errorMsg = e.getDisplayMessage() != null ? e.getDisplayMessage()
                        : activity.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg"));

                Throwable cause = e.getCause();
                // An ASSET_KEY_INVALID code on a wrapped DataConnectorException overrides either
                // choice; the code is read from the cause, not from e itself.
                if (cause instanceof DataConnectorException && ((DataConnectorException) cause).getMainErrorCode() == ResponseMainError.ASSET_KEY_INVALID) {
                    errorMsg = activity.getString(BrivaTiaUtils.getResourseIdByName("string", "asset_key_invalid_msg"));
                }
                
                // The wrapped message is what the failure toast shows in onPostExecute.
                exception = new Exception(errorMsg, e);
                result = false;
            } catch (Exception e) {
                LOGGER.error(e);
                result = false;
                // Any other exception gets the generic connection error message.
                exception = new Exception(activity.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg")), e);
            };
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LOGGER.debug("Init BrivaTia Post Execute");
            
            // Cleared on both outcomes, so the next initBrivaTia call creates a fresh task.
            loadingBrivaTia = null;
            if (!result) {
                LOGGER.error("Init BrivaTia Failed - " + exception.getMessage());
                initStatus = InitStatus.FAIL;
                // The toast appears only when a loading dialog is up, as after startBrivaTia;
                // otherwise the failure is only logged.
                if (progressDialog != null) {
                    showLoading(activity, false);
                    Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
            	LOGGER.debug("Init BrivaTia succeeded");
                initStatus = InitStatus.SUCCESS;
                // This timestamp drives the one-day reinit check in initBrivaTia.
                lastInitTime = new Date();                      
                ApplicationContext.getIntstance().setContext(activity);
                
                // A button press during init takes precedence over the reminder popup.
                if (isPerformLoginPressed) {
                    performLogin();                    
                }
                else if(isShowReminderPopupOnInit) {
                    // show the BrivaTia reminder popup if the server asks for it
                    showBrivatiaReminderPopupBasedOnServer(activity);
                }
                
            }
        }
    }

	static class MyLoginListener implements LoginManager.LoginListener {

		/**
		 * Activity the login was started from; it launches the next screen.
		 */
		Activity activity;
		
		public MyLoginListener(Activity activity) {
		    this.activity = activity;
        }

		@Override
		public void showLoading(boolean isShow) {
			BrivaTiaMain.showLoading(activity, isShow);
		}

		@Override
		public void loginFinishedSuccessfully(LoginResponse loginResponse) {
		    ApplicationContext.getIntstance().setContext(activity);
		    // Blocked developers get TopAppsActivity and everyone else SpreadActivity; both starts
		    // use FLAG_ACTIVITY_PREVIOUS_IS_TOP.
		    if (ApplicationContext.getIntstance().isDeveloperBlocked()) {
		        Intent loadIntent = new Intent(activity, TopAppsActivity.class);				

	            loadIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
	            
	            activity.startActivity(loadIntent);
		    }
		    else {
			    Intent loadIntent = new Intent(activity, SpreadActivity.class);				

	            loadIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
	            
	            activity.startActivity(loadIntent);
		    }
			// Animations are looked up by name, so enter_anim and exit_anim must exist as anim
			// resources.
			activity.overridePendingTransition(BrivaTiaUtils.getResourseIdByName("anim", "enter_anim"), 
                    BrivaTiaUtils.getResourseIdByName("anim", "exit_anim"));
			
			

            isPerformLoginPressed = false;
			// Hiding the dialog here is needed because performLogin told LoginManager not to hide
			// it on success.
			BrivaTiaMain.showLoading(activity, false);				
		}
		
		@Override
		public void  loginFailed() {
			// Clearing the flag stops a later init success from logging in on its own.
			isPerformLoginPressed = false;			
		}
	}
	
	/**
	 * Mute request run off the main thread with nothing waiting on it; its boolean result is only
	 * logged.
	 */
	private static class AsyncMuteRecommendationPopup extends AsyncTask<Void, Void, Boolean> {
        
        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                // call mute operation on the data connector
                ApplicationContext.getIntstance().getDataConnector().muteRecommendationPopup();
            }
            catch (Exception e)
            {
                LOGGER.error(e.getMessage(), e);
                return false;
            }
            
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean result) 
        {
            MyProfileActivity.LOGGER.debug("Finish muting recommendation popup: " + result);
        }
    }
}
