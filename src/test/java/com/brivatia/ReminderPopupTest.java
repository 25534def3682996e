package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.brivatia.standin.BrivatiaServer;
import com.brivatia.ui.spread.SpreadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReminderPopupTest {

    private BrivatiaServer server;
    private Activity activity;
    private PopupWindow popup;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandIn.restoreInitialized(activity, false);
        BrivaTiaMain.showUseBrivatiaReminderPopup(activity);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void press(int buttonId) {
        popup.getContentView().findViewById(buttonId).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void nowLogsIn() throws Exception {
        press(R.id.nowButton);
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SpreadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterOnlyCloses() {
        press(R.id.laterButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void neverClosesAndMutesThePopupOnTheServer() throws Exception {
        press(R.id.neverButton);
        StandIn.await(() -> server.isPopupMuted(StandIn.APP_KEY));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
