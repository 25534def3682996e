/*
 * Builds the single-bet history list from a server reply passed in as the "response" string-array
 * extra. Element 1 holds the bet count, and each later element is one bet whose fields are joined
 * by "___". Which fields a bet carries depends on the "isSettled" extra, so one cursor steps
 * through the reply and a second steps through each bet's fields. Each bet becomes an inflated row
 * added with addView, and the row's share icon posts a message built from that bet's own values.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HistorySingleBetsActivity extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_screen_layout);
		
		markCurrentItemInIcons(findViewById(R.id.top_menu_history_iv));
		
		app.trackPageView("HistorySingleBets");
		
		final Bundle extras = getIntent().getExtras();
		
		// response[1] must parse as an integer; otherwise parseInt throws and no rows are built.
		String[] response = (String[]) extras.get("response");
		final boolean isSettled = extras.getBoolean("isSettled");
		int bets = Integer.parseInt(response[1]);
		
		if(bets == 0) {
			
			app.trackEvent("HistorySingleBets", "No Bets-Single", "No Bets-Single", 1);

			TextView tv = new TextView(this);
			tv.setTextColor(Color.WHITE);
			tv.setText(isSettled ? R.string.no_bets_settled : R.string.no_bets_unsettled);
			
			addView(this, tv);
		
		} else {
			
			app.trackEvent("HistorySingleBets", "Bets-Single", "Bets-Single" + bets, bets);
			
			// Bet records start at index 2, and responsePointer moves forward one element at the
			// end of each loop pass.
			int responsePointer = 2;

			final LayoutInflater inflater = getLayoutInflater();

			// The pattern prints hours and minutes, for example 01h:30m. The UTC zone keeps the
			// device's offset from shifting a millisecond count.
			final SimpleDateFormat sdf = new SimpleDateFormat("HH'h':mm'm'");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


			for(int i = 0; i < bets; i++) {

				View historySingleLayout = inflater.inflate(R.layout.history_single_bets, null);

				TextView descriptionTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_description);
				TextView choiceTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_choice);
				TextView oddsTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_odds);
				TextView betAmountTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_bet_amount);
				TextView winAmountTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_win_amount);
				TextView resultTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_result);
				TextView timeLeftTV = (TextView) historySingleLayout.findViewById(R.id.bet_info_time_left);
				ImageView facebookIcon = (ImageView) historySingleLayout.findViewById(R.id.bet_info_facebook_share);
				ImageView correctWrongIV = (ImageView) historySingleLayout.findViewById(R.id.bet_info_correct_wrong_iv);

                // Fields come in this order: description, choice, odds as a float, the result
                // (settled only), the bet amount, the win amount, and the time left in
                // milliseconds (unsettled only). Either way a bet has six fields.
                String[] betItem = response[responsePointer].split("___");

                final String description = betItem[0]; 
				descriptionTV.setText(description);

				final String choice = betItem[1];
				choiceTV.setText(getString(R.string.bet_info_choice, choice));

				final String odds = PocketUtils.formatOdds(MainApplication.oddsFormat, Float.parseFloat(betItem[2]));
				oddsTV.setText(odds);

				// The optional fields shift the positions of the ones after them, so the index is
				// post-incremented instead of using fixed positions.
				int betItemPointer = 3;

				if(isSettled) {
					resultTV.setText(getString(R.string.bet_info_result, betItem[betItemPointer++]));
				} else {
					resultTV.setVisibility(View.GONE);
				}

				betAmountTV.setText(betItem[betItemPointer++]);

				final String winAmount = betItem[betItemPointer++];
				winAmountTV.setText(winAmount);

				// winAmount must be numeric. A value above 1 picks the correct icon and the
				// winning share message.
				final float winValue = Float.parseFloat(winAmount);

				if(isSettled) {
					timeLeftTV.setVisibility(View.GONE);
					correctWrongIV.setVisibility(View.VISIBLE);
					correctWrongIV.setImageResource(winValue > 1 ? R.drawable.correct : R.drawable.wrong);
				} else {
					long timeLeft = Long.parseLong(betItem[betItemPointer++]);

					// Whole days remaining. For example, 90000000 ms gives 1 day, and the rest
					// prints through sdf as 01h:00m, because a UTC hour field wraps every 24
					// hours.
					long timeLeftDays = timeLeft / (24 * 3600 * 1000); //86400000;

					final StringBuffer sb = new StringBuffer();

					if(timeLeftDays > 0) {
						sb.append(getString(R.string.days, timeLeftDays));
					}

					sb.append(PocketUtils.formatDate(sdf, timeLeft));
					timeLeftTV.setText(getString(R.string.bet_info_time_left, sb.toString()));

					correctWrongIV.setVisibility(View.GONE);
				}

				addView(this, historySingleLayout);

				// The listener captures this pass's final locals, so each row shares the values of
				// its own bet.
				facebookIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The winning message needs both a settled bet and a win value above 1.
						// Every other case, including an unsettled bet, uses the plain bet
						// message.
						if(isSettled && winValue > 1) { // Win Post
							
							app.trackEvent("HistorySingleBets", "FacebookShare", "Winning", 1);
							
							PocketUtils.runFacebookAuth(HistorySingleBetsActivity.this, app, 
									getString(R.string.post_fb_bet_win_history_wall_message,
											winAmount, description, choice, odds));
							
						} else { // Unsettled / Lost Post

							app.trackEvent("HistorySingleBets", "FacebookShare", "Unsettled / Lost", 1);
							
							PocketUtils.runFacebookAuth(HistorySingleBetsActivity.this, app, 
									getString(R.string.post_fb_wall_message, description, choice, odds));
						}
						
					}
				});
				
				responsePointer++;
				
			} // End For Loop

		}
	
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
}
