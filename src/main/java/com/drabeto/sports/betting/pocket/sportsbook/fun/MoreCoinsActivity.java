/*
 * Shows the coins layout inside the main screen layout. Facebook connect and the offer wall are
 * started through WelcomeActivity and PocketUtils, and the Facebook login result comes back
 * through onActivityResult.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Ways to get more coins: connecting Facebook (a one-time bonus) and the offer wall. The server's
 * confirmation ("fbc", or "iac" for a purchase: balance, title, message) sets the balance and
 * returns result 3, with which the tab screens show the popup.
 */
public class MoreCoinsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen_layout);
		addInflatedView(this, R.layout.more_coins);
		app.trackPageView("MoreCoins");
	}

	public void connectFacebookClick(View view) {
		WelcomeActivity.connectFacebook(app, this, true);
	}

	public void offersClick(View view) {
		PocketUtils.showTapjoyOffers(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1444 carries the Facebook login result. It must reach authorizeCallback
		// before the profile is fetched. Every other code goes to BaseActivity.
		if (requestCode == 1444) {
			app.facebook.authorizeCallback(requestCode, resultCode, data);
			WelcomeActivity.fetchFacebookProfile(app, this, true);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Server reply "iac": a purchase confirmation. */
	public static void handleInAppCallback(String[] parts, Activity context) {
		// parts[1] must parse as a float, and parts[2] and parts[3] must exist. The result is set
		// before finish so the calling tab screen receives 3 and shows the popup text.
		MainApplication.balance = Float.parseFloat(parts[1]);
		MainApplication app = (MainApplication) context.getApplication();
		app.popupTitle = parts[2];
		app.popupMessage = parts[3];
		context.setResult(3);
		context.finish();
	}

	/** Server reply "fbc": the Facebook connect bonus. */
	public void handleFacebookConfirmation(String[] parts) {
		handleInAppCallback(parts, this);
	}
}
