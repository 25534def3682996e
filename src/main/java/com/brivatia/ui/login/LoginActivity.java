/*
 * A translucent Dialog that shows the login form and acts as the view for LoginPresenter. onCreate
 * dims the screen behind it, restores the application context if state was saved, creates the
 * presenter and builds the form. showLoginScreen wires the email sign-in, Facebook, terms-of-use
 * and "login with email" controls. Clicks go to the presenter, which reads the email and checkbox
 * states back through this class and later calls showLoading and moveToNextScreen. The presenter
 * sits in a static field, so getLoginPresenter returns the one made by the most recent onCreate.
 */
package com.brivatia.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.ui.BrivatiaActivity;

public class LoginActivity extends Dialog implements LoginActivityInterface {


    public static final BDLogger LOGGER = BDLogger.getLogger(LoginActivity.class);

    /**
     * Static and replaced on every onCreate, so it is null until the first dialog is created.
     */
    private static LoginPresenterInterface loginPresenter = null;
    /**
     * Holds the trimmed address from the last sign-in click, or whatever setEmail stored; it also
     * prefills the email field.
     */
    private String email = null;
    private ProgressDialog progressDialog;
    private boolean isFacebookLogin = false;
    /**
     * The owning activity, used for the progress dialog, toasts, error messages and starting the
     * terms screen.
     */
    private Activity context;

    /**
     * Constructor
     *
     * @param context the owning activity
     */
    public LoginActivity(final Activity context) {
        // The translucent, title-less theme lets the owning activity show through behind the
        // dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

    }

    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, which is why this comes before
        // showLoginScreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Half-strength dimming, which takes effect only together with FLAG_DIM_BEHIND on the next
        // line.
        getWindow().getAttributes().dimAmount = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (savedInstanceState != null) {
            ApplicationContext.restoreApplicationContext(savedInstanceState, context);
        }

        // Create the login presenter object
        loginPresenter = new LoginPresenter(this);

        // The presenter must exist first, because building the screen asks it for the welcome
        // text.
        showLoginScreen();

    }

    @Override
    public void moveToNextScreen() {
        dismiss();
    }

    /**
     * Initialize the login graphical elements
     */
    public void showLoginScreen() {
        LOGGER.debug("Show login Screen, agreement to terms of use required:" + ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(AndroidIdsConstants.LOGIN_LAYOUT_ID);

        // Set the welcome message
        TextView textView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "loginText"));
        textView.setText(loginPresenter.getWelcomeMsg());

        // Show last email login in the edit text when available
        final EditText emailEditText = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id",
                "emailEditText"));
        emailEditText.setText(email);

        // Terms of use and reward check boxes; they are made visible below
        // when the application requires terms of use agreement
        final CheckBox termsApproved = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id",
                "termsApproved"));
        final CheckBox getReward = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id",
                "getReward"));
        final Button signinButton = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id",
                "startBuzzButton"));

        View.OnClickListener onSignInButtonClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Login, "loginButton", "", -1);
                isFacebookLogin = false;
                final String currentUserEmail = emailEditText.getText().toString().trim();
                if (!currentUserEmail.equals(email)) {
                    email = currentUserEmail;
                }
                loginPresenter.signInPressed();
            }
        };
        signinButton.setOnClickListener(onSignInButtonClick);

        // Hook the facebook button action
        final Button fbLoginBtn = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id",
                "fbLoginBtn"));
        // Facebook login sends no email; the presenter still reads the checkbox states through
        // isTermsChecked and isRewardsChecked.
        fbLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Login, "facebookLoginButton", "", -1);
                isFacebookLogin = true;
                loginPresenter.facebookButtonPressed();
            }
        });

        // Hook the terms of use link
        TextView openTerms = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "openTerms"));
        openTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTermsVisibility(true);
            }
        });
        final TextView loginWithEmail = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "or_login_with_email"));
        // Reveals the email field and sign-in button and hides this link, so email login is a
        // second step the user opts into.
        loginWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithEmail.setVisibility(View.INVISIBLE);
                signinButton.setVisibility(View.VISIBLE);
                emailEditText.setVisibility(View.VISIBLE);
            }
        });
        // When agreement is required, the box starts unchecked and is shown with the terms link
        // and reward box; otherwise it is preset to checked so isTermsChecked reports approval.
        if (ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired()) {
            termsApproved.setChecked(false);
            termsApproved.setVisibility(View.VISIBLE);
            openTerms.setVisibility(View.VISIBLE);
            getReward.setVisibility(View.VISIBLE);
        } else {
            termsApproved.setChecked(true);
        }
    }

    /**
     * @return the loginPresenter
     */
    public static LoginPresenterInterface getLoginPresenter() {
        return loginPresenter;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the current email reference
     *
     * @param email the email to set
     */
    public void setEmail(final String email) {
        this.email = email;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brivatia.ui.login.LoginActivityInterface#showLoading(boolean)
     */
    @Override
    public void showLoading(boolean isShown) {
        // Shows an indeterminate, cancelable progress dialog on the owning activity; hiding
        // dismisses the most recently shown one, so a false call must follow a true call.
        if (isShown) {
            LOGGER.debug("The loading icon should shown");
            progressDialog = ProgressDialog.show(context, null, "Loading...", true, true);
        } else {
            LOGGER.debug("The loading icon should vanish");
            progressDialog.dismiss();
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.brivatia.ui.login.LoginActivityInterface#showErrorMessage(int)
     */
    @Override
    public void showErrorMessage(int messageId) {
        // Delegates to BrivatiaActivity's static helper, shown on the owning activity.
        BrivatiaActivity.showErrorMessage(messageId, context);
    }

    @Override
    public void showToastMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToastMessage(int resourceId) {
        Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the terms of use screen
     *
     * @param isVisible true to open the terms of use screen, false does nothing
     */
    public void setTermsVisibility(boolean isVisible) {
        // Started with request code 0 on the owning activity, so any result goes to that
        // activity's onActivityResult, not to this dialog.
        if (isVisible) {
            Intent startTermsofUse = new Intent(context, TermsOfUseAcitvity.class);
            context.startActivityForResult(startTermsofUse, 0);

        }


    }

    @Override
    public boolean isTermsChecked() {
        // Looks the checkbox up again on each call, so it works only after showLoginScreen has set
        // the layout.
        final CheckBox termsApproved = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id", "termsApproved"));
        return termsApproved.isChecked();
    }

    @Override
    public boolean isRewardsChecked() {
        final CheckBox getReward = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id", "getReward"));
        return getReward.isChecked();
    }

    @Override
    public Activity getActivity() {
        // The presenter uses this activity to build each LoginManager.
        return context;
    }

}
