/*
 * Drives the app the way the job tests do but asserts nothing: each screen's text is printed to
 * standard output under its class name, with the server addresses printed first.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): starts the game server and the
 * BrivaTia server, launches the app from SplashActivity under Robolectric, plays as guest and
 * prints each screen up to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver("start-device");
		System.out.println("Game server: " + driver.server.url() + "\nBrivaTia server: " + driver.brivatia.getServiceUrl());
		Activity splash = driver.start();
		print(splash);
		WelcomeActivity welcome = AppDriver.next(splash, WelcomeActivity.class);
		print(welcome);
		System.out.println("(tap: " + welcome.getString(R.string.welcome_guest) + ")");
		welcome.findViewById(R.id.guest_btn).performClick();
		MainActivity main = AppDriver.next(welcome, MainActivity.class);
		// The main screen's categories are filled in after the screen opens; waiting for
		// subCategories keeps the printout from showing the screen half loaded.
		AppDriver.waitFor(() -> MainApplication.subCategories != null);
		print(main);
		print(AppDriver.next(main, Popup.class));
		driver.stop();
	}

	private static void print(Activity activity) {
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===\n" + AppDriver.screen(activity));
	}
}
