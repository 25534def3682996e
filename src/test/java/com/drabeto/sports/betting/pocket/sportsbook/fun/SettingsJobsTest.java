/*
 * Checks that the settings screen opens with notifications on and decimal odds, and saves a change
 * to the settings preferences as soon as its control is clicked. It also checks that the screen
 * restores those values when built again, and that the main screen's bet list shows the chosen
 * odds format once the settings screen returns to it.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private AppDriver driver;

	@After
	public void stopServers() {
		// Every test here creates a driver, so there is no null check.
		driver.stop();
	}

	@Test
	public void settingsKeepNotificationsAndOddsFormatWhichTheBetListsUse() throws Exception {
		driver = new AppDriver("settings-device-1");
		MainActivity main = driver.playAsGuest();
		AppDriver.tap(main, R.string.menu_settings);
		SettingsActivity settings = AppDriver.next(main, SettingsActivity.class);
		CheckBox notify = (CheckBox) settings.findViewById(R.id.c2dm_checkbox);
		assertTrue(notify.isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_odds_decimal)).isChecked());

		notify.performClick();
		settings.findViewById(R.id.radio_odds_fractional).performClick();
		SharedPreferences prefs = settings.getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("notify", true));
		// Fractional odds are stored as 2; reading with the default 1 makes the test fail if
		// nothing was written.
		assertEquals(2, prefs.getInt("odds", 1));
		// A new SettingsActivity is built to show that its controls are set from the stored
		// values, not carried over from the first screen.
		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) reopened.findViewById(R.id.c2dm_checkbox)).isChecked());
		assertTrue(((RadioButton) reopened.findViewById(R.id.radio_odds_fractional)).isChecked());

		// Returning the result and idling lets the main screen redraw its list in the new format:
		// the same price shows as 7/5 instead of 2.40, since 7/5 + 1 = 2.40 in decimal odds.
		AppDriver.returnResult(main, settings);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = AppDriver.screen(main);
		assertTrue(shown, shown.contains("Leeds v Norwich") && shown.contains("7/5") && !shown.contains("2.40"));
	}
}
