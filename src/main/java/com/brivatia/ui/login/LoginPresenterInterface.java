package com.brivatia.ui.login;

/**
 * Actions the login view hands on to its presenter.
 */
public interface LoginPresenterInterface {

    /**
     * Retrieve the welcome msg for the current application
     */
    String getWelcomeMsg();

    /**
     * Method that performs login based on the facebook button pressed
     */
    void facebookButtonPressed();

    /**
     * Performs login based on the email manually entered by the user
     */
    void signInPressed();

    /**
     * Returns the short term of use, can be null
     *
     * @return short terms of use text
     */
    String getShortTermsOfUse();

}
