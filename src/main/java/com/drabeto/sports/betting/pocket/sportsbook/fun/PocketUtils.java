/*
 * Static helpers shared by the app's screens: dialogs and popups, string checks, Triple DES
 * encryption of request values, response reading and session-prefixed parsing, odds and money
 * formatting, and Facebook and Tapjoy integration. Server calls go through SendServerRequestThread
 * with a ResponseHandler, and the values sent are encrypted with encrypt first. The Facebook code
 * shares one Facebook object held on MainApplication and a private "facebook-session" preferences
 * file that stores the access token, its expiry and the last known picture value. reportEntry ties
 * these together at startup: it reports the version and device id, syncs the stored Facebook
 * session, then starts Tapjoy.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.googlecode.gwt.crypto.client.TripleDesCipher;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyVideoNotifier;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PocketUtils {
	/**
	 * Throws NullPointerException on null input; use isBlankString when null is possible. The
	 * length check only short-circuits the common empty case before trimming.
	 */
	public static boolean isBlank(String t) {
		return t.length() == 0 || t.trim().equals("");
	}

	/**
	 * Leading and trailing whitespace does not count, so "  ab " is shorter than 3.
	 */
	public static boolean isShorterThan(String s, int len) {
		return s.trim().length() < len;
	}
	
	/**
	 * Groups thousands and always keeps two decimals, e.g. 1234.5 becomes "1,234.50" and 0.5
	 * becomes "0.50".
	 */
	private static DecimalFormat moneyFormat = new DecimalFormat("#,###,###,##0.00"); 

	/**
	 * The OK button only cancels the dialog; any failure building or showing it is printed and not
	 * rethrown.
	 */
	public static void showMessage(final Context context, String s) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setPositiveButton(context.getResources().getString(
					R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			builder.setMessage(s);

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context must be an Activity, because OK finishes it; the dialog is not cancelable, so
	 * back cannot dismiss it and OK is the only way out.
	 */
	public static void showFinishingMessage(final Context context, String s) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setPositiveButton(context.getResources().getString(
					R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((Activity) context).finish();
				}
			});

			builder.setMessage(s);

			builder.setCancelable(false);

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both for null input and when the cipher throws, so callers cannot tell the two
	 * apart. A fresh cipher keyed with AppConfig.CIPHER_KEY is built on every call.
	 */
	public static String encrypt(String s) {
		TripleDesCipher cipher = new TripleDesCipher();
		cipher.setKey(AppConfig.CIPHER_KEY);
		String encodedText = null;
		try {
			if (s != null) {
				encodedText = cipher.encrypt(s);
			}
		} catch (Exception e) {
			logInfo("UTILS", "Error on encryption of: " + s);
			e.printStackTrace();
		}
		return encodedText;
	}

	/**
	 * Mirror of encrypt with the same key; null input or a decryption failure yields null.
	 */
	public static String decrypt(String s) {

		String decodedText = null;
		if (s != null) {
			TripleDesCipher cipher = new TripleDesCipher();
			cipher.setKey(AppConfig.CIPHER_KEY);
			try {
				decodedText = cipher.decrypt(s);
			} catch (Exception e) {
				logInfo("UTILS", "Error on decryption of: " + s);
				e.printStackTrace();
			}
		}
		return decodedText;
	}

	public static void logInfo(String cls, String s) {
	}

	public static void logError(String cls, String s, Throwable e) {
	}

	/**
	 * Lines are concatenated with no separators, so a multi-line body becomes one string before
	 * optional decryption. Any exception, including a null entity, makes the result null.
	 */
	public static String readResponseText(HttpResponse response,
			boolean encrypted) {

		String responseText = null;
		try {
			InputStream content = response.getEntity().getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					content));
			String nextLine;
			StringBuilder sb = new StringBuilder();
			while ((nextLine = in.readLine()) != null) {
				sb.append(nextLine);
			}

			content.close();
			if (encrypted) {
				responseText = decrypt(sb.toString());
			} else {
				responseText = sb.toString();
			}

		} catch (Exception e1) {
			logInfo("UTILS", "error in reading response text");
		}
		return responseText;
	}

	/**
	 * The dialog is created before the thread starts, on the caller's thread, and is passed to the
	 * ResponseHandler; with showDialog false the handler receives null.
	 */
	public static void sendRequestWithProgress(final Activity activity,
			final String method, List<NameValuePair> params, boolean showDialog) {
		ProgressDialog progressDialog = null;
		if (showDialog) { // any entry do not start with progress dialog
			progressDialog = showProgressDialog(activity);
		}
		final ResponseHandler handler = new ResponseHandler(activity,
				progressDialog);

		SendServerRequestThread s = new SendServerRequestThread(params, method,
				handler, false, activity);
		s.start();

	}

	/**
	 * Shown immediately with no cancel handling; the caller owns the returned dialog and must
	 * dismiss it.
	 */
	public static ProgressDialog showProgressDialog(final Context context) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(context.getString(R.string.connecting));
		progressDialog.setMessage(context.getString(R.string.pleaseWait));

		progressDialog.show();

		return progressDialog;
	}
	
	/**
	 * Same as sendRequestWithProgress without a dialog, and it accepts any Context, not just an
	 * Activity.
	 */
	public static void sendRequest(final Context context,
			final String method, List<NameValuePair> params) {

		final ResponseHandler handler = new ResponseHandler(context,
				null);

		SendServerRequestThread s = new SendServerRequestThread(params, method,
				handler, false, context);
		s.start();

	}

	/** Response text has the form {@code <sessionId>___<payload>}; returns the payload. */
	public static String parseSessionResponse(String responseText,
			boolean checkSession, Context activity) {

		// Example: "abc___data" gives session id "abc" and returns "data". A null responseText
		// throws inside the try and the method returns null.
		try {
			String sessionId = responseText.split("___")[0];
			// When checking, a mismatch is only logged; the stored session id is kept and the
			// payload is still returned.
			if (checkSession) {
				String currentSessionId = ((MainApplication) activity
						.getApplicationContext()).getSessionId();
				if (currentSessionId == null
						|| (currentSessionId != null && (!currentSessionId
								.equals(sessionId)))) {
					logInfo("UTILS", "not same session id old = "
							+ currentSessionId + " new " + sessionId);
				}
			} else {
				((MainApplication) activity.getApplicationContext())
						.setSessionId(sessionId);
			}

			return responseText.substring(responseText
					.indexOf("___") + "___".length());
		} catch (Exception e) {
			logError("UTILS",
					"Cant parse response text " + responseText, e);
		}
		return null;

	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable() && cm
				.getActiveNetworkInfo().isConnected());
	}

	public static boolean isValidEmail(String email) {

		Matcher matcher = AppConfig.EMAIL_PATTERN.matcher(email);
		return matcher.matches();

	}
	
	public static boolean isBlankString(String s)
    {
        return s == null || s.matches("^\\s*$");
    }

	/**
	 * Tries the telephony id first, then falls back to ANDROID_ID when it is null, whitespace-only
	 * or access throws SecurityException.
	 */
	public static String getDeviceId(final Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			// Since API 29 only privileged apps may read the IMEI; others fall back to ANDROID_ID.
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
		}
		if (isBlankString(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * Returned as a string for use as a request value; any lookup failure yields "1".
	 */
	public static String getAppVersionCode(Context context) {
		String versionCode;
		try {
			versionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			Log.e("UTILS",
					"Error getting version sending 1 as defualt");
			versionCode = "1";
		}
		return versionCode;
	}

	/**
	 * The video notifier callbacks are empty, so video readiness, errors and completion are
	 * ignored; exceptions during video setup are printed.
	 */
	public static void initTapjoy(Context context) {
		TapjoyConnect.requestTapjoyConnect(context,
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY");
		try {
			TapjoyConnect.getTapjoyConnectInstance().initVideoAd(
					new TapjoyVideoNotifier() {

						public void videoReady() {
						}

						public void videoError(int statusCode) {
						}

						public void videoComplete() {
						}
					});
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Connects on demand when no Tapjoy instance exists yet, so offers can be shown before
	 * reportEntry has run.
	 */
	public static void showTapjoyOffers(Activity activity) {

		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			initTapjoy(activity);
		}
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	/**
	 * Extras use the short keys "b1t", "b2t", "title", "text" and "drawable" that Popup reads. A
	 * drawable of 0 means the launcher icon, and a requestCode of -1 starts the popup without
	 * expecting a result.
	 */
	public static void showPopup(final Activity activity, final String firstButtonText,
			final String secondButtonText, final String title, final String text,
			final int drawable, final int requestCode) {
		Intent launchPopup = new Intent(activity, Popup.class);
		launchPopup.putExtra("b1t", firstButtonText);
		launchPopup.putExtra("b2t", secondButtonText);
		launchPopup.putExtra("title", title);
		launchPopup.putExtra("text", text);
		launchPopup.putExtra("drawable", drawable == 0 ? R.drawable.ic_launcher
				: drawable);
		if (requestCode != -1) {
			activity.startActivityForResult(launchPopup, requestCode);
		} else {
			activity.startActivity(launchPopup);
		}

	}

	/**
	 * Reads a LabeledEntry stored in the launching intent under "<package name>.dialog" and, if
	 * present, shows it as a popup with no result expected.
	 */
	public static void showPendingDialog(Activity activity) {
		final Bundle dialogExtras = activity.getIntent().getExtras();
		if (dialogExtras != null) {
			LabeledEntry pendingDialog = (LabeledEntry) dialogExtras
					.get(activity.getPackageName() + ".dialog");
			if (pendingDialog != null) {
				PocketUtils.showPopup(activity, pendingDialog.firstButtonText,
						pendingDialog.secondButtonText, pendingDialog.getTitle(),
						pendingDialog.getMessage(),
						pendingDialog.getIconResId(), -1);
			}
		}
	}

	public static void runFacebookAuth(Context context,
			MainApplication application, String postText) {
		new FacebookAuthTask(context, application, postText).execute();
	}

	/**
	 * onPreExecute restores the stored token and records whether the session is valid. When it is
	 * valid, doInBackground posts directly; otherwise authorization starts and the post is made
	 * from the dialog listener's onComplete instead.
	 */
	public static class FacebookAuthTask extends AsyncTask<Void, Void, String> {

		boolean sessionValid = false;
		Context context;
		MainApplication application;
		String postText;

		ProgressDialog progressDialog;

		public FacebookAuthTask(Context context, MainApplication application,
				String postText) {
			this.context = context;
			this.application = application;
			this.postText = postText;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posting here is a blocking network request, which is why it runs in doInBackground.
			return publishPost(null);
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(R.string.connecting);
			progressDialog.setMessage(context.getString(R.string.pleaseWait));
			progressDialog.setIcon(R.drawable.facebook);
			progressDialog.show();
			// Restoring the token and expiry before isSessionValid lets a previously saved login
			// skip the authorization dialog.
			SharedPreferences sp = context.getSharedPreferences(
					"facebook-session", Context.MODE_PRIVATE);

			application.facebook
					.setAccessToken(sp.getString("access_token", null));
			application.facebook.setAccessExpires(sp.getLong("expires_in", 0));
			this.sessionValid = application.facebook.isSessionValid();

			if (!sessionValid) {
				try {
					// Requests the publish_stream permission with request code 1222, which the
					// activity must forward to the Facebook object for the listener to fire.
					application.facebook.authorize((Activity) context,
							new String[] { "publish_stream" }, 1222,

							new Facebook.DialogListener() {
								@Override
								public void onComplete(Bundle values) {
									// The new token and expiry are saved so the next run, and
									// syncFacebookSession, can reuse them without authorizing
									// again.
									SharedPreferences sp = context
											.getSharedPreferences("facebook-session",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("access_token",
											application.facebook
													.getAccessToken());
									editor.putLong("expires_in",
											application.facebook.getAccessExpires());
									editor.commit();

									postToFacebookWall((Activity) context,
											values.getString("access_token"),
											postText, application.facebook);

									progressDialog.dismiss();
								}

								@Override
								public void onFacebookError(FacebookError error) {
									Log.d("FACEBOOK ERROR",
											"FB ERROR. MSG: "
													+ error.getMessage()
													+ ", CAUSE: "
													+ error.getCause());
								}

								@Override
								public void onError(DialogError e) {
									Log.e("ERROR",
											"AUTH ERROR. MSG: " + e.getMessage()
													+ ", CAUSE: " + e.getCause());
								}

								@Override
								public void onCancel() {
									Log.d("CANCELLED", "AUTH CANCELLED");

								}
							});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		/**
		 * The messages argument is ignored and the result is always null; posting only happens
		 * when the stored session was valid in onPreExecute.
		 */
		protected String publishPost(String[] messages) {

			if (sessionValid) {

				postToFacebookWall((Activity) context,
						application.facebook.getAccessToken(), postText,
						application.facebook);

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			dismissProgress(result);

		}

		/**
		 * The result is not used; cancel is skipped only if onPreExecute never created the dialog.
		 */
		protected void dismissProgress(String result) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		}
	}

	/** Used for posting to your wall. */
	public static void postToFacebookWall(final Activity activity,
			String token, String message, Facebook facebook) {

		// The request is synchronous and its response is ignored, and any exception is printed, in
		// which case no confirmation popup appears.
		try {
			Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("link", "http://link.example/sportsbook");
			params.putString("name", activity.getString(R.string.app_name));
			params.putString(
					"description",
					"Pocket Sportsbook is an awesome Sportsbook app where you can place virtual bets on any Sport event completely free!\n"
							+ "\"All of the action, None of the risk\".");

			params.putString("picture",
					"http://www.sportsapp.example/Sportsbook-ServerSide/icon.png");

			params.putString("access_token", token);

			facebook.request("me/feed", params, "POST");
			// The confirmation popup is posted to the UI thread because this method can run on the
			// AsyncTask's background thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showPopup(activity, activity.getString(R.string.close),
							null, activity.getString(R.string.post_fb_title),
							activity.getString(R.string.post_fb_text),
							R.drawable.facebook, -1);

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String formatAmount(float amount) {
		return moneyFormat.format(amount);
	}

	public static String formatDate(SimpleDateFormat sdf, long date) {
		return sdf.format(new Date(date));
	}

	/**
	 * Format 2 is fractional, format 3 American, anything else decimal. American example: 2.5
	 * gives "+150" and 1.5 gives round(-1/0.5*100), which is "-200".
	 */
	public static String formatOdds(int oddsFormat, float amount) {
		switch (oddsFormat) {
		case 2:
			return formatFractionalOdds(amount);
		case 3:
			if (amount >= 2) {
				return "+" + Math.round((amount - 1) * 100);
			} else {
				return String.valueOf(Math.round(-1 / (amount - 1) * 100));
			}

		default:
			return formatAmount(amount);
		}
	}
	/**
	 * Converts decimal odds to a reduced fraction of the profit over stake, rounded to hundredths.
	 * Example: 2.5 gives numerator 150 over 100, gcd 50, so "3/2"; 1.25 gives 25/100, reduced to
	 * "1/4".
	 */
	private static String formatFractionalOdds(float amount) {
		int numerator = Math.round(amount * 100) - 100;
		int denominator = 100;
		int gcd = gcd(numerator, denominator);
		int num = (int) ((float) numerator / gcd);
		int den = (int) ((float) denominator / gcd);
		return new StringBuilder().append(num).append("/").append(den).toString();
	}

	/**
	 * Recursive Euclid; gcd(0, 100) returns 100, so even odds of 1.0 format as "0/1".
	 */
	private static int gcd(int p, int q) {
		if (q == 0)
			return p;
		return gcd(q, p % q);
	}
	
	public static void reportEntry(Activity activity)
	{
		
		// "cv" carries the encrypted version code and "se" the encrypted device id; the same "se"
		// value identifies the device in UpdatePic.action.
		List<NameValuePair> entryParams = new ArrayList<NameValuePair>(2);
		entryParams.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils
				.getAppVersionCode(activity))));
		entryParams.add(new BasicNameValuePair("se", PocketUtils
				.encrypt(PocketUtils.getDeviceId(activity))));

		// The entry request runs on its own thread, so the Facebook sync below starts without
		// waiting for the server reply.
		PocketUtils.sendRequestWithProgress(activity,
				"Entry.action", entryParams, false);
		syncFacebookSession(activity);
		PocketUtils.initTapjoy(activity.getApplication());
	}
	
	/**
	 * MainApplication.betMode picks the list: 1 league bets, 2 top bets, anything else favorites.
	 * The position must be inside the chosen array or it throws ArrayIndexOutOfBoundsException.
	 */
	public static Bet getBet(int position)
	{
		Bet bet;
		switch (MainApplication.betMode) {
		case 1:
			bet = MainApplication.leagueBets[position];
			break;
		case 2:
			bet = MainApplication.topBets[position];
			break;

		default:
			bet =MainApplication.favoriteBets[position];
			break;
		}
		return bet;
		
	}

/**
 * Runs on the calling thread, including the blocking "me" request; any failure is printed and
 * leaves the cached picture unchanged.
 */
private static void syncFacebookSession(Activity activity)
{
	try
	{
		SharedPreferences sp = activity.getSharedPreferences(
				"facebook-session", Context.MODE_PRIVATE);
		
		MainApplication application = (MainApplication)activity.getApplication();
		
		application.facebook
				.setAccessToken(sp.getString("access_token", null));
		application.facebook.setAccessExpires(sp.getLong("expires_in", 0));
		
		String oldPic = sp.getString("picUrl", null);
		
		if(application.facebook.isSessionValid())
		{
			 Bundle bundle = new Bundle();
			 bundle.putString("fields", "picture");
			String response = application.facebook.request(
					"me", bundle);
			
			JSONObject userJson = new JSONObject(response);
			
			String newPic = userJson.isNull("picture")?null:userJson.getString("picture");
			// Uploads only when nothing is cached or the picture changed, so repeated launches
			// with the same picture send nothing.
			if(oldPic==null || (!oldPic.equals(newPic)))
			{
				List<NameValuePair> picParams = new ArrayList<NameValuePair>(
						1);
				picParams.add(new BasicNameValuePair("se", PocketUtils
						.encrypt(PocketUtils.getDeviceId(activity))));
				picParams.add(new BasicNameValuePair("pic", PocketUtils
						.encrypt(newPic)));
				
				PocketUtils.sendRequest(activity,
						"UpdatePic.action", picParams);
				
				// The new value is cached right after the upload is started, without waiting for
				// the server reply.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("picUrl",
						newPic);
				editor.commit();
			}
			
		}
	}catch(Exception e)
	{
		e.printStackTrace();
	}
	
	
	
}

}
