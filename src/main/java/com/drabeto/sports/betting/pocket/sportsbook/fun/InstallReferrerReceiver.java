/*
 * Handles the install-referrer broadcast. It stores the referrer in the "refPref" preferences
 * under "r", then passes the same intent on to two library receivers. Each step is in its own try
 * block, so a failure in one step does not stop the steps after it.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.appbrain.ReferrerReceiver;
import com.google.android.apps.analytics.AnalyticsReceiver;

/**
 * Receives the install referrer from the app store after install.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			String referrer = intent.getExtras().getString("referrer");
			// Null referrers and ones beginning with "utm_" are not stored; the library receivers
			// below still get the intent.
			if (referrer != null && !referrer.startsWith("utm_")) {
				SharedPreferences s = context.getSharedPreferences("refPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = s.edit();
				prefEditor.putString("r", referrer);
				prefEditor.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		try {
			//Library Referrer
			ReferrerReceiver referrerReceiver = new ReferrerReceiver();
			referrerReceiver.onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			//Library Analytics
			AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
			analyticsReceiver.onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
