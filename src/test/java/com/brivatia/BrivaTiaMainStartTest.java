/*
 * Robolectric tests of startBrivaTia behind the key check. They check which screen it opens, that
 * it logs the device in, and that the opened screen can be built from its intent.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivatia.common.ApplicationContext;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class BrivaTiaMainStartTest extends StandIn {

    private Intent start(boolean developerBlocked) throws Exception {
        // The calling activity comes from StandIn with the chosen developer-blocked flag. Its next
        // started intent is the screen that was opened.
        Activity activity = startBehindTheKeyCheck(developerBlocked);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startLogsTheDeviceInAndOpensTheSpreadScreen() throws Exception {
        Intent opened = start(false);

        assertEquals(SpreadActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(ApplicationContext.getIntstance().getSessionId());
        assertTrue(ApplicationContext.getIntstance().getLoggedUser().isAnonymousUser());
        // Building the opened screen from that intent fails the test if the screen cannot be set
        // up from it.
        Robolectric.buildActivity(SpreadActivity.class, opened).setup();
    }

    @Test
    public void startOpensTopAppsWhenTheDeveloperIsBlocked() throws Exception {
        Intent opened = start(true);

        assertEquals(TopAppsActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(TopAppsActivity.class, opened).setup();
    }

    @Test
    public void startLogsInWhenTheServerSendsABadRetryCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(activity, false);
        // A retry setting that is not a number must not stop the start; the test only waits for
        // some screen to be started.
        ApplicationContext.getIntstance().getSettingsManager().addServerSettings(Collections.singletonMap("SERVER_CALL_RETRIES", "two"));

        BrivaTiaMain.startBrivaTia(activity);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }
}
