/*
 * Checks the app's push handling under Robolectric: C2DM registration and unregistration reaching
 * the game server, incoming messages becoming notifications whose intents lead to the right
 * screen, the user's notification switch, and storage of the install referrer. Messages are
 * delivered by broadcasting C2DM intents straight into the app and idling the main looper.
 * Notifications are read back from the shadowed NotificationManager by their fixed tag and id.
 * Tests that need the servers create an AppDriver, which the After method stops; the others run
 * against the app alone.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * Robolectric sets up a fresh application for each test, so preferences and posted
	 * notifications start empty in every test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	private AppDriver driver;

	@After
	public void stopServers() {
		// Only some tests create a driver; the message and referrer tests that need no server
		// leave it null.
		if (driver != null) {
			driver.stop();
		}
	}

	private void broadcast(String action, String extra, String value) {
		// The action is built under the C2DM intent namespace and the category is the app's
		// package, the way C2DM addresses its broadcasts; a null value still adds the extra's key.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action).addCategory(pkg).putExtra(extra, value));
		// Robolectric queues the broadcast on the main looper, and idling it runs the receiver
		// before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login reply's C2DM flag: "t" once the server has the device's registration. */
	private String registeredOnServer() {
		// Every call launches the app again from the splash screen, so each poll in waitFor reads
		// a new reply from the server rather than one already held.
		MainActivity main = AppDriver.next(driver.start(), MainActivity.class);
		return main.getIntent().getStringArrayExtra(pkg + ".response")[7];
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The lookup is by tag (package plus c2dmMsg) and id 2; null means nothing was posted,
		// which the dropped-message test relies on.
		return shadowOf(manager).getNotification(pkg + "c2dmMsg", 2);
	}

	@Test
	public void registrationAndUnregistrationReachTheServer() throws Exception {
		driver = new AppDriver("push-device-1");
		// Playing as guest sends the registration request, which appears as a service start
		// addressed to the Google Services Framework package.
		driver.playAsGuest();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("push.sender@mail.example", request.getStringExtra("sender"));
		// The app extra is a PendingIntent by which the receiving service can tell which package
		// asked; it must be created by this app and be immutable.
		PendingIntent appIntent = request.getParcelableExtra("app");
		assertEquals(pkg, appIntent.getCreatorPackage());
		assertTrue(shadowOf(appIntent).isImmutable());
		// Before any registration id arrives, the server holds no registration for this device.
		assertEquals("f", registeredOnServer());
		broadcast("REGISTRATION", "registration_id", "registration-1");
		// The server learns of the id only some time after the broadcast, so the flag is polled
		// until it reads t.
		AppDriver.waitFor(() -> "t".equals(registeredOnServer()));
		// An unregistration carries no data, so the extra passed is null; afterwards the flag must
		// fall back to f.
		broadcast("UNREGISTER", "x", null);
		AppDriver.waitFor(() -> "f".equals(registeredOnServer()));
	}

	@Test
	public void aSettledBetMessageBecomesANotificationThatOpensTheSettledHistory() throws Exception {
		driver = new AppDriver("push-device-2");
		driver.playAsGuest();
		// Payload fields are separated by three underscores; with 0 in the first field the message
		// is a settled-bet notice, and its second field becomes the title.
		broadcast("RECEIVE", "payload", "0___Bet settled___Your bet has been settled___0");

		Notification shown = notification();
		assertEquals("Bet settled", shadowOf(shown).getContentTitle().toString());
		// The saved content intent is used to build SplashActivity, replaying what a tap on the
		// notification would start.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		Activity splash = Robolectric.buildActivity(SplashActivity.class, opens).setup().get();
		// From the splash screen the chain must run through Main and History to the single-bets
		// tab; a fresh guest has no settled bets, so the empty-list text shows that the settled
		// view was chosen.
		MainActivity main = AppDriver.next(splash, MainActivity.class);
		HistoryActivity history = AppDriver.next(main, HistoryActivity.class);
		String bets = AppDriver.screen(AppDriver.next(history, HistorySingleBetsActivity.class));
		assertTrue(bets, bets.contains(app.getString(R.string.no_bets_settled)));
	}

	@Test
	public void aMessageNotificationOpensTheMessagePopupOnTheMainScreen() throws Exception {
		driver = new AppDriver("push-device-3");
		driver.playAsGuest();
		// With code 2, the fourth field holds parts split by three commas; the popup shows the
		// first two on separate lines, as the assertion below expects.
		broadcast("RECEIVE", "payload", "2___News___Open the app___Double coins,,,All bets pay double today,,,-2");

		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
		MainActivity main = AppDriver.next(splash, MainActivity.class);
		String popup = AppDriver.screen(AppDriver.next(main, Popup.class));
		assertTrue(popup, popup.contains("Double coins\nAll bets pay double today"));
	}

	@Test
	public void aMessageOfAnotherCodeOpensTheApp() {
		// No driver is needed here: a message with code 3 still posts a notification, and its
		// intent simply opens SplashActivity.
		broadcast("RECEIVE", "payload", "3___News___Open the app___x");
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void withNotificationsOffAMessageIsDropped() {
		// commit writes synchronously, so the switch is off before the message is handled.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("notify", false).commit();
		broadcast("RECEIVE", "payload", "2___News___Open the app___Double coins,,,Today,,,-2");
		assertNull(notification());
	}

	@Test
	public void installReferrerIsStored() {
		// setPackage limits delivery of the broadcast to this app's receivers.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(pkg)
				.putExtra("referrer", "campaign=spring"));
		shadowOf(Looper.getMainLooper()).idle();
		// The referrer string is kept whole in the refPref file under the key r.
		assertEquals("campaign=spring", app.getSharedPreferences("refPref", Context.MODE_PRIVATE).getString("r", null));
	}

	@Test
	public void aUtmReferrerIsNotStored() {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(pkg)
				.putExtra("referrer", "utm_source=ad"));
		shadowOf(Looper.getMainLooper()).idle();
		// This utm_source referrer must not be written, so the key stays absent and getString
		// returns its null default.
		assertNull(app.getSharedPreferences("refPref", Context.MODE_PRIVATE).getString("r", null));
	}
}
