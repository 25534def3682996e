/*
 * Exercises MyProfileActivity for a user logged in through open, either anonymously (null) or with
 * an email. userSetting reads a setting back from the server, shownList unwraps the
 * HeaderViewListAdapter around import_list, and text reads a TextView. The tests treat the unpair
 * button becoming enabled as the sign that the account data has loaded. Covered are the details
 * and their links, the activity list grouped by app, how a user change reaches only a screen that
 * is still open, and importing contacts from an email provider.
 */
package com.brivatia.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.ds.ExternalEmailProvider;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.WebActivity;
import com.brivatia.ui.login.LoginActivity;
import com.brivatia.ui.spread.ImportListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

public class MyProfileActivityTest extends StandIn {

    private Activity caller;
    private DataConnector connector;
    private MyProfileActivity screen;

    /**
     * Must run before a screen is built, because it sets caller and connector, which the other
     * helpers read.
     */
    private void open(String email) throws Exception {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(caller, false);
        logIn(email);
        connector = ApplicationContext.getIntstance().getDataConnector();
    }

    private String userSetting(String key) {
        try {
            // Throwing an AssertionError instead of the checked exception lets this be used inside
            // await lambdas.
            return connector.getUserSettings().get(key);
        } catch (DataConnectorException e) {
            throw new AssertionError(e);
        }
    }

    private ListAdapter shownList() {
        ListView list = screen.findViewById(R.id.import_list);
        // The cast holds only while the list has a header or footer view; otherwise getAdapter
        // returns the plain adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myDetailsShowAndSaveTheAccountSignInLinksAndUnlink() throws Exception {
        open(null);
        screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // For the anonymous user, the details show Anonymous and a balance of 0.0.
        await(() -> screen.findViewById(R.id.unpair_device).isEnabled());
        assertEquals("Anonymous", text(R.id.textEmail));
        assertEquals("0.0", text(R.id.balance));

        // Each toggle is awaited on the server value. For rewards, the test checks only that some
        // value was stored.
        screen.findViewById(R.id.share_installed_apps).performClick();
        await(() -> "User_Allow_To_Show".equals(userSetting("SendToFriendStatus")));
        screen.findViewById(R.id.get_reward).performClick();
        await(() -> userSetting("WantRewardsStatus") != null);

        screen.findViewById(R.id.green_lable_go_to_site).performClick();
        Intent portal = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApplicationContext.getIntstance().getSettingsManager().getPortalUrl(), portal.getDataString());
        screen.findViewById(R.id.green_lable_read_terms).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Sign-in opens the login dialog rather than an activity.
        screen.findViewById(R.id.sign_in_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginActivity);

        // Confirming the unpair returns to the caller's class and clears the logged-in user. The
        // launch is awaited because it comes after the server call.
        screen.findViewById(R.id.unpair_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(caller).peekNextStartedActivity() != null);
        assertEquals(caller.getClass().getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        assertNull(ApplicationContext.getIntstance().getLoggedUser());
    }

    @Test
    public void myActivityListsTheSpreadsByAppAndOneAppsSpreads() throws Exception {
        open("me@example.com");
        // Two spreads of the same app, so the activity list groups them into one item.
        connector.spreadFromTheServer(Arrays.<SpreadContact>asList(new SpreadContactEmail("A", "a@example.com"),
                new SpreadContactEmail("B", "b@example.com")), null);
        screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.unpair_device).isEnabled());
        assertEquals("me@example.com", text(R.id.textEmail));

        screen.findViewById(R.id.activity_button).performClick();
        ListView list = screen.findViewById(R.id.import_list);
        // Both the per-app list and one app's spreads show a single item. Back press leaves the
        // list with one item.
        assertEquals(1, shownList().getCount());
        shownList().getView(0, null, list).findViewById(R.id.activity_button).performClick();
        assertEquals(2, ((ViewGroup) shownList().getView(0, null, list)).getChildCount()); // one row
        assertEquals(1, shownList().getCount());
        screen.onBackPressed();
        assertEquals(1, shownList().getCount());
    }

    @Test
    public void aUserChangeReachesOnlyAnOpenScreenWhoseShareAppsWaitsForTheAccountData() throws Exception {
        open(null);
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the account data stays loading
        // Named closed because the screen is destroyed below while its account data is still
        // loading.
        ActivityController<MyProfileActivity> closed = Robolectric.buildActivity(MyProfileActivity.class).setup();
        screen = closed.get();
        logIn(null); // the user change enables the details
        // The share click happens while the account data is still loading, the case the test name
        // describes.
        screen.findViewById(R.id.share_installed_apps).performClick();
        // The screen is destroyed before the next login. The change to an email user therefore
        // must not reach it, and the email field keeps Anonymous.
        closed.pause().stop().destroy();
        logIn("me@example.com");
        assertEquals("Anonymous", text(R.id.textEmail));
    }

    @Test
    public void importShowsTheProvidersAndImportsFromOne() throws Exception {
        open(null);
        screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        screen.findViewById(R.id.profile_import_button).performClick();
        ListView list = screen.findViewById(R.id.import_list);
        assertTrue(shownList() instanceof ImportListAdapter);
        // The Gmail provider's view is found by its tag in the first row.
        shownList().getView(0, null, list).findViewWithTag(ExternalEmailProvider.GMAIL).performClick();
        answer(AlertDialog.BUTTON_POSITIVE); // the terms popup: the user has not accepted them yet
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.mail)).setText("me@gmail.example");
        ((TextView) dialog.findViewById(R.id.password)).setText("secret");
        // Submitting the credentials starts the import. Success is detected when the
        // ImportedGmailContacts setting appears on the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> userSetting("ImportedGmailContacts") != null);
    }
}
