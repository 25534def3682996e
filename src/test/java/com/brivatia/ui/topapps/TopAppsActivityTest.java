/*
 * Robolectric tests of TopAppsActivity. The first test has a second device spread to this user and
 * checks what the World and For-me lists show. It also checks that clicks on those lists are
 * reported, using the top app the other device reads back. The second checks that a destroyed
 * screen can be garbage-collected and that a screen opened again shows its own error dialog when
 * the server is down.
 */
package com.brivatia.ui.topapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.SpreadContactEmail;
import com.brivatia.server.DataConnector;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.common.AppsAdapter;
import com.brivatia.ui.common.AppsControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class TopAppsActivityTest extends StandIn {

    /**
     * Turns the checked connector exception into an AssertionError so the call can sit inside
     * await lambdas.
     */
    private static long topApp(DataConnector device) {
        try {
            return device.getTopApps()[0].getId();
        } catch (DataConnectorException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void worldListsTopAppsForMeListsRecommendationsAndOpeningAnAppReportsTheClick() throws Exception {
        restoreInitialized(Robolectric.buildActivity(Activity.class).setup().get(), false);
        logIn("me@example.com");
        DataConnector friend = otherDevice("friend-device", "FRIEND_APP_KEY", "friend@example.com");
        // Three spreads from the friend's device to this user.
        for (int i = 0; i < 3; i++) {
            friend.spreadFromTheServer(Collections.singletonList(new SpreadContactEmail("Me", "me@example.com")), null);
        }
        ActivityController<TopAppsActivity> controller = Robolectric.buildActivity(TopAppsActivity.class).setup();
        TopAppsActivity screen = controller.get();
        // the screen reloads when the user changes, else at most every five minutes
        ApplicationContext.getIntstance().getDataConnector().getAccountData();
        // Pausing and resuming lets the screen reload with the account data fetched just above.
        controller.pause().resume();
        AppsControl world = screen.findViewById(R.id.appsList);
        await(() -> ((AppsAdapter) world.getAdapter()).getApps().size() == 2 && screen.recommendationAdapter.getCount() == 2); // two cells a row
        // The first World app must be the one the friend's device sees on top.
        Asset mine = ((AppsAdapter) world.getAdapter()).getApps().get(0);
        assertEquals(mine.getId(), topApp(friend));
        assertEquals(APP_KEY, ((TextView) world.getAdapter().getView(0, null, world).findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.GONE, screen.getListView().getVisibility());

        screen.findViewById(R.id.for_me).performClick();
        assertEquals(View.GONE, world.getVisibility());
        ListView forMe = screen.getListView();
        assertEquals(View.VISIBLE, forMe.getVisibility());
        Asset recommended = screen.recommendationAdapter.getItem(0).getAsset();
        // Opening a recommendation starts its affiliate URL, and the click is expected to make it
        // the top app on the friend's device.
        screen.recommendationAdapter.getView(0, null, forMe).findViewById(R.id.box).performClick();
        assertEquals(recommended.getAffiliateURL(), shadowOf(screen).getNextStartedActivity().getDataString());
        await(() -> topApp(friend) == recommended.getId());

        screen.findViewById(R.id.world).performClick();
        // Two clicks, one more than the recommendation got, and the await then expects this app to
        // be back on top.
        for (int i = 0; i < 2; i++) {
            world.getAdapter().getView(0, null, world).findViewById(R.id.app_icon).performClick();
            assertEquals(mine.getAffiliateURL(), shadowOf(screen).getNextStartedActivity().getDataString());
        }
        await(() -> topApp(friend) == mine.getId());
    }

    @Test
    public void aClosedScreenIsLetGoAndOneOpenedAgainLoadsAndShowsItsErrorThoughTheLastWentWithItsScreen() throws Exception {
        restoreInitialized(Robolectric.buildActivity(Activity.class).setup().get(), false);
        logIn("me@example.com");
        // Only a weak reference is kept to the destroyed screen, so the test itself does not stop
        // it from being collected.
        WeakReference<TopAppsActivity> closed = new WeakReference<>(Robolectric.buildActivity(TopAppsActivity.class).setup().pause().stop().destroy().get());
        AppsControl world = Robolectric.buildActivity(TopAppsActivity.class).setup().get().findViewById(R.id.appsList);
        await(() -> !((AppsAdapter) world.getAdapter()).getApps().isEmpty());
        await(() -> { System.gc(); return closed.get() == null; }); // no listener keeps it

        server.stop();
        // AsyncTask work is held in a paused executor; runAll executes it and idling the main
        // looper delivers the results, so each screen's error dialog shows at a known point.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<TopAppsActivity> failed = Robolectric.buildActivity(TopAppsActivity.class).setup();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        failed.pause().stop().destroy(); // with its error still up
        failed = Robolectric.buildActivity(TopAppsActivity.class).setup();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened screen must show a new dialog, not leave the destroyed screen's dialog as
        // the latest.
        assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog());
        failed.pause().stop().destroy();
    }
}
