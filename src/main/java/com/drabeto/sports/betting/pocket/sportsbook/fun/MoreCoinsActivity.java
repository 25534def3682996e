package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.os.Bundle;

/** Ways to get more coins. */
public class MoreCoinsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen_layout);
	}

	/** Server reply "iac": a purchase confirmation. */
	public static void handleInAppCallback(String[] parts, Activity context) {
	}

	/** Server reply "fbc": the Facebook connect bonus. */
	public void handleFacebookConfirmation(String[] parts) {
	}
}
