/*
 * Exercises the login dialog that Utilities.startLoginActivity shows over a caller started by
 * startBehindTheKeyCheck, against the base class's server. The @Before step discards the caller's
 * first started intent, so later intent checks see only launches made by the dialog, and it keeps
 * the dialog as the latest one shown. Tests click widgets by id through click, answer password
 * prompts with typePassword, and poll results with await, because login and settings saving finish
 * asynchronously.
 */
package com.brivatia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.server.DataConnector;
import com.brivatia.ui.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginActivityTest extends StandIn {

    private Activity caller;
    private LoginActivity login;

    /** Behind the key check, the device's anonymous user opens the login dialog. */
    @Before
    public void openLogin() throws Exception {
        caller = startBehindTheKeyCheck(false);
        // Drops the launch made while starting behind the key check, so opensTheTermsOfUse reads
        // the terms launch and not that one.
        shadowOf(caller).getNextStartedActivity();
        Utilities.startLoginActivity(caller);
        // The login screen is a dialog, so it is taken from ShadowDialog instead of being built as
        // an activity.
        login = (LoginActivity) ShadowDialog.getLatestDialog();
    }

    private static DataConnector connector() {
        return ApplicationContext.getIntstance().getDataConnector();
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /** Answers the password prompt that asks with this message. */
    private void typePassword(int message, String password) throws InterruptedException {
        // Waits until the latest alert carries exactly this message. Without this, a second call
        // in a row could type into the previous prompt before the next one appears.
        await(() -> caller.getString(message).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(password);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void logsInWithAnEmailAskingForThePasswordAndSavesTheCheckboxes() throws Exception {
        // Logging in with this address and password first means the later email login needs the
        // password. The first prompt asks for it, and the wrong one brings up the
        // wrong-credentials prompt.
        connector().performLogin("eve@mail.example", "secret", false, ApplicationContext.getIntstance());
        assertEquals(ApplicationContext.getIntstance().getSettingsManager().getLoginText(),
                ((TextView) login.findViewById(R.id.loginText)).getText().toString());
        // The email field is hidden until this link is clicked.
        click(R.id.or_login_with_email);
        EditText email = login.findViewById(R.id.emailEditText);
        assertEquals(View.VISIBLE, email.getVisibility());

        // An address without a domain is refused with an alert. answer returns the alert it
        // answered, so its message can be checked.
        email.setText("eve");
        click(R.id.startBuzzButton);
        assertEquals(login.getContext().getString(R.string.login_invalid_email),
                shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage());
        email.setText("eve@mail.example");
        // Each checkbox is clicked once to tick it, which produces the two settings checked below.
        click(R.id.termsApproved);
        click(R.id.getReward);
        click(R.id.startBuzzButton);
        typePassword(R.string.login_password_required, "wrong");
        typePassword(R.string.login_password_wrong_credintials, "secret");

        // Waits for both conditions: the dialog has closed and exactly two user settings have
        // reached the server, which arrive after the login completes.
        await(() -> !login.isShowing() && userSettingsOnTheServer().size() == 2);
        Map<String, String> settings = userSettingsOnTheServer();
        assertEquals("true", settings.get("UserApprovesTerms"));
        assertEquals("User_Want_Rewards", settings.get("WantRewardsStatus"));

        // a new address on this device logs in as a new user, not as eve
        Utilities.startLoginActivity(caller);
        // The field is replaced with the new dialog, so the clicks below and the await lambda act
        // on it.
        login = (LoginActivity) ShadowDialog.getLatestDialog();
        click(R.id.or_login_with_email);
        ((EditText) login.findViewById(R.id.emailEditText)).setText("newbie@mail.example");
        ((CheckBox) login.findViewById(R.id.termsApproved)).setChecked(true);
        // Only the terms box is ticked here, and no password prompt is answered for the new
        // address.
        click(R.id.startBuzzButton);
        await(() -> !login.isShowing());
        assertEquals("newbie@mail.example", ApplicationContext.getIntstance().getLoggedUser().getEmail());
    }

    @Test
    public void aLoginThatCannotReachTheServerStopsLoading() throws Exception {
        // Stopping the server before submitting makes the login request fail.
        server.stop();
        click(R.id.termsApproved);
        click(R.id.or_login_with_email);
        ((EditText) login.findViewById(R.id.emailEditText)).setText("eve@mail.example");
        click(R.id.startBuzzButton);

        // At this point the latest alert is the loading dialog. On failure it must close with a
        // connection-error toast, while the login dialog stays open.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> !loading.isShowing());
        assertEquals(caller.getString(R.string.connection_error_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        // The terms box is ticked before the Facebook button, as in the email flow.
        click(R.id.termsApproved);
        click(R.id.fbLoginBtn);

        // Success shows as the dialog closing and the logged-in user having a Facebook id.
        await(() -> !login.isShowing());
        assertNotNull(ApplicationContext.getIntstance().getLoggedUser().getFacebookId());
    }

    @Test
    public void opensTheTermsOfUse() {
        // The terms text includes a percent sign, a hash and a non-ASCII letter. The test checks
        // that the HTML reaches loadDataWithBaseURL unchanged and with utf-8 encoding.
        ApplicationContext.getIntstance().getSettingsManager().setShortTermsOfUse("<p>100% fair play #1, café</p>");
        click(R.id.openTerms);

        Intent terms = shadowOf(caller).getNextStartedActivity();
        assertEquals(TermsOfUseAcitvity.class.getName(), terms.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(TermsOfUseAcitvity.class, terms).setup().get().findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("<p>100% fair play #1, café</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals("utf-8", shadowOf(page).getLastLoadDataWithBaseURL().encoding);
    }
}
