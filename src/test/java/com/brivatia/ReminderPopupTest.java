/*
 * Robolectric tests of the reminder popup shown over an activity in the post-init state. Each of
 * its three buttons must close it, and only the now button opens a screen.
 */
package com.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.brivatia.ui.spread.SpreadActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReminderPopupTest extends StandIn {

    private Activity activity;
    private PopupWindow popup;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(activity, false);
        BrivaTiaMain.showUseBrivatiaReminderPopup(activity);
        // The popup is taken from the application shadow as its latest popup window.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void press(int buttonId) {
        popup.getContentView().findViewById(buttonId).performClick();
        // Every button must dismiss the popup, whatever else it does.
        assertFalse(popup.isShowing());
    }

    @Test
    public void nowLogsIn() throws Exception {
        press(R.id.nowButton);
        // Pressing now logs in through server calls, so the test waits for the started screen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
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
        // The mute is checked on the server and awaited, because that call runs in the background.
        await(() -> server.isPopupMuted(APP_KEY));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
