/*
 * Offers three ways in: Facebook login, guest registration posted to GuestReg.action, and normal
 * signup through RegisterActivity. For Facebook, authorizeFacebook restores a saved token from the
 * "facebook-session" preferences. It then either fetches the profile directly or starts a login
 * whose request code encodes connectForBonus. onActivityResult hands login results back to the SDK
 * and then fetches the "me" profile, which sendFacebookProfile flattens into encrypted parameters
 * for FacebookReg.action or FacebookConnect.action. launchMainFromResponse reads a server response
 * array by position, stores balance, coins and rank, and starts MainActivity with the array and
 * the index of each section.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	static ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// forced orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// find ref needed for opereations with button
		ImageButton connectBtn = (ImageButton) findViewById(R.id.facebook_connect_btn);
		Button signup = (Button) findViewById(R.id.signup_btn);
		Button guest = (Button) findViewById(R.id.guest_btn);

		connectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				app.trackPageView("Facebook-Connect");

				// This screen always passes false, so a login from here posts to
				// FacebookReg.action.
				connectFacebook(app, WelcomeActivity.this, false);
			}
		});

		guest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.trackPageView("Guest-Signup");

				// Send for registration
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				// The guest request sends only the version code, the device id and the fixed arf
				// value.
				params.add(new BasicNameValuePair("cv",
						PocketUtils.encrypt(PocketUtils
								.getAppVersionCode(WelcomeActivity.this))));
				params.add(new BasicNameValuePair("se",
						PocketUtils.encrypt(PocketUtils
								.getDeviceId(WelcomeActivity.this))));
				params.add(new BasicNameValuePair("arf",
						PocketUtils.encrypt(".")));
				PocketUtils.sendRequestWithProgress(WelcomeActivity.this,
						"GuestReg.action", params, true);
			}
		});

		signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.trackPageView("Normal-Signup");

				Intent regIntent = new Intent(WelcomeActivity.this,
						RegisterActivity.class);
				// Request code 222 reaches the default branch of onActivityResult, where only
				// result 2 finishes this screen.
				startActivityForResult(regIntent, 222);
			}
		});
	}

	public static void connectFacebook(MainApplication app, Activity activity,
			boolean connectForBonus) {
		// Any exception from authorization is printed and swallowed, so the user stays on the
		// current screen with no message.
		try {
			authorizeFacebook(app, activity, connectForBonus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void authorizeFacebook(final MainApplication app,
			final Activity activity, final boolean connectForBonus) throws Exception {

		// Restore session
		SharedPreferences sp = activity.getSharedPreferences(
				"facebook-session", MODE_PRIVATE);
		// Reads back the token and expiry that onComplete stores; absent keys give null and 0.
		app.facebook.setAccessToken(sp
				.getString("access_token", null));
		app.facebook
				.setAccessExpires(sp
						.getLong("expires_in", 0));

		if (!app.facebook.isSessionValid()) {
			// The request code carries connectForBonus through the login: 1444 for true, 111 for false.
			// onActivityResult maps it back the same way.
			app.facebook.authorize(activity, new String[] {
					"publish_stream",
					"email", "user_birthday" },
					connectForBonus ? 1444 : 111,
					new Facebook.DialogListener() {
						@Override
						public void onComplete(Bundle values) {
							// onComplete only persists the session; the profile fetch happens in
							// onActivityResult after authorizeCallback.
							SharedPreferences.Editor editor = activity
									.getSharedPreferences(
											"facebook-session",
											MODE_PRIVATE).edit();
							editor
									.putString(
											"access_token",
											app.facebook.getAccessToken());
							editor
									.putLong(
											"expires_in",
											app.facebook.getAccessExpires());
							editor.commit();
						}

						@Override
						public void onFacebookError(FacebookError error) {
							// Errors and cancellation are only logged here.
							Log.d("FACEBOOK ERROR", "FB ERROR. MSG: "
									+ error.getMessage() + ", CAUSE: "
									+ error.getCause());
						}

						@Override
						public void onError(DialogError e) {
							Log.e("ERROR", "AUTH ERROR. MSG: " + e.getMessage()
									+ ", CAUSE: " + e.getCause());
						}

						@Override
						public void onCancel() {
							Log.d("CANCELLED", "AUTH CANCELLED");
						}
					});
		} else {
			// Session is valid, fetch the profile
			fetchFacebookProfile(app, activity, connectForBonus);
		}
	}

	public static void fetchFacebookProfile(MainApplication app,
			final Activity activity, final boolean connectForBonus) {
		try {
			// Get user
			Bundle params = new Bundle();
			params
					.putString(
							"fields",
							"name, first_name, middle_name, birthday, last_name, gender, locale, username, timezone, verified, email, id, picture");
			// The response string goes straight to sendFacebookProfile; bad JSON or a failed
			// request throws and is printed here, so nothing is posted.
			sendFacebookProfile(app.facebook.request("me", params), activity, connectForBonus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendFacebookProfile(final String response,
			final Activity activity, final boolean connectForBonus) throws Exception {

		// Every field goes through getJsonString, so a missing or JSON-null key gives null instead
		// of an exception.
		JSONObject profile = new JSONObject(response);
		String picUrl = getJsonString(profile, "picture");
		String full = getJsonString(profile, "name");
		String first = getJsonString(profile, "first_name");
		String last = getJsonString(profile, "last_name");
		String middle = getJsonString(profile, "middle_name");
		String gender = getJsonString(profile, "gender");
		String locale = getJsonString(profile, "locale");
		String userName = getJsonString(profile, "username");
		Long timezone = null;
		try {
			// getLong truncates a fractional offset, so 5.5 becomes 5; a missing, null or
			// unreadable value leaves timezone null.
			timezone = profile.isNull("timezone") ? null : profile.getLong("timezone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String verified = getJsonString(profile, "verified");
		String email = getJsonString(profile, "email");
		String fbid = getJsonString(profile, "id");
		String birthday = getJsonString(profile, "birthday");

		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"facebook-session", MODE_PRIVATE).edit();
		editor.putString("picUrl", picUrl);
		editor.commit();

		// Send for registration
		List<NameValuePair> params = new ArrayList<NameValuePair>(16);
		params.add(new BasicNameValuePair("cv", PocketUtils
				.encrypt(PocketUtils.getAppVersionCode(activity))));
		params.add(new BasicNameValuePair("se", PocketUtils
				.encrypt(PocketUtils.getDeviceId(activity))));
		params.add(new BasicNameValuePair("pic",
				PocketUtils.encrypt(picUrl)));
		params.add(new BasicNameValuePair("ful",
				PocketUtils.encrypt(full)));
		params.add(new BasicNameValuePair("fna",
				PocketUtils.encrypt(first)));
		params.add(new BasicNameValuePair("lna",
				PocketUtils.encrypt(last)));
		params.add(new BasicNameValuePair("mna",
				PocketUtils.encrypt(middle)));
		params.add(new BasicNameValuePair("gen", PocketUtils
				.encrypt(gender)));
		params.add(new BasicNameValuePair("loc",
				PocketUtils.encrypt(locale)));
		params.add(new BasicNameValuePair("una",
				PocketUtils.encrypt(userName)));
		// String.valueOf on a null Long yields the text "null", and that text is what gets
		// encrypted; timezone 2 sends "2".
		params.add(new BasicNameValuePair("tz",
				PocketUtils.encrypt(String.valueOf(timezone))));
		params.add(new BasicNameValuePair("ver",
				PocketUtils.encrypt(verified)));
		params.add(new BasicNameValuePair("ema", PocketUtils
				.encrypt(email)));
		params.add(new BasicNameValuePair("fid", PocketUtils
				.encrypt(fbid)));
		params.add(new BasicNameValuePair("bda",
				PocketUtils.encrypt(birthday)));
		params.add(new BasicNameValuePair("arf", PocketUtils
				.encrypt(".")));

		// connectForBonus picks the endpoint: FacebookConnect when true, FacebookReg when false.
		PocketUtils.sendRequestWithProgress(activity,
				connectForBonus ? "FacebookConnect.action" : "FacebookReg.action",
				params, true);
	}

	/**
	 * Returns null for an absent or JSON-null key or for a read failure. getString turns
	 * non-string values into text, so a boolean verified becomes "true" or "false".
	 */
	private static String getJsonString(JSONObject json, String key) {
		String value = null;
		try {
			if (!json.isNull(key)) {
				value = json.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 111 and 1444 are the Facebook login codes. The SDK handles the result first, then
		// the profile is fetched whatever resultCode was, with the bonus flag recovered from the
		// code.
		switch (requestCode) {
		case 111:
		case 1444:
			app.facebook.authorizeCallback(
					requestCode, resultCode, data);

			fetchFacebookProfile(app, this,
					requestCode == 1444);
			break;
		default:
			switch (resultCode) {
			case 2:
				// Exit
				finish();
				break;
			default:
				break;
			}
			break;
		}
	}

	public static void launchMainFromResponse(String response[],
			Activity starter) {
		// Get all the information
		int i = 0;
		// i starts at 0 and each read pre-increments it, so element 0 is never read here and the
		// fields begin at index 1.
		int coins = Integer.parseInt(response[++i]);
		int rank = Integer.parseInt(response[++i]);
		float credits = Float.parseFloat(response[++i]);
		// new Dialog
		int dialogType = Integer.parseInt(response[++i]);
		String dialogButton = response[++i];
		int marketVersionCode = Integer.parseInt(response[++i]);
		// Only the exact string "t" counts as registered; anything else triggers registerC2dm on
		// this launch.
		boolean c2dmRegistered = response[++i].equals("t");
		String dialogTitle = response[++i];
		String dialogMessage = response[++i];

		if (!c2dmRegistered) {
			registerC2dm(starter);
		}

		Intent homeIntent = new Intent(starter, MainActivity.class);
		// Save
		MainApplication starterApp = (MainApplication) starter.getApplication();
		// The balance goes into a static field, while coins and rank are set on the application
		// instance.
		MainApplication.balance = credits;
		starterApp.setCoins(coins);
		starterApp.setRank(rank);

		// If has message
		if (!dialogMessage.equals(".")) {
			// Types 0 to 3 get the coin icon. Type 5 clears the first button text and then, like
			// 4, gets a go_to_market second button. Any other type gets only the title, the
			// message and the close button.
			LabeledEntry dialogEntry = new LabeledEntry();
			dialogEntry.setFirstButtonText(starter.getString(R.string.close));
			dialogEntry.setTitle(dialogTitle);
			dialogEntry.setMessage(dialogMessage);
			// Related to dialog image
			switch (dialogType) {
			case 0:
			case 1:
			case 2:
			case 3:
				dialogEntry.setIconResId(R.drawable.coin);
				break;
			case 5:
				dialogEntry.setFirstButtonText("");
				// falls through
			case 4:
				dialogEntry.setSecondButtonText(starter.getString(R.string.go_to_market));
				break;
			}
			homeIntent.putExtra(starter.getPackageName() + ".dialog",
					dialogEntry);
		}

		int favoritesCount = Integer.parseInt(response[++i]);
		// Index 10 holds favoritesCount, and favorites fill indexes 11 through 10 + count, one
		// element each. Example: 3 favorites end at 13, categoriesCount sits at 14 and categories
		// start at 15; with 4 categories they run to 18, topCount sits at 19 and top bets start at
		// 20. A short array or a non-numeric count throws before MainActivity starts.
		int favoritesEndIndex = 10 + favoritesCount;
		int categoriesCount = Integer.parseInt(response[favoritesEndIndex + 1]);
		int topCount = Integer.parseInt(response[favoritesEndIndex
				+ categoriesCount + 2]);

		// MainActivity gets the whole array plus these start indexes and counts, so it can read
		// each section without recomputing offsets.
		homeIntent.putExtra(starter.getPackageName() + ".response",
				response);

		homeIntent.putExtra(starter.getPackageName() + ".favorites.count",
				favoritesCount);
		homeIntent.putExtra(starter.getPackageName()
				+ ".favorites.start.index", 11);
		homeIntent.putExtra(starter.getPackageName()
				+ ".favorites.end.index", favoritesEndIndex);

		homeIntent.putExtra(starter.getPackageName()
				+ ".categories.start.index", favoritesEndIndex + 2);
		homeIntent.putExtra(starter.getPackageName() + ".categories.count",
				categoriesCount);
		homeIntent.putExtra(starter.getPackageName() + ".topbets.count",
				topCount);
		homeIntent.putExtra(starter.getPackageName()
				+ ".topbets.start.index", favoritesEndIndex
				+ categoriesCount + 3);

		// Launch home and finish
		starter.startActivity(homeIntent);
		// The starter finishes after launching, so going back from MainActivity does not return to
		// it.
		starter.finish();
	}

	public static void registerC2dm(Activity starter) {
		// Asks the Google services package for C2DM registration. The "app" extra carries a
		// PendingIntent that identifies this app, and "sender" names the sending account. Failures
		// are printed and ignored.
		try {
			// Register for Notifications
			Intent registrationIntent = new Intent(
					"com.google.android.c2dm.intent.REGISTER");
			registrationIntent.setPackage("com.google.android.gsf");
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(
					starter, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)); // boilerplate
			registrationIntent.putExtra("sender",
					"push.sender@mail.example");
			starter.startService(registrationIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
