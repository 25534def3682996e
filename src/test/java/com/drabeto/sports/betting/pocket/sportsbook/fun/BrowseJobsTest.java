/*
 * Job test for browsing. It walks from the main screen's categories tab through a sport's
 * sub-types to its leagues, stars and ticks leagues there, and checks which bets the main screen
 * then shows. openLeagues does the walk, restored rebuilds the league list from saved state, and
 * row builds a row through the adapter. showBets waits for the star's server request to finish
 * before pressing the header button.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
	private AppDriver driver;

	@After
	public void stopServers() {
		driver.stop();
	}

	/** Categories, sub-sport and league lists from the main screen; the league list once shown. */
	private LeaguesActivity openLeagues(MainActivity main) {
		// Tab 1 holds the categories, and its list appears only once the server has answered.
		main.getSupportActionBar().setSelectedNavigationItem(1);
		AppDriver.waitFor(() -> AppDriver.find(main, ListView.class) != null);
		assertTrue(AppDriver.screen(main).contains("Soccer"));
		AppDriver.find(main, ListView.class).performItemClick(null, 1, 0);
		Activity subTypes = AppDriver.next(main, CategoriesFragment.SportSubTypeActivity.class);
		assertTrue(AppDriver.screen(subTypes).contains("England"));
		AppDriver.find(subTypes, ListView.class).performItemClick(null, 1, 0);
		LeaguesActivity leagues = AppDriver.next(subTypes, LeaguesActivity.class);
		AppDriver.waitFor(() -> AppDriver.find(leagues, ListView.class) != null);
		return leagues;
	}

	/** The league list as the system restores it from its saved state. */
	private static LeaguesActivity restored(LeaguesActivity leagues) {
		Bundle state = new Bundle();
		// Saves state as the system would, then builds a new activity from the same intent and
		// that state. The new one must load its leagues and stay open.
		new Instrumentation().callActivityOnSaveInstanceState(leagues, state);
		LeaguesActivity again = Robolectric.buildActivity(LeaguesActivity.class, leagues.getIntent()).setup(state).get();
		AppDriver.waitFor(() -> AppDriver.screen(again).contains("Premier League"));
		assertFalse(again.isFinishing());
		return again;
	}

	private static View row(LeaguesActivity leagues, int position) {
		ListView list = AppDriver.find(leagues, ListView.class);
		// Builds a fresh row from the adapter instead of reading a laid-out child, so rows can be
		// checked without scrolling.
		return list.getAdapter().getView(position, null, list);
	}

	/** Once the star's request is done, the header button opens the main screen on the given tab. */
	private static MainActivity showBets(LeaguesActivity leagues, int tab) {
		AppDriver.waitForRequests();
		LeaguesActivity.actionButton.performClick();
		MainActivity main = AppDriver.next(leagues, MainActivity.class);
		// The tab the main screen opens on tells which list it shows: 0 after starring, 3 after
		// ticking a league.
		assertEquals(tab, main.getSupportActionBar().getSelectedNavigationIndex());
		return main;
	}

	@Test
	public void browseStarsFavouritesAndOpensFavouriteThenPickedLeaguesBets() throws Exception {
		driver = new AppDriver("browse-device-1");
		MainActivity main = driver.playAsGuest();
		// A new guest starts with no favourites.
		assertTrue(MainApplication.noFavorites);

		LeaguesActivity leagues = restored(openLeagues(main));
		// The star is clicked on the restored list, so the restored rows must still work.
		row(leagues, 1).findViewById(R.id.imgFavorites).performClick();
		main = showBets(leagues, 0);
		String favourites = AppDriver.screen(main);
		assertTrue(favourites, favourites.contains("Arsenal v Chelsea(Premier League)"));
		assertFalse(favourites.contains("Leeds v Norwich"));

		leagues = openLeagues(main);
		View premierLeague = row(leagues, 1);
		assertEquals(R.drawable.favorite_yes, shadowOf(((ImageView) premierLeague
				.findViewById(R.id.imgFavorites)).getDrawable()).getCreatedFromResId());
		// Clicking the set star again unstars it, and the header button stays shown.
		premierLeague.findViewById(R.id.imgFavorites).performClick();
		assertEquals(View.VISIBLE, LeaguesActivity.actionButton.getVisibility());
		// The list recycles the Premier League row for the Championship.
		ListView list = AppDriver.find(leagues, ListView.class);
		// Passing the old row as convertView makes the adapter rebind it to position 2.
		View championship = list.getAdapter().getView(2, premierLeague, list);
		assertEquals("Championship", ((TextView) championship.findViewById(R.id.txtTitle)).getText().toString());
		((CheckBox) championship.findViewById(R.id.itemCheckBox)).setChecked(true);
		// The tick set on the recycled row must not follow it back to position 1.
		assertFalse(((CheckBox) list.getAdapter().getView(1, championship, list).findViewById(R.id.itemCheckBox)).isChecked());
		String leagueBets = AppDriver.screen(showBets(leagues, 3));
		assertTrue(leagueBets, leagueBets.contains("Leeds v Norwich(Championship)"));
		assertFalse(leagueBets.contains("Arsenal"));

		// With the star taken off above, a restart from the splash goes straight to the main
		// screen and again finds no favourites.
		AppDriver.next(driver.start(), MainActivity.class);
		assertTrue(MainApplication.noFavorites);
	}
}
