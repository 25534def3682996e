package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;

import com.brivatia.standin.BrivatiaServer;
import com.brivatia.ui.spread.SpreadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrivaTiaButtonTest {

    private BrivatiaServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusesToBuildWithoutTheAppKeyTag() {
        AttributeSet noTag = Robolectric.buildAttributeSet().build();
        assertThrows(Exception.class, () -> new BrivaTiaButton(activity, noTag));
    }

    @Test
    public void clickOpensBrivaTia() throws Exception {
        AttributeSet tagged = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, StandIn.APP_KEY).build();
        BrivaTiaButton button = new BrivaTiaButton(activity, tagged);
        StandIn.await(() -> BrivaTiaMain.isInit == BrivaTiaMain.InitStatus.FAIL);
        StandIn.restoreInitialized(activity, false);

        button.performClick();
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SpreadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
