/*
 * Shows a leaderboard table from the reply passed in as the "response" extra. The first element
 * decides the layout: "sld" means a title string at index 2, the user's own row at index 3 and
 * entries from index 4; any other value puts the own row at index 2 and entries from index 3.
 * Element 1 is the user's position. Rows are built one by one into a TableLayout. Avatars load on
 * a background thread, and the handler posts each bitmap back to the thread that created the
 * activity.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.lang3.StringEscapeUtils;

public class LeaderboardsViewerActivity extends BaseActivity {

    /**
     * Created when the activity instance is created, so it is tied to the main looper.
     * ImageLoaderThread uses it to touch views off the worker thread.
     */
    final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_screen_layout);

		markCurrentItemInIcons(findViewById(R.id.top_menu_leaderboards_iv));

		final Bundle extras = getIntent().getExtras();

		String[] response = (String[]) extras.get("response");

		//Handle special leaderboards title
		int title = response[0].equals("sld") ? 3 : -1;
		//Handle special leaderboards title - end
		
		int leaderboardsList = 3;
		
		if(title != -1) {
			leaderboardsList = 4;

			TextView tv = new TextView(this);
			tv.setTextColor(Color.WHITE);
			tv.setText(response[2]);
			addView(this, tv);
		}
		
		String me = response[1];
		// Entry count. For example, a plain reply of length 8 gives 5 entries, at indexes 3 to 7.
		int leaderboards = response.length - leaderboardsList;


		if(leaderboards == 0) {

			TextView tv = new TextView(this);
			tv.setTextColor(Color.WHITE);
			tv.setText(R.string.leaderboards_empty);

			addView(this, tv);

		} else { // Following is to show leaderboards 

			final LayoutInflater inflater = getLayoutInflater();

			final TableLayout leaderboardsLayout = (TableLayout) inflater.inflate(R.layout.leaderboards, null); 
 
			// The own row goes first, taking its position label from response[1] and its data from
			// index 3 in the special layout or index 2 otherwise.
			addLeaderboardRow(inflater, response, me, title != -1 ? 3 : 2, leaderboardsLayout, true);

			int responsePointer = leaderboardsList;
			for(int i = 0; i < leaderboards; i++) {
				

				// Other rows are numbered from 1 in reply order, not taken from the data.
				addLeaderboardRow(inflater, response, String.valueOf(i+1), responsePointer, leaderboardsLayout, false); 

				responsePointer++;

			}

			addView(this, leaderboardsLayout);

		}

	}

	/**
	 * Each record holds name, avatar URL, net wins and coins, split on "___" after Java unicode
	 * escapes are undone. pos becomes the "N." label, and me switches the row to the own-row
	 * style.
	 */
	private void addLeaderboardRow(LayoutInflater inflater, String[] response, String pos, int responsePointer, 
			TableLayout tl, boolean me) {
		
		View leaderboardItem = inflater.inflate(R.layout.leaderboards_row, null);

		final TextView numberTV = (TextView) leaderboardItem.findViewById(R.id.leaderboards_number);
		ImageView pic = (ImageView) leaderboardItem.findViewById(R.id.leaderboards_pic);
		TextView nameTV = (TextView) leaderboardItem.findViewById(R.id.leaderboards_name);
		TextView netWinsTV = (TextView) leaderboardItem.findViewById(R.id.leaderboards_net_win);
		TextView coinsTV = (TextView) leaderboardItem.findViewById(R.id.leaderboards_coins);

		// own row in green, other rows in white
		
		final int color = me ? 0xFF006900 : Color.WHITE;

		numberTV.setTextColor(color);
		nameTV.setTextColor(color);
		netWinsTV.setTextColor(color);

		// Apache Commons Lang unescapes Java unicode (for names containing an Umlaut for example)
		
		String[] leaderboard = StringEscapeUtils.unescapeJava(response[responsePointer]).split("___");

		numberTV.setText(pos + ".");
		nameTV.setText(leaderboard[0]);
		String avatarURL = leaderboard[1];
		if(!avatarURL.equals(".")) { // "." means no picture
			(new ImageLoaderThread(pic, avatarURL)).start();
		}
		final String netWins = leaderboard[2];
		netWinsTV.setText(netWins);
		coinsTV.setText(leaderboard[3]);
		tl.addView(leaderboardItem);

		// The own row hides coins, shows a share icon, and is followed by a 3-pixel white divider
		// that separates it from the ranked rows.
		if(me) {
			coinsTV.setVisibility(View.GONE);
			ImageView facebookShare = (ImageView) leaderboardItem.findViewById(R.id.leaderboards_facebook_share);
			facebookShare.setVisibility(View.VISIBLE);
			facebookShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A position of "?" selects the message without a position; otherwise the
					// message includes the position.
					PocketUtils.runFacebookAuth(LeaderboardsViewerActivity.this, app, 
							pos.equals("?") ? 
									getString(R.string.leaderboards_share_msg_without_position, netWins) :
										getString(R.string.leaderboards_share_msg_with_position, pos, netWins));
				}
			});
			
			// create divider - white line
			View divider = new View(this);
			divider.setBackgroundColor(Color.WHITE);
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 3));
			
			tl.addView(divider);
			
		} 

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Opens a URL connection, decodes the stream into a bitmap, and posts setImageBitmap to the
	 * handler. Any failure is printed and the image stays as it was.
	 */
	public class ImageLoaderThread extends Thread {

		private ImageView imageView;
		private String url;
		
		public ImageLoaderThread(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}
		
		@Override
		public void run() {
			
			try {
				
				InputStream in = new URL(url).openConnection().getInputStream();
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				final ImageView target = imageView;
				
				handler.post(new Runnable() {            
					@Override
					public void run() {
							try {
								target.setImageBitmap(bitmap);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
