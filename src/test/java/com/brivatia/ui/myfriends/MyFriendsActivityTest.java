/*
 * Builds a two-device scene on the test server. This device logs in and lists a friend's address
 * among its contacts, while a second connector from otherDevice, with another app key, allows its
 * apps to be shown and spreads to this user. MyFriendsActivity should then list that friend with
 * one app, and opening the app should start its affiliate URL and credit the friend's spread.
 * successfulSpreads reads the success count of the friend's first recent spread and turns a
 * DataConnectorException into an AssertionError, so it can run inside await lambdas.
 */
package com.brivatia.ui.myfriends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class MyFriendsActivityTest extends StandIn {

    private static int successfulSpreads(DataConnector device) {
        try {
            // get(0) needs at least one recent spread; with none it throws an
            // IndexOutOfBoundsException.
            return device.getAccountData().getRecentSpreads().get(0).getNumSuccessFulSpreads();
        } catch (DataConnectorException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsTheFriendsAppsAndOpeningOneReportsTheFriendsApp() throws Exception {
        restoreInitialized(Robolectric.buildActivity(Activity.class).setup().get(), false);
        logIn("me@example.com");
        ApplicationContext.getIntstance().getDataConnector().updateDeviceContacts(Collections.singletonList("friend@example.com"));
        // The 2.5 given here is the value the friend's credit balance must equal after one
        // successful spread.
        server.setApp("FRIEND_APP_KEY", "Friend's Game", 2.5f);
        DataConnector friend = otherDevice("friend-device", "FRIEND_APP_KEY", "friend@example.com");
        // The friend opts in to having its apps shown before spreading to this user.
        friend.setUserSettings(Collections.singletonMap("SendToFriendStatus", "User_Allow_To_Show"));
        friend.spreadFromTheServer(Collections.singletonList(new SpreadContactEmail("Me", "me@example.com")), null);

        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        ListView list = screen.getListView();
        // The adapter appears only after loading, so it is awaited before counting rows.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("friend@example.com", ((TextView) row.findViewById(R.id.friend_name)).getText().toString());
        ViewGroup apps = row.findViewById(R.id.friend_apps);
        assertEquals(1, apps.getChildCount());
        // A count of zero before the click ties the later count of one to opening the app.
        assertEquals(0, successfulSpreads(friend));
        String friendsApp = friend.getAccountData().getRecentSpreads().get(0).getRelevantAsset().getAffiliateURL();

        apps.getChildAt(0).performClick();
        assertEquals(friendsApp, shadowOf(screen).getNextStartedActivity().getDataString());
        // The credit balance is checked only after the success count reaches one.
        await(() -> successfulSpreads(friend) == 1);
        assertEquals(2.5f, friend.getAccountData().getUser().getCreditBalance(), 0f);
    }
}
