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

/**
 * Runs the app under Robolectric from SplashActivity, against the game server and the BrivaTia
 * server, each on a free loopback port.
 */
public class AppDriver {
	public final GameServer server;
	public final BrivatiaServer brivatia;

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

	public Activity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds; server replies arrive from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity starts one of the given class, and creates that one. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			started[0] = shadowOf(from).getNextStartedActivity();
			return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The texts that the activity's window shows, one a line. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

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
