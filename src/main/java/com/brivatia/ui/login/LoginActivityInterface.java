package com.brivatia.ui.login;

import android.app.Activity;

/**
 * Interfaces with the functions that are required from the login Activity
 */
public interface LoginActivityInterface {

    /**
     * Moves to the next screen after successfully login
     */
    void moveToNextScreen();

    /**
     * Returns the email which was inserted by the user
     *
     * @return email
     */
    String getEmail();

    /**
     * Set the email to login with
     *
     * @param email the email
     */
    void setEmail(String email);

    /**
     * Show or hide the loading GUI element
     *
     * @param doShow true / false whether to show or hide the loading notice
     */
    void showLoading(boolean doShow);

    /**
     * Show the error message
     *
     * @param errorMessageId the error message id
     */
    void showErrorMessage(int errorMessageId);

    /**
     * Shows the toast message
     *
     * @param msg the message to show
     */
    void showToastMessage(String msg);

    /**
     * Shows the toast message using resource id
     *
     * @param resourceId the message's resource id
     */
    void showToastMessage(int resourceId);

    /**
     * Returns true if the user approved the terms of use agreement
     *
     * @return true / false for whether terms approved or not
     */
    boolean isTermsChecked();

    /**
     * Returns whether the user wants to get rewards or not
     *
     * @return true / false for whether get rewards checked or not
     */
    boolean isRewardsChecked();

    /**
     * The owning activity, which the presenter passes to each LoginManager it creates.
     */
    Activity getActivity();

}
