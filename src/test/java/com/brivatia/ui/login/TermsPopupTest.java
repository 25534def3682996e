/*
 * Covers the terms popup that LoginManager.showTermsPopup shows to a user, started behind the key
 * check, who still has to accept the terms. The listener passed in sets wentOn, so each test can
 * tell whether the flow went on; the second argument is null throughout. Accepting clears the
 * local requirement and saves the terms and reward choices as two settings on the server.
 * Declining leaves both untouched.
 */
package com.brivatia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BrivatiaSettingsManager;
import com.brivatia.common.LoginManager;
import com.brivatia.server.DataConnectorException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TermsPopupTest extends StandIn {

    private Activity caller;
    private boolean wentOn;

    /** Behind the key check, the logged-in user, who has not accepted the terms, is asked. */
    @Before
    public void showTermsPopup() throws Exception {
        caller = startBehindTheKeyCheck(false);
        // The precondition is checked first, so a passing noStops cannot come from a state where
        // the terms were already accepted.
        assertTrue(ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
        new LoginManager(caller, null).showTermsPopup((dialog, which) -> wentOn = true, null);
    }

    @Test
    public void yesSavesTheTermsAndRewardChoiceOnTheServerAndGoesOn() throws Exception {
        // The reward box sits inside the alert's custom view, so it is found through the alert.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.getReward).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);

        assertTrue(wentOn);
        assertFalse(ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
        // Polled because the settings reach the server only after the listener has run.
        await(() -> userSettingsOnTheServer().size() == 2);
        assertEquals("true", userSettingsOnTheServer().get("UserApprovesTerms"));
        assertEquals("User_Want_Rewards", userSettingsOnTheServer().get("WantRewardsStatus"));
    }

    @Test
    public void noStops() {
        answer(AlertDialog.BUTTON_NEGATIVE);

        assertFalse(wentOn);
        assertEquals(caller.getString(R.string.login_terms_of_use_should_accepted), ShadowToast.getTextOfLatestToast());
        assertTrue(ApplicationContext.getIntstance().isAgreementToTermsOfUseIsRequired());
        assertTrue(userSettingsOnTheServer().isEmpty());
    }

    @Test
    public void savingSettingsThatCannotBeLoadedFailsWithADataConnectorException() {
        BrivatiaSettingsManager settings = ApplicationContext.getIntstance().getSettingsManager();
        // With the cached settings cleared and the server stopped, the failing load surfaces as a
        // DataConnectorException from the setter.
        settings.clearUserSettings();
        server.stop();
        assertThrows(DataConnectorException.class, () -> settings.setUserApproveTerms(true));
    }
}
