/*
 * Connects the login dialog to LoginManager. Each button press builds a new LoginManager with the
 * dialog's activity and the one shared listener. It passes in the current terms and reward
 * checkbox states, then starts a Facebook or an email login. The listener sends loading changes
 * back to the view, and a successful login dismisses the dialog.
 */
package com.brivatia.ui.login;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.LoginManager;
import com.brivatia.common.ds.LoginResponse;

/**
 * Presents the data for the login view
 */
public class LoginPresenter implements LoginPresenterInterface {


    private LoginActivityInterface loginActivity;
    private String shortTermOfUse = null;

    /**
     * Shared by every LoginManager this presenter creates, so callbacks from any login attempt
     * reach the same view.
     */
    LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
        @Override
        public void showLoading(boolean show) {
            loginActivity.showLoading(show);
        }

        @Override
        public void loginFinishedSuccessfully(LoginResponse loginResponse) {
            loginActivity.moveToNextScreen();
        }


        @Override
        public void loginFailed() {

        }

    };

    /**
     * Constructor
     *
     * @param loginActivity the login view
     */
    public LoginPresenter(LoginActivityInterface loginActivity) {
        this.loginActivity = loginActivity;
    }

    /*
    * (non-Javadoc)
    *
    * @see com.brivatia.ui.login.LoginPresenterInterface#getWelcomeMsg()
    */
    @Override
    public String getWelcomeMsg() {
        // The welcome text comes from the application's settings, not from this class.
        return ApplicationContext.getIntstance().getSettingsManager().getLoginText();
    }

    @Override

    public void facebookButtonPressed() {
        // A fresh manager per press, so no settings from an earlier attempt carry over.
        LoginManager loginManager = new LoginManager(loginActivity.getActivity(), loginListener);
        loginManager.setReturnContacts(true);
        // Checkbox states are read at press time and handed over before login starts.
        loginManager.saveTermsOfUseApprovedAfterLogin(loginActivity.isTermsChecked());
        loginManager.saveUserWantsRewardAfterLogin(loginActivity.isRewardsChecked());
        loginManager.loginUsingFacebook();


    }

    @Override
    public void signInPressed() {
        LoginManager loginManager = new LoginManager(loginActivity.getActivity(), loginListener);
        loginManager.setReturnContacts(true);
        loginManager.saveTermsOfUseApprovedAfterLogin(loginActivity.isTermsChecked());
        loginManager.saveUserWantsRewardAfterLogin(loginActivity.isRewardsChecked());
        // Uses the email that the sign-in click stored on the view just before calling this
        // method.
        loginManager.loginUsingEmail(loginActivity.getEmail());

    }

    @Override
    public String getShortTermsOfUse() {
        return shortTermOfUse;
    }


}
