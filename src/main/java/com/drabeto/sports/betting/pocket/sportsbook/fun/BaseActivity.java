/*
 * Portrait-only base activity that holds the MainApplication reference and the click handlers
 * shared by the screens. Each xxxClick method hands off to a static openXxx method, so tab
 * activities can reuse the same launch code with their own Activity. Launches go through
 * launchActivity. onActivityResult passes request 1222 to app.facebook.authorizeCallback, and it
 * finishes this screen when any other child returns result code 2.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivatia.BrivaTiaMain;

public class BaseActivity extends Activity {

	public MainApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = (MainApplication) this.getApplication();

	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if toActivity already runs in the task, everything above it is
	 * cleared instead of another copy being stacked on top. A requestCode of -1 starts the
	 * activity without expecting a result. Any other value, such as 333 for more coins or 999 for
	 * settings, routes the child's result back to onActivityResult.
	 */
	public static void launchActivity(Activity fromActivity, Class toActivity, int requestCode) {
		Intent i = new Intent(fromActivity, toActivity);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (requestCode == -1)
			fromActivity.startActivity(i);
		else
			fromActivity.startActivityForResult(i, requestCode);
	}

	/*
	 * Separate Activity
	 */
	public void moreCoinsClick(View view) {
		openMoreCoins(view, this);
	}

	public static void openMoreCoins(View view, Activity activity) {
		launchActivity(activity, MoreCoinsActivity.class, 333);
	}

	/*
	 * Separate Activity
	 */
	public void leaderboardsClick(View view) {
		openLeaderboards(view, this);
	}

	public static void openLeaderboards(View view, Activity activity) {
		launchActivity(activity, LeaderboardsActivity.class, -1);
	}

	public void facebookClick(View view) {
		openFacebook(view, this);
	}

	public static void openFacebook(View view, Activity activity) {
		// Any exception from the package lookup or from starting the profile intent, such as
		// NameNotFoundException when the app is absent, leads to the browser URL.
		try {
			// Check if the facebook app is installed in the device
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001")));
		} catch (Exception e) {
			// Not installed - open the browser instead
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://m.facebook.com/example.page")));
		}
		// The toast shows after either branch.
		Toast.makeText(activity.getApplicationContext(),
				"Press the Like button when the page loads. Thank you for your support!", Toast.LENGTH_LONG).show();
	}

	/*
	 * Separate Activity
	 */
	public void settingsClick(View view) {
		openSettings(view, this);
	}

	public static void openSettings(View view, Activity activity) {
		launchActivity(activity, SettingsActivity.class, 999);
	}

	public void historyClick(View view) {
		openHistory(view, this);
	}

	public static void openHistory(View view, Activity activity) {
		launchActivity(activity, HistoryActivity.class, -1);
	}

	/*
	 * Separate Activity
	 */
	public void rateClick(View view) {
		openRate(view, this);
	}

	public static void openRate(View view, Activity activity) {
		launchActivity(activity, RateApp.class, -1);
	}

	public void buzzClick(View view) {
		openBuzz(view, this);
	}

	public static void openBuzz(View view, Activity activity) {
		MainApplication app = (MainApplication) activity.getApplication();
		// The event is tracked before the launch, so it is recorded even when startBrivaTia
		// throws.
		app.tracker.trackEvent("Buzz", "Buzz", "Buzz", 1);
		try {
			BrivaTiaMain.startBrivaTia(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removing the listener keeps a tap on the current screen's icon from relaunching that screen,
	 * and the gray background marks it as the current item.
	 */
	public void markCurrentItemInIcons(View view) {
		view.setOnClickListener(null);
		view.setBackgroundColor(view.getResources().getColor(R.color.gray));
	}

	/**
	 * Both add helpers need the activity's layout to contain a LinearLayout with id
	 * dynamic_content_ll. Inflating with a null parent means the XML root's layout attributes are
	 * not applied.
	 */
	public static void addInflatedView(Activity activity, int resourceId) {
		View inflatedView = activity.getLayoutInflater().inflate(resourceId, null);
		((LinearLayout) activity.findViewById(R.id.dynamic_content_ll)).addView(inflatedView);
	}

	public static void addView(Activity activity, View view) {
		((LinearLayout) activity.findViewById(R.id.dynamic_content_ll)).addView(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1222) {
			app.facebook.authorizeCallback(requestCode, resultCode, data);
		} else {
			switch (resultCode) {
				case 2 :
					finish();
					break;
			}

		}
	}

}
