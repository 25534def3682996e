/*
 * Shows the legs of one multi bet from the "response" string array in the intent. Element 1 holds
 * the leg count, and each following element is one "___"-separated leg record. Each leg is
 * inflated into a row and marked won, lost or pending. Counts, share text and the product of all
 * leg odds are collected along the way. The share button then picks one of six Facebook post
 * templates from those counts and hands the text to PocketUtils.runFacebookAuth.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HistoryMultiBetDetailsActivity extends BaseActivity
{
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy, hh:mm a");

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen_layout);
		markCurrentItemInIcons(findViewById(R.id.top_menu_history_iv));
		app.trackPageView("HistoryMultiBets");
		// The intent that started this activity carries the response lines of the multi bet to show
		String response[] = (String[])getIntent().getExtras().get("response");
		addInflatedView(this, R.layout.facebook_share);
		// The array must hold at least betCount + 2 elements, because leg records start at index
		// 2.
		int betCount = Integer.parseInt(response[1]);
		
		LayoutInflater inflater = getLayoutInflater();
		// Formats a duration, not a clock time, and UTC keeps the device's offset out of it, so
		// 5,400,000 ms shows as "01h:30m".
		SimpleDateFormat df = new SimpleDateFormat("HH'h':mm'm'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuffer wonTexts = new StringBuffer();
		StringBuffer pendingTexts = new StringBuffer();
		StringBuffer lostTexts = new StringBuffer();
		int unsettledCount = 0;
		int lostCount = 0;
		int winCount = 0;
		// Multiplies every leg's odds, pending legs included, so legs at 1.5 and 2.0 give 3.0.
		float odds = 1f;
		
		// i counts legs while j walks the array from index 2 in step with it.
		for (int i = 0, j = 2; i < betCount; i++, j++)
		{
			View linearLayout = inflater.inflate(R.layout.history_multi_bet_details, null);
			TextView bet_info_description = (TextView)linearLayout.findViewById(R.id.bet_info_description);
			ImageView bet_info_correct_wrong_iv = (ImageView)linearLayout.findViewById(R.id.bet_info_correct_wrong_iv);
			TextView bet_info_choice = (TextView)linearLayout.findViewById(R.id.bet_info_choice);
			TextView bet_info_odds = (TextView)linearLayout.findViewById(R.id.bet_info_odds);
			TextView bet_info_result = (TextView)linearLayout.findViewById(R.id.bet_info_result);
			TextView bet_info_time_left = (TextView)linearLayout.findViewById(R.id.bet_info_time_left);

			// Fields come in the order description, settled flag, win flag, choice and odds,
			// followed by the result when settled or the remaining milliseconds when not. A flag
			// is true only when it is exactly "1".
			String[] b = response[j].split("___");
			int k = 0;
			String description = b[k++];
			bet_info_description.setText(description);
			boolean isSettled = b[k++].equals("1");
			boolean isWin = b[k++].equals("1");
			String myChoice = b[k++]; 
			bet_info_choice.setText(getString(R.string.bet_info_choice, myChoice));
			float betOdds = Float.parseFloat(b[k++]);
			// oddsText follows MainApplication.oddsFormat and is reused in the share lines.
			String oddsText = PocketUtils.formatOdds(MainApplication.oddsFormat, betOdds);
			odds *= betOdds;
			bet_info_odds.setText(oddsText);
			
			if (isSettled)
			{
				bet_info_correct_wrong_iv.setImageResource(isWin ? R.drawable.correct : R.drawable.wrong);
				String result = b[k++];
				bet_info_result.setText(getString(R.string.bet_info_result, result));
				bet_info_time_left.setVisibility(View.GONE);
				// Facebook share
				if (isWin)
				{
					app.trackEvent("HistoryMultiBets", "isWin", "isWin " + betCount, betCount);
					winCount++;
					// Each won or pending leg adds one line of description, choice and odds, and
					// lost legs also include the actual result.
					wonTexts.append(description + "  (" + myChoice + ", " + getString(R.string.odds, oddsText) + ")\n");
				}
				else
				{
					app.trackEvent("HistoryMultiBets", "isLoss", "isLoss " + betCount, betCount);
					lostTexts.append(description + " (" + getString(R.string.i_chose_wrong_fb, myChoice, result) + ")\n");
					lostCount++;
				}
			}
			else
			{
				unsettledCount++;
				bet_info_correct_wrong_iv.setVisibility(View.GONE);
				bet_info_result.setVisibility(View.GONE);
				
				long milliseconds = Long.parseLong(b[k++]);
				// Whole days are shown separately because HH wraps at 24, so 90,000,000 ms gives 1
				// day plus "01h:00m".
				long days = milliseconds / DateUtils.DAY_IN_MILLIS;
				StringBuffer buffer = new StringBuffer();
				if (days > 0)
				{
					buffer.append(getString(R.string.days, days));
				}
				buffer.append(PocketUtils.formatDate(df, milliseconds));
				bet_info_time_left.setText(getString(R.string.bet_info_time_left, buffer.toString()));
				// Facebook share
				pendingTexts.append(description + "  (" + myChoice + ", " + getString(R.string.odds, oddsText) + ")\n");
			}
			
			addView(this, linearLayout);
		}
		
		// The click listener reads these final copies, which hold the totals after every leg was
		// processed.
		final int finalUnsettled = unsettledCount;
		final int finalLost = lostCount;
		final int finalWon = winCount;
		final float finalOdds = odds;
		final ImageView facebookShare = (ImageView)findViewById(R.id.bet_info_facebook_share);
		facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	app.trackEvent("HistoryMultiBets", "FacebookShare-MultiBetDetails", finalUnsettled + ", " + 
            		finalLost + ", " + finalWon, 1);
            	// With no pending legs the settled templates are used. Lost legs with at least one
            	// win use the template carrying both won and lost text, losses only use the lost
            	// text, and no losses mean every leg won. For example, 1 won, 1 lost and 0 pending
            	// select post_fb_multi_bet_lost_with_winning_bets_settled.
            	if (finalUnsettled == 0)
            	{
            		if (finalLost > 0)
            		{
            			if (finalWon > 0)
            			{
                		    PocketUtils.runFacebookAuth(HistoryMultiBetDetailsActivity.this, app, getString(R.string.post_fb_multi_bet_lost_with_winning_bets_settled,
                		    	PocketUtils.formatOdds(MainApplication.oddsFormat, finalOdds), wonTexts.toString(), lostTexts.toString()));
            			}
            			else
            			{
                		    PocketUtils.runFacebookAuth(HistoryMultiBetDetailsActivity.this, app, getString(R.string.post_fb_multi_bet_lost_without_winning_bets_settled,
                		    	PocketUtils.formatOdds(MainApplication.oddsFormat, finalOdds), lostTexts.toString()));
            			}
            		}
            		else
            		{
            			PocketUtils.runFacebookAuth(HistoryMultiBetDetailsActivity.this, app, getString(R.string.post_fb_multi_bet_won_settled,
                			PocketUtils.formatOdds(MainApplication.oddsFormat, finalOdds), wonTexts.toString()));
            		}
            	}
            	else
            	{
            		// Same three-way split as above, but each of these templates also receives the
            		// pending legs' text.
            		if (finalLost > 0)
            		{
            			if (finalWon > 0)
            			{
            				PocketUtils.runFacebookAuth(HistoryMultiBetDetailsActivity.this, app, getString(R.string.post_fb_multi_bet_lost_with_winning_bets_unsettled,
            					PocketUtils.formatOdds(MainApplication.oddsFormat, finalOdds), wonTexts.toString(), lostTexts.toString(), pendingTexts.toString()));
            			}
            			else
            			{
            				PocketUtils.runFacebookAuth(HistoryMultiBetDetailsActivity.this, app, getString(R.string.post_fb_multi_bet_lost_without_winning_bets,
                			    	PocketUtils.formatOdds(MainApplication.oddsFormat, finalOdds), lostTexts.toString(), pendingTexts.toString()));
            			}
            		}
            		else
            		{
            			PocketUtils.runFacebookAuth(HistoryMultiBetDetailsActivity.this, app, getString(R.string.post_fb_multi_bet_winning_unsettled,
            					PocketUtils.formatOdds(MainApplication.oddsFormat, finalOdds), wonTexts.toString(), pendingTexts.toString()));
            		}
            	}
            }
        });
	}
}
