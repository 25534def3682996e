/*
 * Leaderboard menu screen. On creation it asks the server for the leaderboard list. The button
 * handlers each send a leaderboard request with the device id and app version code, encrypted. The
 * public openViewer and updateSpecialButton methods act on a reply: one hands it to the viewer
 * screen, the other shows or hides the special-leaderboard button.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeaderboardsActivity extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_screen_layout);

		addInflatedView(this, R.layout.leaderboards_main);
	
		markCurrentItemInIcons(findViewById(R.id.top_menu_leaderboards_iv));
				
		app.trackPageView("LeaderboardsActivity");
		
		//Get the list of leaderboards
		List<NameValuePair> paramsGetLeaderboardsList = new ArrayList<NameValuePair>();
		// Every request carries the same two encrypted values: the device id as "se" and the app
		// version code as "cv".
		paramsGetLeaderboardsList.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
		paramsGetLeaderboardsList.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this)))); 
		PocketUtils.sendRequestWithProgress(this, "GetLeaderboardsList.action", paramsGetLeaderboardsList, true);

	}
	
	/**
	 * Returns a new mutable list on each call, so callers can append their own parameters without
	 * touching other requests.
	 */
	private List<NameValuePair> buildCommonParams() {
		//Get leaderboards
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
		params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this))));
		
		return params;
	}
	
	/**
	 * The handlers differ only in the event name and the encrypted "lbp" value they send: -1 here,
	 * 1 daily, 7 weekly and 30 monthly.
	 */
	public void getAlltimeLeaderboards(View v) {
		
		app.trackEvent("Leaderboards-Alltime", "Leaderboards-Alltime", "Leaderboards-Alltime", 1);

		List<NameValuePair> params = buildCommonParams();
		params.add(new BasicNameValuePair("lbp", PocketUtils.encrypt("-1")));
		PocketUtils.sendRequestWithProgress(this, "GetLeaderboards.action", params, true);

	}
	public void getDailyLeaderboards(View v) {
		
		app.trackEvent("Leaderboards-Daily", "Leaderboards-Daily", "Leaderboards-Daily", 1);

		List<NameValuePair> params = buildCommonParams();
		params.add(new BasicNameValuePair("lbp", PocketUtils.encrypt("1")));
		PocketUtils.sendRequestWithProgress(this, "GetLeaderboards.action", params, true);

	}
	public void getWeeklyLeaderboards(View v) {
		
		app.trackEvent("Leaderboards-Weekly", "Leaderboards-Weekly", "Leaderboards-Weekly", 1);

		List<NameValuePair> params = buildCommonParams();
		params.add(new BasicNameValuePair("lbp", PocketUtils.encrypt("7")));
		PocketUtils.sendRequestWithProgress(this, "GetLeaderboards.action", params, true);

	}
	public void getMonthlyLeaderboards(View v) {
		
		app.trackEvent("Leaderboards-Monthly", "Leaderboards-Monthly", "Leaderboards-Monthly", 1);

		List<NameValuePair> params = buildCommonParams();
		params.add(new BasicNameValuePair("lbp", PocketUtils.encrypt("30")));
		PocketUtils.sendRequestWithProgress(this, "GetLeaderboards.action", params, true);

	}
	
	/**
	 * This one calls a separate endpoint and sends no "lbp" value.
	 */
	public void getSpecialLeaderboards(View v) {
		
		app.trackEvent("Leaderboards-Special", "Leaderboards-Special", "Leaderboards-Special", 1);

		//Get leaderboards
		List<NameValuePair> params = buildCommonParams();
		params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
		params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this))));
		PocketUtils.sendRequestWithProgress(this, "GetSpecialLeaderboard.action", params, true);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Passes the whole reply array through unchanged. LeaderboardsViewerActivity reads it from the
	 * "response" extra.
	 */
	public void openViewer(String[] response) {
		Intent i = new Intent(this, LeaderboardsViewerActivity.class);
		i.putExtra("response", response);
		startActivity(i);
	}
	
	/**
	 * show or hide the special leaderboards button depending if there is a special
	 */
	public void updateSpecialButton(String[] response) {
		// Reads response[1], so the reply must have at least two elements. The value "." hides the
		// button; any other value becomes the button's label.
		String special = response[1];

		Button specialLeaderboardButton = (Button)findViewById(R.id.get_special_leaderboards_button);
		if (special.equals(".")) {
			specialLeaderboardButton.setVisibility(View.GONE);
		} else {
			specialLeaderboardButton.setText(response[1]);
			specialLeaderboardButton.setVisibility(View.VISIBLE);
		}
	}

}
