/*
 * Drives the app under Robolectric for the job tests. The constructor starts both local servers
 * and points the app at them, and playAsGuest walks from the splash screen to a ready main screen.
 * The static helpers click, search and read view trees, hand results between activities and pick
 * up the activities started in between. Every wait goes through waitFor, which idles the main
 * looper between checks because server replies are posted from other threads. Build the driver
 * before calling start(), and call stop() after each test so both servers are shut down.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.standin.BrivatiaServer;

import example.sportsbook.GameServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app under Robolectric from SplashActivity, against the game server and the BrivaTia
 * server, each on a free loopback port.
 */
public class AppDriver {
	/**
	 * Tests also use this server directly to place and settle bets for a device outside the app.
	 */
	public final GameServer server;
	public final BrivatiaServer brivatia;
	/** The main screen that {@link #playAsGuest} reached. */
	public ActivityController<MainActivity> main;

	/**
	 * Port 0 lets each server take a free port, so tests don't clash over ports. Each server's
	 * actual URL is set as a system property before any activity runs. The device id becomes the
	 * ANDROID_ID, which lets each test keep its guest apart by giving a distinct id.
	 */
	public AppDriver(String deviceId) throws IOException {
		server = new GameServer(0);
		System.setProperty("sportsbook.server", server.url());
		brivatia = BrivatiaServer.start("127.0.0.1", 0);
		System.setProperty("brivatia.server.url", brivatia.getServiceUrl());
		System.setProperty("facebook.graph.url", brivatia.getGraphUrl());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, deviceId);
	}

	public void stop() {
		server.stop();
		brivatia.stop();
	}

	/**
	 * Builds a fresh SplashActivity through create, start and resume. It serves both for the first
	 * start and for a restart later in a test.
	 */
	public Activity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * Starts the app as a new device, plays as guest and waits for the main screen's sub-types;
	 * the server's welcome popup is left unopened.
	 */
	public MainActivity playAsGuest() {
		// A new start stands for a new process: no lists or picks left from an earlier run.
		MainApplication.subCategories = null;
		MainApplication.pendingSelections = null;
		// next drops any other started activities until the welcome screen is started.
		WelcomeActivity welcome = next(start(), WelcomeActivity.class);
		welcome.findViewById(R.id.guest_btn).performClick();
		// The controller is kept in main so a test can later pause and resume this screen.
		main = nextController(welcome, MainActivity.class);
		// The main screen is ready only once the sub-types have arrived. The field was reset to
		// null above so this wait can't pass on an earlier run's list.
		waitFor(() -> MainApplication.subCategories != null);
		// Drops the queued welcome popup, so the next call to next or nextController sees only
		// activities that the test itself starts.
		shadowOf(main.get()).clearNextStartedActivities();
		return main.get();
	}

	/** Clicks the view that shows the text. */
	public static void tap(Activity activity, int textId) {
		tap(activity.getWindow().getDecorView(), activity.getString(textId));
	}

	/** Clicks the first shown view under this one that shows the text. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
		// Idling runs the work that the click posted, so the screen already reflects it when tap
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first shown view under this one that shows the text. */
	public static View find(View view, String text) {
		// A hidden view hides its whole subtree, whether it is INVISIBLE or GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text must match exactly, not as a substring. The search is depth-first in child
		// order, so the first match in layout order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Hands the child's result to the activity that started it. */
	public static void returnResult(Activity parent, Activity child) {
		// Delivers the child's result code and result intent to the parent as if the child had
		// finished, keyed by the intent the child was started with.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Plays the Facebook app: answers the activity's single sign-on with OK. */
	public static void facebookSignsIn(Activity activity) {
		Intent[] login = new Intent[1];
		// Each poll pops one started-for-result intent, so requests for other activities are
		// dropped until the sign-on request shows up.
		waitFor(() -> {
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			login[0] = started == null ? null : started.intent;
			return login[0] != null && "com.facebook.katana.ProxyAuth".equals(login[0].getComponent().getClassName());
		});
		// An empty intent with RESULT_OK is the whole sign-on answer given here.
		shadowOf(activity).receiveResult(login[0], Activity.RESULT_OK, new Intent());
	}

	/** Runs the main looper until the condition holds; server replies arrive from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is fifteen seconds. The condition is checked before the first idle, so a
		// condition that already holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs callbacks posted by background threads, and the short sleep gives those
			// threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption fails the test rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity starts one of the given class, and creates that one. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	/**
	 * Waits the same way as next, but returns the controller so the test can later pause, recreate
	 * or destroy the activity.
	 */
	public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			// Started intents are consumed one per poll, so activities of other classes started in
			// the meantime are skipped for good.
			started[0] = shadowOf(from).getNextStartedActivity();
			return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
		});
		// The new activity is set up with the very intent that was sent, so its extras reach it.
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** Waits until no server request is under way. */
	public static void waitForRequests() {
		// Scans every live thread; the wait ends once no SendServerRequestThread is alive.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SendServerRequestThread));
	}

	/** The first view of the given type in the activity's window, or null. */
	public static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// The walk stops at a hidden view or at a match, so a match nested inside another match is
		// never returned, and a hidden match gives null.
		if (view.getVisibility() != View.VISIBLE || type.isInstance(view)) {
			return view.getVisibility() == View.VISIBLE ? type.cast(view) : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts that the activity's window shows, one a line. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	/**
	 * Walks the tree in pre-order: a view's text comes before its children's, and siblings follow
	 * child order. Hidden subtrees and empty texts are skipped, so one contains call can check
	 * texts that sit next to each other on joined lines.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
