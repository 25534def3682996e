/*
 * Drives a server login by email, by Facebook access token or with no credentials, and reports the
 * outcome to the LoginListener supplied by the hosting Activity. Each entry point checks its
 * preconditions, then AsyncPerformLogin calls performLoginInServer off the UI thread, and
 * analyzeLoginResponse picks the next step from the response status: fail, ask for a password and
 * retry, or store the logged user and finish. Terms-of-use and reward choices are held in fields,
 * set before login or by the terms popup, and are sent to the server only after a successful
 * login. The silentLogin flag suppresses toasts, error messages and the Facebook login dialog.
 */
package com.brivatia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.LoginResponse;
import com.brivatia.common.ds.User;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.BrivatiaActivity;
import com.brivatia.ui.login.TermsOfUseAcitvity;
import com.brivatia.ui.profile.AsyncSetGetReward;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.AsyncSetUserAgreedTermsOfUse;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class LoginManager {

    public static final BDLogger LOGGER = BDLogger.getLogger(LoginManager.class);
    /**
     * Must be an Activity because it is passed to facebook.authorize and used for
     * startActivityForResult, as well as for dialogs and toasts.
     */
    private Activity context;
    private LoginListener loginListener;
    /**
     * Tri-state: null means no choice was recorded, so saveTermsOfUseApproved sends nothing;
     * loginUsingEmail and loginUsingFacebook treat null as not approved.
     */
    private Boolean isTermsOfUseApproved = null;
    private Boolean isUserWantsRewards = null;
    /**
     * Read by performLoginInServer on the background thread; password stays null until the
     * password dialog supplies one.
     */
    private String email;
    private String password;
    private boolean silentLogin = false;
    /**
     * When false, the loading indicator is left shown after success and the listener must hide it
     * itself.
     */
    private boolean hideLoadingOnSuccessfulFinish = true;
    /**
     * Passed to both server login calls; any contacts the response carries are broadcast through
     * the NotificationManager.
     */
    private boolean returnContacts = false;
    /**
     * Holds only the latest task, since each login call replaces it; cancelLogin cancels just that
     * one.
     */
    private AsyncPerformLogin asyncPerformLogin;

    /**
     * Runs on the UI thread from onPostExecute. Failure statuses hide the loading indicator and
     * call loginFailed. PASSWORD_REQUIRED and WRONG_CREDENTAILS instead open the password dialog
     * without calling loginFailed, so the attempt stays open until that dialog is answered.
     */
    private void analyzeLoginResponse(LoginResponse loginResponse) {
        LOGGER.debug("Analyze response from the server and decide on the flow: " + loginResponse.getStatus());
        switch (loginResponse.getStatus()) {
            case GENERAL_ERROR:
                LOGGER.debug("general error");
                showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_general_error"));
                loginListener.showLoading(false);
                loginListener.loginFailed();
                break;
            case LOGIN_REQUIRED:
                LOGGER.debug("LOGIN_REQUIRED");
                loginListener.showLoading(false);
                loginListener.loginFailed();
                break;
            case PASSWORD_REQUIRED:
                LOGGER.debug("password missing");
                loginListener.showLoading(false);
                requestPasswordFromUser(false);
                break;
            case WRONG_CREDENTAILS:
                LOGGER.debug("wrong credentials, init password");
                loginListener.showLoading(false);
                requestPasswordFromUser(true);
                break;
            case SUCCESSFUL:
                User user = loginResponse.getUser();
                // The user and popup text are stored globally before the terms and reward saves
                // run and before the listener hears of success.
                ApplicationContext.getIntstance().setLoggedUser(user);
                ApplicationContext.getIntstance().setInfoPopupText(loginResponse.getInfoPopupText());
                LOGGER.debug("login SUCCESSFUL");
                if (loginResponse.isVerificationEmailSent()) {
                    showToastMessage(BrivaTiaUtils.getResourseIdByName("string", "login_verification_email_sent"));
                }
                // Saves happen only here, so choices made before a failed login stay in the fields
                // and are sent after a later success.
                saveTermsOfUseApproved();
                saveUserWantsReward();
                notifyOnNewContacts(loginResponse);
               
                if (hideLoadingOnSuccessfulFinish){
                    loginListener.showLoading(false);
                }
                loginListener.loginFinishedSuccessfully(loginResponse);
                break;
            case WRONG_UDID_ENCRYPTION:
                LOGGER.debug("wrong udid encryption");
                showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_wrong_udid_encryption"));
                loginListener.showLoading(false);
                loginListener.loginFailed();
                break;
            case DEV_LOGIN_AS_USER:
                LOGGER.debug("Dev user cannot login");
                showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_dev_login_as_user"));
                loginListener.showLoading(false);
                loginListener.loginFailed();
                break;
            case BLOCK:
                 LOGGER.debug("The user is blocked");
                // The blocked flag is set globally, and the dialog shows even in silent mode
                // because showUserBlockedMessage does not check silentLogin.
                ApplicationContext.getIntstance().setUserBlocked(true);
                showUserBlockedMessage();
                loginListener.showLoading(false);
                loginListener.loginFailed();
        }
    }

    public LoginManager(Activity context, LoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /** 
     * Stores the terms-of-use approval, which is saved once the login operation succeeds.
     * 
     * <b> must be called before any call to login operations</b>
     */
    public void saveTermsOfUseApprovedAfterLogin(boolean isTermsOfUseApproved) {
        this.isTermsOfUseApproved = isTermsOfUseApproved;
    }

    /**
     * Stores the "receive reward" option, which is saved once the login operation succeeds.
     * 
     * <b> must be called before any call to login operations</b>
     */
    public void saveUserWantsRewardAfterLogin(boolean isUserWantsRewards) {
        this.isUserWantsRewards = isUserWantsRewards;
    }
    
    /**
     * No validation or terms check: the server receives a null email, and the response status
     * decides whether a password or a full login is needed.
     */
    public void loginWithNoCredentials() {
        email = null;
        performAsyncLoginToServer(false);
    }

    public void loginUsingEmail(String email) {
        this.email = email;
        // Clearing the password means a new email is first sent without one, so the server can
        // answer PASSWORD_REQUIRED and prompt the user.
        password = null;

        if (!EmailValidator.isValid(email)) {
            showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_invalid_email"));
            loginListener.loginFailed();
        } else if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired() && !Boolean.TRUE.equals(isTermsOfUseApproved)) {
            showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_terms_of_use_should_accepted"));
            loginListener.loginFailed();
        } else {
            performAsyncLoginToServer(false);
        }

    }

    public void loginUsingFacebook() {
        if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired() && !Boolean.TRUE.equals(isTermsOfUseApproved)) {
            showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "login_terms_of_use_should_accepted"));
            loginListener.loginFailed();
        } else {
            Facebook facebook = ApplicationContext.getIntstance().getFacebook();
            String token = facebook.getAccessToken();
            // A server login needs both a non-null token and a valid session. Otherwise the
            // Facebook dialog opens, but in silent mode the method returns without calling the
            // listener.
            if (token != null && facebook.isSessionValid()) {
                performAsyncLoginToServer(true);
            } else {
                if (!silentLogin) {
                    showFacebookLoginDialog();
                }
            }
        }

    }

    private void showFacebookLoginDialog() {
        final Facebook facebook = ApplicationContext.getIntstance().getFacebook();
        // Rechecks the session; if still invalid, authorize opens the Facebook dialog with request
        // code -1, and the outcome arrives in facebookLoginListener.
        if (facebook.isSessionValid()) {
            performAsyncLoginToServer(true);
        } else {
            facebook.authorize(context, new String[]{"email", "xmpp_login"}, -1, facebookLoginListener);
        }

    }

    /**
     * Creates a new task on each call because an AsyncTask instance can be executed only once; the
     * flag reaches doInBackground as params[0].
     */
    private void performAsyncLoginToServer(boolean isFacebook) {
        asyncPerformLogin = new AsyncPerformLogin();
        asyncPerformLogin.execute(isFacebook);
    }
    
    private class AsyncPerformLogin extends AsyncTask<Boolean, Void, LoginResponse> {
        
        /**
         * Written by doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the UI-thread callback.
         */
        Exception exception;
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the server call, so every server path starts with the
            // loading indicator shown.
            loginListener.showLoading(true);
        }

        @Override
        protected LoginResponse doInBackground(Boolean... params) {
            LOGGER.debug("Running server access in background");
            LoginResponse loginResponse = null;
            try {
                // With no parameter the call defaults to the email path.
                boolean isFaceBook = params.length > 0?params[0]:false;
                loginResponse = performLoginInServer(isFaceBook);
            } catch (Exception e) {
                LOGGER.error("Failed to login, exception occured. Return null", e);
                exception = e;
            }
            return loginResponse;
        }

        @Override
        protected void onPostExecute(LoginResponse loginResponse) {
            // A null response means doInBackground caught an exception. The toast shows the
            // DataConnectorException display message, or a generic connection error for any other
            // exception, and the login fails.
            if (loginResponse != null) {
                MyProfileActivity.LOGGER.debug("Login response data was fetched from the server:" + loginResponse.toString());
                analyzeLoginResponse(loginResponse);
            } else {
                LOGGER.debug("FAILED Fetched account data");
                Context context = ApplicationContext.getIntstance().getContext();
                String msg = null;
                if (exception instanceof DataConnectorException){
                    msg = ((DataConnectorException)exception).getDisplayMessage();
                }
                // Example: a DataConnectorException carrying a display message toasts that text,
                // while an IOException or a null display message toasts the connection_error_msg
                // string. The application context is used, so this toast also appears in silent
                // mode.
                Toast.makeText(context, msg ==null? context.getString(BrivaTiaUtils.getResourseIdByName("string", "connection_error_msg")):msg, Toast.LENGTH_LONG).show();
                loginListener.showLoading(false);
                loginListener.loginFailed();
            }
        }
    }

    /**
     * Runs on the background thread and throws to doInBackground. The Facebook branch reads the
     * current access token instead of the email and password fields.
     */
    private LoginResponse performLoginInServer(boolean isFaceBook) throws DataConnectorException {
        ApplicationContext appContext = ApplicationContext.getIntstance();
        LOGGER.debug("Perform Login at the server - user email: " + email + " password set: " + (password != null));
        DataConnector dataConnector = appContext.getDataConnector();
        if (isFaceBook) {
            String token = ApplicationContext.getIntstance().getFacebook().getAccessToken();
            return dataConnector.performFacebookLogin(token, returnContacts, appContext);
        } else {
            return dataConnector.performLogin(email, password, returnContacts, appContext);
        }
    }

    /**
     * Broadcasts only when the server returned a contact list, tagging the event with this class's
     * name.
     */
    private void notifyOnNewContacts(LoginResponse loginResponse) {
        if (loginResponse.getContacts()!= null){
            ApplicationContext.getIntstance().getNotificationManager().notifyOnNewContacts(getClass().getName(), loginResponse.getContacts());
        }
    }
    /**
     * Both message helpers check silentLogin, so a silent login reports failures only through the
     * listener.
     */
    private void showToastMessage(int msgId) {
        if (!silentLogin) {
            Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
        }
    }

    private void showErrorMessage(int msgId) {
        if (!silentLogin) {
            BrivatiaActivity.showErrorMessage(msgId, context);
        }
    }

    /**
     * The message text comes from the settings manager; the OK handler is empty because a positive
     * button dismisses the dialog anyway.
     */
    private void showUserBlockedMessage() {
        String userBlockedMessage = ApplicationContext.getIntstance().getSettingsManager().getUserBlockedMessage();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(userBlockedMessage);
        alertBuilder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
               
            }
        });

        alertBuilder.create().show();
    }

    /**
     * Receives the outcome of facebook.authorize. Success starts the server login with the new
     * token. Error and cancel call only loginFailed, because the loading indicator has not been
     * shown yet on this path.
     */
    Facebook.DialogListener facebookLoginListener = new Facebook.DialogListener() {

        public void onComplete(Bundle values) {
            LOGGER.debug("facebook onComplete. values =" + values);
            performAsyncLoginToServer(true);
        }

        public void onFacebookError(FacebookError e) {
            LOGGER.debug("facebook.authorize.onFacebookError " + e);
            loginListener.loginFailed();
        }

        public void onError(DialogError e) {
            LOGGER.debug("facebook.authorize.onError " + e);
            loginListener.loginFailed();
        }

        public void onCancel() {
            LOGGER.debug("facebook.authorize.onCancel ");
            loginListener.loginFailed();
        }
    };

    /**
     * Clears the stored password first, so Cancel leaves none behind. OK sends whatever was typed,
     * even an empty string, and starts a fresh email-path login with the same email.
     */
    private void requestPasswordFromUser(boolean wrongCredentials) {
        password = null;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // setMessage receives a string resource id chosen by wrongCredentials.
        alert.setMessage(BrivaTiaUtils.getResourseIdByName("string",
                wrongCredentials ? "login_password_wrong_credintials" : "login_password_required"));

        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                password = input.getText().toString();
                performAsyncLoginToServer(false);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                loginListener.loginFailed();
            }
        });

        alert.show();
    }

    private void saveTermsOfUseApproved() {
        if (isTermsOfUseApproved != null) {
            // The required flag is the negation of approval: approving clears it, declining sets
            // it again.
            ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(!isTermsOfUseApproved);
            new AsyncSetUserAgreedTermsOfUse().execute(isTermsOfUseApproved);
        }
    }

    private void saveUserWantsReward() {
        if (isUserWantsRewards != null) {
            new AsyncSetGetReward().execute(isUserWantsRewards);
        }
    }

    /**
     * Callbacks arrive on the thread that triggered each path: the UI thread for task results and
     * dialog buttons, and the caller's thread for failed email validation or terms checks.
     */
    public static interface LoginListener {

        void loginFinishedSuccessfully(LoginResponse response);

        void loginFailed();

        void showLoading(boolean show);
        
    }

    public void showTermsPopup(DialogInterface.OnClickListener onYesClicked, DialogInterface.OnClickListener onNoClicked) {
        // Shows the default toast when No is pressed.
        showTermsPopup(onYesClicked, onNoClicked, true);

    }

    /**
     * Yes records approval and the reward checkbox, clears the agreement requirement and sends
     * both choices at once. Because the fields stay set, they are sent again after the next
     * successful login. No only shows an optional toast. The caller's handlers run after this
     * class's own handling.
     */
    public void showTermsPopup(final DialogInterface.OnClickListener onYesClicked, final DialogInterface.OnClickListener onNoClicked, final boolean showDefaultToastOnNo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AndroidIdsConstants.TERMS_DIALOG_LAYOUT_ID, null);
        // Tapping the link opens the terms activity over the dialog; its result goes to the
        // hosting Activity with request code 0.
        TextView openTermsBtn = (TextView) view.findViewById(BrivaTiaUtils.getResourseIdByName("id", "openTerms"));
        openTermsBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setTermsVisibility(true);
            }
        });
        final CheckBox getRewardCheckBox = (CheckBox) view.findViewById(BrivaTiaUtils.getResourseIdByName("id", "getReward"));
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        alertBuilder.setPositiveButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_yes")), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Terms, "termsDialog", "yes", -1);
                isTermsOfUseApproved = true;
                isUserWantsRewards = getRewardCheckBox.isChecked();

                ApplicationContext.getIntstance().setAgreementToTermsOfUseIsRequired(false);
                saveUserWantsReward();
                saveTermsOfUseApproved();
                if (onYesClicked != null) {
                    onYesClicked.onClick(dialog, which);
                }
            }
        });
        alertBuilder.setNegativeButton(context.getString(BrivaTiaUtils.getResourseIdByName("string", "action_no")), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Terms, "termsDialog", "no", -1);
                if (showDefaultToastOnNo) {
                    showToastMessage(BrivaTiaUtils.getResourseIdByName("string", "login_terms_of_use_should_accepted"));
                }
                if (onNoClicked != null) {
                    onNoClicked.onClick(dialog, which);
                }
            }
        });

        alertBuilder.setView(view);
        alertBuilder.create().show();
    }

    /**
     * Only true has an effect; false does nothing.
     */
    private void setTermsVisibility(boolean terms) {
        if (terms) {
            Intent intent = new Intent(context, TermsOfUseAcitvity.class);
            context.startActivityForResult(intent, 0);
        }
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    /**
     * cancel(true) interrupts the background call, and AsyncTask then skips onPostExecute, so
     * neither listener callback runs and the loading indicator stays as it was.
     */
    public void cancelLogin(){
        if (asyncPerformLogin != null){
            LOGGER.debug("Cancelling login aync task");
            asyncPerformLogin.cancel(true);
        }
    }

    public boolean isHideLoadingOnSuccessfulFinish() {
        return hideLoadingOnSuccessfulFinish;
    }

    public void setHideLoadingOnSuccessfulFinish(boolean hideLoadingOnSuccessfulFinish) {
        this.hideLoadingOnSuccessfulFinish = hideLoadingOnSuccessfulFinish;
    }

    public boolean isReturnContacts() {
        return returnContacts;
    }

    public void setReturnContacts(boolean returnContacts) {
        this.returnContacts = returnContacts;
    }

}
