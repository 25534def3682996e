/*
 * Lists the user's multi bets from the "response" string array. Element 1 holds the count, and
 * each following element is a "___" record of bet id, placement time, stake, odds and win amount.
 * A zero count shows a single message chosen by the "isSettled" extra. Tapping a row posts that
 * bet's id to GetMultiBetDetails.action, and openMultiBetDetails forwards a response array to
 * HistoryMultiBetDetailsActivity.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HistoryMultiBetsActivity extends BaseActivity
{
	/**
	 * Uses a 12-hour clock with an AM/PM marker, in the device's default time zone and locale.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy, hh:mm a");
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen_layout);
		markCurrentItemInIcons(findViewById(R.id.top_menu_history_iv));
		app.trackPageView("HistoryMultiBets");
		// The intent that started this activity must contain data about the set of bets to show
		final Bundle bundle = getIntent().getExtras();
		String values[] = (String[])bundle.get("response");
		// Defaults to false when the extra is missing, which selects the unsettled wording.
		final boolean isSettled = bundle.getBoolean("isSettled");
		int betCount = Integer.parseInt(values[1]);

		if (betCount == 0)
		{
			app.trackEvent("HistoryMultiBets", "No Bets-Multi", "No Bets-Multi", 1);
			TextView textView = new TextView(this);
			textView.setTextColor(Color.WHITE);
			textView.setText(isSettled ? R.string.no_bets_settled : R.string.no_bets_unsettled);
			addView(this, textView);
		}
		else
		{
			app.trackEvent("HistoryMultiBets", "Bets-Multi", "Bets-Multi" + betCount, betCount);
        	TextView textView = new TextView(this);
			textView.setTextColor(Color.WHITE);
			textView.setText(R.string.click_on_bet_for_details);
			addView(this, textView);
			
			// Get the layout inflater
			LayoutInflater inflater = getLayoutInflater();
			int j = 2;
			
			for (int i = 0; i < betCount; i++, j++)
			{
				final View linearLayout = inflater.inflate(R.layout.history_multi_bets, null);
				TextView bet_info_bet_id = (TextView)linearLayout.findViewById(R.id.bet_info_bet_id);
				TextView bet_info_time_placed = (TextView)linearLayout.findViewById(R.id.bet_info_time_placed);
				TextView bet_info_odds = (TextView)linearLayout.findViewById(R.id.bet_info_odds);
				TextView bet_info_bet_amount = (TextView)linearLayout.findViewById(R.id.bet_info_bet_amount);
				TextView bet_info_win_amount = (TextView)linearLayout.findViewById(R.id.bet_info_win_amount);

				// Record fields, in order, are bet id, placement time in epoch milliseconds, stake
				// text, odds and win amount text.
				String[] b = values[j].split("___");
				// Declared final so each row's click listener captures its own bet id.
				final int betId = Integer.parseInt(b[0]);
				bet_info_bet_id.setText(getString(R.string.bet_info_bet_id, betId));
				long time = Long.parseLong(b[1]);
				bet_info_time_placed.setText(getString(R.string.bet_info_time_placed, formatPlacedTime(time)));
				bet_info_bet_amount.setText(b[2]);
				String odds = PocketUtils.formatOdds(MainApplication.oddsFormat, Float.parseFloat(b[3]));
				bet_info_odds.setText(getString(R.string.bet_info_multi_odds, odds));
				bet_info_win_amount.setText(getString(R.string.bet_info_win_amount_with_param, b[4]));
				addView(this, linearLayout);
				linearLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The capacity is only an initial size, and the list grows to hold all
						// three parameters.
						List<NameValuePair> params = new ArrayList<NameValuePair>(1);
					    params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(HistoryMultiBetsActivity.this))));
					    params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(HistoryMultiBetsActivity.this))));
					    // The bet id is sent encrypted under "mbi" alongside the same device and
					    // version fields used elsewhere.
					    params.add(new BasicNameValuePair("mbi", PocketUtils.encrypt(String.valueOf(betId))));
					    PocketUtils.sendRequestWithProgress(HistoryMultiBetsActivity.this, "GetMultiBetDetails.action", params, true);
					}
				});
			}
		}
	}
	
	/**
	 * Takes epoch milliseconds and formats them with the shared class-level format.
	 */
	public static String formatPlacedTime(long time)
	{
		Date date = new Date(time);
		return dateFormat.format(date);
	}
	
	/**
	 * Passes the response array through unchanged under "response", the key
	 * HistoryMultiBetDetailsActivity reads.
	 */
	public void openMultiBetDetails(String[] response)
	{
		Intent intent = new Intent(this, HistoryMultiBetDetailsActivity.class);
		intent.putExtra("response", response);
		startActivity(intent);
	}
}
