/*
 * Handles the three C2DM broadcast actions this app registers for: incoming messages, registration
 * results and unregistration. A message payload is split into a numeric code, a title, a body and
 * a fourth field. The code decides what tapping the notification opens. Registration and
 * unregistration only send the encrypted device id, plus the registration id when registering, to
 * the server through PocketUtils.sendRequest. The "notify" setting suppresses messages only, so
 * the server always learns the current registration state.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class C2DMRegistrationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.w("C2DM", "Registration Receiver called");
		
		// With notifications turned off messages are dropped; registration still reaches the server.
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The preference defaults to true, so a device that never stored "notify" still shows
		// messages.
		if (!prefs.getBoolean("notify", true) && "com.google.android.c2dm.intent.RECEIVE".equals(action))
		{
			return;
		}
		
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
		{
			Log.w("C2DM", "Received new C2DM message from Server");
			String payload = intent.getStringExtra("payload");
			String error = intent.getStringExtra("error");
			NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The payload must hold at least four "___"-separated fields with a numeric first
			// field, for example "2___Title___Body___Text" gives code 2, title "Title", body
			// "Body" and message "Text". Fewer fields throw ArrayIndexOutOfBoundsException and a
			// non-numeric code throws NumberFormatException, both before any notification is
			// built.
			String[] fields = payload.split("___");
			int code = Integer.parseInt(fields[0]);
			String customTitle = fields[1];
			String messageBody = fields[2];
			Intent notificationIntent = null;
			// The C2dmInfo built here reaches the tapped activity only for codes 0 and 2.
			C2dmInfo c2dmInfo = new C2dmInfo();
			c2dmInfo.setId(code);
			c2dmInfo.setMessage(fields[3]);
			
			switch (code)
			{
				case 0:
				case 2:
					// The extra key is prefixed with the package name, and the receiving activity
					// must read it with the same key.
					String c2dmInfoKey = context.getPackageName() + ".c2dmInfo";
					notificationIntent = new Intent(context, SplashActivity.class);
					notificationIntent.putExtra(c2dmInfoKey, c2dmInfo);
					break;
				case 1:	// Open the link sent in the message
					// For code 1 the fourth field is parsed as a URI and opened by whichever app
					// handles ACTION_VIEW for it.
					notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fields[3]));
					break;
				default:	// Another code opens the app
					notificationIntent = new Intent(context, SplashActivity.class);
					break;
			}
			
			Notification notification = new Notification(R.drawable.ic_launcher, customTitle, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// FLAG_UPDATE_CURRENT with request code 0 makes a matching pending intent take the
			// extras of the newest message instead of keeping old ones.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, customTitle, messageBody, contentIntent);
			// The tag and id are fixed, so each new message replaces the previous notification
			// instead of adding another.
			mNM.notify(context.getPackageName() + "c2dmMsg", 2, notification);
			Log.d("C2DM", ": Received new C2DM message from Server = " + payload + ", error = " + error);
		}
		else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
		{
			String error = intent.getStringExtra("error");
			// When the error extra is present, nothing is sent to the server and the failure is
			// only logged.
			if (error != null)
			{
				handleRegistrationError(error);
			}
			else
			{
				String registrationId = intent.getStringExtra("registration_id");
				Log.d("C2DM", "Received: registrationId = " + registrationId + ", error = " + error);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Both values go through PocketUtils.encrypt: "se" carries the device id and "c2r"
				// carries the registration id.
				params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(context))));
				params.add(new BasicNameValuePair("c2r", PocketUtils.encrypt(registrationId)));
				PocketUtils.sendRequest(context, "RegisterC2DM.action", params);
			}
		}
		else if ("com.google.android.c2dm.intent.UNREGISTER".equals(action))
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(context))));
			PocketUtils.sendRequest(context, "UnregisterC2DM.action", params);
		}
	}
	
	/**
	 * Only logs the error code, and codes not listed here produce just the generic "registration
	 * failed" line.
	 */
	private void handleRegistrationError(String error)
	{
		Log.d("c2dm", "registration failed");
		if ("SERVICE_NOT_AVAILABLE".equals(error))
			Log.d("c2dm", "SERVICE_NOT_AVAILABLE");
		else if ("ACCOUNT_MISSING".equals(error))
			Log.d("c2dm", "ACCOUNT_MISSING");
		else if ("AUTHENTICATION_FAILED".equals(error))
			Log.d("c2dm", "AUTHENTICATION_FAILED");
		else if ("TOO_MANY_REGISTRATIONS".equals(error))
			Log.d("c2dm", "TOO_MANY_REGISTRATIONS");
		else if ("INVALID_SENDER".equals(error))
			Log.d("c2dm", "INVALID_SENDER");
		else if ("PHONE_REGISTRATION_ERROR".equals(error))
			Log.d("c2dm", "PHONE_REGISTRATION_ERROR");
	}
}
