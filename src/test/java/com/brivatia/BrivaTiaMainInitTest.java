package com.brivatia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brivatia.standin.BrivatiaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrivaTiaMainInitTest {

    private BrivatiaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initWithTheAppKeyIsRefusedAndStartShowsTheInvalidKeyMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BrivaTiaMain.initBrivaTia(activity, StandIn.APP_KEY, false);
        StandIn.await(() -> BrivaTiaMain.isInit == BrivaTiaMain.InitStatus.FAIL);

        BrivaTiaMain.startBrivaTia(activity);
        assertEquals(BrivaTiaMain.InitStatus.RUNNING, BrivaTiaMain.isInit);
        StandIn.await(() -> BrivaTiaMain.isInit == BrivaTiaMain.InitStatus.FAIL);
        assertEquals(activity.getString(com.brivatia.R.string.asset_key_invalid_msg), ShadowToast.getTextOfLatestToast());
    }
}
