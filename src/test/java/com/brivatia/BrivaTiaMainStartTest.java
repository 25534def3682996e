package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivatia.common.ApplicationContext;
import com.brivatia.standin.BrivatiaServer;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrivaTiaMainStartTest {

    private BrivatiaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent start(boolean developerBlocked) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.restoreInitialized(activity, developerBlocked);
        BrivaTiaMain.startBrivaTia(activity);
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startLogsTheDeviceInAndOpensTheSpreadScreen() throws Exception {
        Intent opened = start(false);

        assertEquals(SpreadActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(ApplicationContext.getIntstance().getSessionId());
        assertTrue(ApplicationContext.getIntstance().getLoggedUser().isAnonymousUser());
        Robolectric.buildActivity(SpreadActivity.class, opened).setup();
    }

    @Test
    public void startOpensTopAppsWhenTheDeveloperIsBlocked() throws Exception {
        Intent opened = start(true);

        assertEquals(TopAppsActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(TopAppsActivity.class, opened).setup();
    }
}
