/*
 * Drives the menu strip and header buttons of PostActivity and checks which activity each control
 * launches, using the intents Robolectric records. The next helper takes the next recorded intent
 * from an activity's shadow and returns its target class name, so each assertion uses up exactly
 * one launch, in order. The test relies on the more button toggling the menu on each click and the
 * menu closing only after a short delay, so the main looper is advanced by 500 ms before each GONE
 * check.
 */
package com.brivatia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brivatia.R;
import com.brivatia.StandIn;
import com.brivatia.common.ApplicationContext;
import com.brivatia.ui.myfriends.MyFriendsActivity;
import com.brivatia.ui.post.PostActivity;
import com.brivatia.ui.profile.MyProfileActivity;
import com.brivatia.ui.spread.SpreadActivity;
import com.brivatia.ui.topapps.TopAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StripsTest extends StandIn {

    /**
     * Takes the intent off the queue, so a second call returns the launch after it. If nothing was
     * started, getNextStartedActivity returns null and the call throws a NullPointerException
     * rather than failing the assertion.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void stripsReturnToTheCallerOpenTheMenuScreensAndTheInfoPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        restoreInitialized(caller, false);
        Activity screen = Robolectric.buildActivity(PostActivity.class).setup().get();
        View menu = screen.findViewById(R.id.more_menu);
        int[] buttons = { R.id.menu_spread_button, R.id.menu_top_apps_button, R.id.menu_friends_apps_button,
                R.id.menu_profile_button, R.id.menu_post_button };
        Class<?>[] screens = { SpreadActivity.class, TopAppsActivity.class, MyFriendsActivity.class,
                MyProfileActivity.class, PostActivity.class };
        // The post button is already visible inside the menu before the menu is ever opened.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_post_button).getVisibility());
        // Two clicks open and then close the menu. Without the idle below, the close would not
        // have finished and the menu would not yet be GONE.
        screen.findViewById(R.id.more_button).performClick();
        screen.findViewById(R.id.more_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, menu.getVisibility());
        // buttons and screens are parallel arrays: index i pairs a menu button with the activity
        // it must start. For example, i = 0 pairs the spread button with SpreadActivity, so the
        // two arrays must change together.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(R.id.more_button).performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            menu.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(View.GONE, menu.getVisibility());
            assertEquals(screens[i].getName(), next(screen));
        }

        // The info button is reached from the screen itself, without opening the menu.
        screen.findViewById(R.id.menu_info_button).performClick();
        assertEquals(WebActivity.class.getName(), next(screen));
        // The exit and app-icon launches are read from the caller's shadow, not the screen's, and
        // they target the caller's own class.
        screen.findViewById(R.id.exit_button).performClick();
        assertEquals(caller.getClass().getName(), next(caller));
        screen.findViewById(R.id.app_icon).performClick();
        assertEquals(caller.getClass().getName(), next(caller));

        // from the application context, where init leaves it
        ApplicationContext.getIntstance().setContext(caller.getApplicationContext());
        // After the context switch, exit still lands on the caller's class.
        screen.findViewById(R.id.exit_button).performClick();
        assertEquals(caller.getClass().getName(), next(caller));
        // Back press from the screen starts SpreadActivity rather than returning to the caller.
        screen.onBackPressed();
        assertEquals(SpreadActivity.class.getName(), next(caller));
    }
}
