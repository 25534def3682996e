package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brivatia.BrivaTiaMain;

public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// There may not always be a c2dm
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// The extra key is the package name plus ".c2dmInfo". If the extra is absent,
			// app.pendingNotification keeps its current value.
			C2dmInfo c2dmInfo = (C2dmInfo) b.get(getPackageName()
					+ ".c2dmInfo");
			if (c2dmInfo != null) {
				app.pendingNotification = c2dmInfo;
			}
		}

		// Init BrivaTia
		try {
			// An init failure is only logged and startup continues.
			BrivaTiaMain.initBrivaTia(this,
					"YOUR_BRIVATIA_LICENSE_KEY", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is very last thing to do
		PocketUtils.reportEntry(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The response is not read. Finishing keeps Back from returning to the splash screen.
	 */
	public void goToWelcome(String[] response) {
		// Welcome screen
		Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
		startActivity(welcomeIntent);
		// Finish me
		this.finish();
	}
}
