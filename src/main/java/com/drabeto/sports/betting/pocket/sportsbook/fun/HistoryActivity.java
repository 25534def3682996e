/*
 * Serves as the history menu screen. Each get* method takes an unused View so it can serve as a
 * click handler, and posts the encrypted device id and app version code to one server action
 * through PocketUtils.sendRequestWithProgress. The open* methods take a response string array and
 * start the single-bet or multi-bet list activity with that array under "response" and a matching
 * "isSettled" flag. When launched with extras, onCreate immediately requests a history type.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HistoryActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen_layout);
		addInflatedView(this, R.layout.history_main);
		markCurrentItemInIcons(findViewById(R.id.top_menu_history_iv));
		app.trackPageView("History");
		// Open the history type that came with a c2dm message, if any.
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 for a missing key, so any launch carrying extras without this key
		// requests settled single bets. Type 1 requests settled multi bets, and any other value is
		// only tracked.
		if (bundle != null)
		{
			String historyTypeKey = getPackageName() + ".c2dmHistoryType";
			int type = bundle.getInt(historyTypeKey);
			switch (type)
			{
				case 0:
					app.trackPageView("History-C2dm-Single");
					// Null is passed because these handlers never read their View argument.
					getSettledSingleBets(null);
					break;
				case 1:
					app.trackPageView("History-C2dm-Multi");
					getSettledMultiBets(null);
					break;
				default:
					app.trackPageView("History-C2dm-Both");
					break;
			}
		}
	}
	
    /**
     * Builds a fresh list on each call, with "se" holding the device id and "cv" the app version
     * code, both encrypted.
     */
    private List<NameValuePair> buildRequestParams() {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
		params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this))));
		return params;
    }
    
    public void getUnsettledSingleBets(View v)
    {
    	PocketUtils.sendRequestWithProgress(this, "GetUnSettledSingleBets.action", buildRequestParams(), true);
    }
    
    public void getUnsettledMultiBets(View v)
    {
    	PocketUtils.sendRequestWithProgress(this, "GetUnSettledMultiBets.action", buildRequestParams(), true);
    }
	
	public void getSettledSingleBets(View v)
	{
		PocketUtils.sendRequestWithProgress(this, "GetSettledSingleBets.action", buildRequestParams(), true);
	}
	
	public void getSettledMultiBets(View v)
	{
		PocketUtils.sendRequestWithProgress(this, "GetSettledMultiBets.action", buildRequestParams(), true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The four open* methods differ only in target activity and the "isSettled" value, and
	 * HistoryMultiBetsActivity reads both extras.
	 */
	public void openSettledSingleBets(String[] response)
	{
		Intent intent = new Intent(this, HistorySingleBetsActivity.class);
		intent.putExtra("response", response);
		intent.putExtra("isSettled", true);
		startActivity(intent);
	}
	
	public void openUnsettledSingleBets(String[] response)
	{
		Intent intent = new Intent(this, HistorySingleBetsActivity.class);
		intent.putExtra("response", response);
		intent.putExtra("isSettled", false);
		startActivity(intent);
	}
	
	public void openSettledMultiBets(String[] response)
	{
		Intent intent = new Intent(this, HistoryMultiBetsActivity.class);
		intent.putExtra("response", response);
		intent.putExtra("isSettled", true);
		startActivity(intent);
	}
	
	public void openUnsettledMultiBets(String[] response)
	{
		Intent intent = new Intent(this, HistoryMultiBetsActivity.class);
		intent.putExtra("response", response);
		intent.putExtra("isSettled", false);
		startActivity(intent);
	}
}
