package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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

	private static View row(LeaguesActivity leagues, int position) {
		ListView list = AppDriver.find(leagues, ListView.class);
		return list.getAdapter().getView(position, null, list);
	}

	/** Once the star's request is done, the header button opens the main screen on the given tab. */
	private static MainActivity showBets(LeaguesActivity leagues, int tab) {
		AppDriver.waitForRequests();
		LeaguesActivity.actionButton.performClick();
		MainActivity main = AppDriver.next(leagues, MainActivity.class);
		assertEquals(tab, main.getSupportActionBar().getSelectedNavigationIndex());
		return main;
	}

	@Test
	public void browseStarsFavouritesAndOpensFavouriteThenPickedLeaguesBets() throws Exception {
		driver = new AppDriver("browse-device-1");
		MainActivity main = driver.playAsGuest();
		assertTrue(MainApplication.noFavorites);

		LeaguesActivity leagues = openLeagues(main);
		row(leagues, 1).findViewById(R.id.imgFavorites).performClick();
		main = showBets(leagues, 0);
		String favourites = AppDriver.screen(main);
		assertTrue(favourites, favourites.contains("Arsenal v Chelsea(Premier League)"));
		assertFalse(favourites.contains("Leeds v Norwich"));

		leagues = openLeagues(main);
		View premierLeague = row(leagues, 1);
		assertEquals(R.drawable.favorite_yes, shadowOf(((ImageView) premierLeague
				.findViewById(R.id.imgFavorites)).getDrawable()).getCreatedFromResId());
		premierLeague.findViewById(R.id.imgFavorites).performClick();
		((CheckBox) row(leagues, 2).findViewById(R.id.itemCheckBox)).setChecked(true);
		String leagueBets = AppDriver.screen(showBets(leagues, 3));
		assertTrue(leagueBets, leagueBets.contains("Leeds v Norwich(Championship)"));
		assertFalse(leagueBets.contains("Arsenal"));

		AppDriver.next(driver.start(), MainActivity.class);
		assertTrue(MainApplication.noFavorites);
	}
}
