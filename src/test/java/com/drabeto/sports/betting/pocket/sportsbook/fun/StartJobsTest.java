/*
 * Checks how the app starts. A device the server has never seen goes from the splash screen to the
 * welcome screen, and a known device goes straight to the main screen. A guest sign-up lands on
 * the main screen with its tabs, starting balance, categories and welcome popup. A missing network
 * and an unreachable game server both end in the same no-connection dialog.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private AppDriver driver;

	@After
	public void stopServers() {
		driver.stop();
	}

	@Test
	public void newDeviceGetsWelcomeAndKnownDeviceGoesToMain() throws Exception {
		driver = new AppDriver("new-device-1");
		Activity splash = driver.start();
		WelcomeActivity welcome = AppDriver.next(splash, WelcomeActivity.class);
		assertTrue(splash.isFinishing());
		welcome.findViewById(R.id.guest_btn).performClick();
		AppDriver.next(welcome, MainActivity.class);

		// The same driver keeps the device id, so this second start counts as a known device and
		// skips the welcome screen; the splash screen finishes itself either way.
		Activity again = driver.start();
		AppDriver.next(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void guestSignUpOpensMainScreenWithTabsBalanceAndDialog() throws Exception {
		driver = new AppDriver("guest-device-1");
		// subCategories is static, so it is cleared first; otherwise the wait below could pass on
		// a value left by an earlier start.
		MainApplication.subCategories = null;
		WelcomeActivity welcome = AppDriver.next(driver.start(), WelcomeActivity.class);
		welcome.findViewById(R.id.guest_btn).performClick();
		MainActivity main = AppDriver.next(welcome, MainActivity.class);

		// The action bar has three navigation items and opens on the third (index 2).
		assertEquals(3, main.getSupportActionBar().getNavigationItemCount());
		assertEquals(2, main.getSupportActionBar().getSelectedNavigationIndex());
		// The guest's 1000-coin balance and the five categories arrive after the screen opens, so
		// both are polled rather than asserted at once.
		AppDriver.waitFor(() -> AppDriver.screen(main).contains("1000.0"));
		AppDriver.waitFor(() -> MainApplication.subCategories != null && MainApplication.subCategories.length == 5);
		Popup popup = AppDriver.next(main, Popup.class);
		String shown = AppDriver.screen(popup);
		assertTrue(shown, shown.contains("Welcome") && shown.contains("1000 free coins"));
	}

	@Test
	public void noNetworkOrNoServerShowsTheNoConnectionMessage() throws Exception {
		driver = new AppDriver("offline-device-1");
		String noConnection = RuntimeEnvironment.getApplication().getString(R.string.noInternetConnection);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that the second half can put it back.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		driver.start();
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(noConnection, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network restored, stopping the game server makes the next start fail only on
		// reaching the server.
		driver.server.stop();
		// Clearing the shadow's record makes sure the dialog read below comes from this second
		// start, not the first.
		ShadowAlertDialog.reset();
		driver.start();
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(noConnection, shadowOf(dialog).getMessage().toString());
	}
}
