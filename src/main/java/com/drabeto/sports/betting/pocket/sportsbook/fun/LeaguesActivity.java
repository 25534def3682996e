/*
 * Lists the leagues for one sub-sport and lets the user pick which bets to open. onCreate looks up
 * the sub-sport id from the 1-based "index" extra and requests the leagues. showLeagues turns the
 * reply into LeagueItem objects and puts a LeaguesFragment in as the content view. The fragment's
 * header button leads to either a favorites request or an all-leagues request, depending on
 * MainApplication.noFavorites. The openLeagueBets and openFavoriteBets methods store the parsed
 * bets in static fields and return to MainActivity. actionButton and selectionCount are static and
 * shared with the fragment and updateActionButton.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LeaguesActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;
	
	/**
	 * Assigned in onCreateView, so it is null until the fragment has built its view.
	 * updateActionButton relies on that having happened first.
	 */
	public static Button actionButton;
	/**
	 * Shared count of selected leagues; in first-run mode, zero hides the header button.
	 */
	public static int selectionCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try { 

			// portrait only
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Orientation and theme are set before super.onCreate so they apply when the activity
			// is created.
			setTheme(R.style.Theme_Sherlock_Light);
			
			super.onCreate(savedInstanceState);

			actionBar = getSupportActionBar();
			actionBar.setDisplayShowTitleEnabled(false);			
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			final Bundle extras = getIntent().getExtras();
			
			int subSportTypeId = 0;
			try {
				// The "index" extra is 1-based into leagueChoices. A failure here finishes the
				// activity without a request.
				subSportTypeId = MainApplication.leagueChoices.get(extras.getInt("index") - 1).getChoice();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
			
			List<NameValuePair> paramsGetLeagues = new ArrayList<NameValuePair>(3);
			paramsGetLeagues.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this))));
			paramsGetLeagues.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
			paramsGetLeagues.add(new BasicNameValuePair("sst", PocketUtils.encrypt(String.valueOf(subSportTypeId))));
			
			PocketUtils.sendRequestWithProgress(this, "GetLeagues.action", paramsGetLeagues, true);

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * In first-run mode shows the header button only while at least one league is selected; in
	 * regular mode it always shows.
	 */
	public synchronized void updateActionButton() {

		if(MainApplication.noFavorites && LeaguesActivity.selectionCount == 0) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Element 0 is skipped. Each later element is id___name___flag, where the id must parse as an
	 * integer and "t" marks a favorite. For example, "12___Premier___t" gives league 12 as a
	 * favorite.
	 */
	public void showLeagues(String[] responseParts) {

		ArrayList<LeagueItem> leagueItems = new ArrayList<LeagueItem>();
		
		for(int i = 1; i < responseParts.length; i++) {
			
			String[] leagueItem = responseParts[i].split("___");

			LeagueItem item = new LeagueItem();
			item.setLeagueId(Integer.parseInt(leagueItem[0]));
			item.setName(leagueItem[1]);
			item.setFavorite(leagueItem[2].equals("t"));
			
			leagueItems.add(item);
		
		}
			
		LeaguesFragment fragment = new LeaguesFragment(leagueItems);
		// The activity's extras are passed to the fragment as its arguments. replace swaps out any
		// earlier fragment in the content view.
		fragment.setArguments(getIntent().getExtras());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(android.R.id.content, fragment).commit();
	}

	public static class LeaguesFragment extends SherlockFragment {

		private ArrayList<LeagueItem> leagueItems;

		/** Restored by the system with no leagues; the activity's new GetLeagues reply replaces it. */
		public LeaguesFragment() {
			this(new ArrayList<LeagueItem>());
		}

		public LeaguesFragment(ArrayList<LeagueItem> leagueItems) {
			this.leagueItems = leagueItems;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// With no container the fragment shows no view.
			if(container == null) {
				return null;
			}

			LinearLayout leaguesMainLayout = (LinearLayout) inflater.inflate(R.layout.top_bets, null);

			ListView lv = (ListView) inflater.inflate(R.layout.list_helper, null);


			View headerView = inflater.inflate(R.layout.listview_header, null);

			actionButton = (Button)headerView.findViewById(R.id.actionButton);

			// Show Default Leagues - not favorites
			if (MainApplication.noFavorites) {
				if(LeaguesActivity.selectionCount == 0) {
					actionButton.setVisibility(View.GONE);
				} else {
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setText(R.string.list_header_action_button_text_favorite);
				}
			} else {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.list_header_action_button_text);
			}

			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MainApplication.noFavorites) {
						if(LeaguesActivity.selectionCount == 0) {
							PocketUtils.showPopup(getActivity(),
									getString(R.string.close),
									null,
									getString(R.string.no_selections_title),
									getString(R.string.no_selections_text),
									R.drawable.alert,
									-1);
						} else {
							
							// The mode changes before the request, so a later view build takes the
							// regular-mode branches.
							MainApplication.noFavorites = false;
							
							List<NameValuePair> params = new ArrayList<NameValuePair>(2);
							params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(getActivity()))));
							params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(getActivity()))));
							
							PocketUtils.sendRequestWithProgress(getActivity(), "GetFavoritesBets.action", params, true);
						}
					} else {
						// In regular mode at least one league in selectedLeagueIds is required.
						if(MainApplication.selectedLeagueIds.size() == 0) {
							PocketUtils.showPopup(getActivity(),
									getString(R.string.close),
									null,
									getString(R.string.no_selections_title),
									getString(R.string.no_selections_text),
									R.drawable.alert,
									-1);
						} else {
							// For a standard collection, toString gives something like [3, 7].
							// substring strips the brackets, so "lid" carries 3, 7.
							String asLeagues = MainApplication.selectedLeagueIds.toString();

							List<NameValuePair> params = new ArrayList<NameValuePair>(2);
							params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(getActivity()))));
							params.add(new BasicNameValuePair("lid", PocketUtils.encrypt(
									asLeagues.substring(1, asLeagues.length() - 1))));

							PocketUtils.sendRequestWithProgress(getActivity(), "AllLeaguesBets.action", params, true);
						}
					}
				}
			});

			TextView headerText = ((TextView) headerView.findViewById(R.id.txtHeader));

			headerText.setText(MainApplication.noFavorites ? R.string.list_header_text_leagues_no_favorites : R.string.list_header_text_leagues);
			lv.addHeaderView(headerView);


			LeagueAdapter adapter = new LeagueAdapter(getActivity(), R.layout.listview_leagues_item, leagueItems);
			lv.setAdapter(adapter);

			// The list scrolls by itself, so the scroll container is hidden and the list goes into
			// the non-scrolling container.
			ScrollView ml = (ScrollView) leaguesMainLayout.findViewById(R.id.dynamic_content_sv);
			ml.setVisibility(View.GONE);

			LinearLayout ll = (LinearLayout) leaguesMainLayout.findViewById(R.id.dynamic_content_ll_no_scroll);
			ll.setVisibility(View.VISIBLE);

			ll.addView(lv);

			return leaguesMainLayout;
		}

	}
	
	/**
	 * The parsed bets go through a static field, not the intent. CLEAR_TOP brings an existing
	 * MainActivity to the front, and the "t" extra tells it which field to read.
	 */
	public void openLeagueBets(String[] response) {
		
		MainApplication.leagueBets = MainActivity.parseBets(response);
		
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(getPackageName() + ".leagueBets", "t");
		startActivity(i);
		
	}
	
	public void openFavoriteBets(String[] response) {
		
		MainApplication.favoriteBets = MainActivity.parseBets(response);
		
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(getPackageName() + ".favoriteBets", "t");
		startActivity(i);
		
	}

}
