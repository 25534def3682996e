/*
 * Job tests for the bet history. historyWithBets has the test server place and settle bets for the
 * guest's device outside the app, then opens History from the menu. The tests then open each list,
 * a multi bet's legs and the share buttons. wall reads the posts back through the app's facebook
 * client, so shares are checked by their text.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
	/**
	 * The same id serves the app's guest and the bets the server places directly, so those bets
	 * land in the guest's history.
	 */
	private static final String DEVICE = "history-device-1";
	private AppDriver driver;

	@After
	public void stopServers() {
		driver.stop();
	}

	/**
	 * A guest with a won single bet on event 1, an open one on event 2, and an open multi bet whose
	 * first leg (event 3) won; opens History from the top menu.
	 */
	private HistoryActivity historyWithBets() throws Exception {
		driver = new AppDriver(DEVICE);
		MainActivity main = driver.playAsGuest();
		// The boolean chooses singles or one multi. This call gives two singles of 10, on events 1
		// and 2; the next gives a multi of 20 whose first leg is event 3.
		driver.server.place(DEVICE, false, 10, "1:0,2:1");
		driver.server.place(DEVICE, true, 20, "3:0,5:1");
		// Settling event 1 wins the single, paying 10 × 2.10 = 21.0. Settling event 3 decides only
		// the multi's first leg, so the multi stays open.
		driver.server.settle(1, 0);
		driver.server.settle(3, 0);
		AppDriver.tap(main, R.string.menu_history);
		return AppDriver.next(main, HistoryActivity.class);
	}

	/** The texts of the posts on the signed-in person's wall. */
	static String wall(Activity activity) throws Exception {
		return ((MainApplication) activity.getApplication()).facebook.request("me/feed", new Bundle());
	}

	@Test
	public void historyShowsTheFourListsAMultiBetsDetailsAndTheEmptyText() throws Exception {
		HistoryActivity history = historyWithBets();

		// Each tap of a menu text opens one list while History stays below it, so the next tap
		// goes to History again.
		AppDriver.tap(history, R.string.history_unsettled_single);
		String open = AppDriver.screen(AppDriver.next(history, HistorySingleBetsActivity.class));
		assertTrue(open, open.contains("Liverpool v Everton") && !open.contains("Arsenal v Chelsea"));
		AppDriver.tap(history, R.string.history_settled_single);
		String settled = AppDriver.screen(AppDriver.next(history, HistorySingleBetsActivity.class));
		assertTrue(settled, settled.contains("Arsenal v Chelsea") && settled.contains("21.0"));
		AppDriver.tap(history, R.string.history_settled_multi);
		String none = AppDriver.screen(AppDriver.next(history, HistoryMultiBetsActivity.class));
		// No multi has been settled, so this list shows its empty text.
		assertTrue(none, none.contains(history.getString(R.string.no_bets_settled)));

		AppDriver.tap(history, R.string.history_unsettled_multi);
		HistoryMultiBetsActivity multis = AppDriver.next(history, HistoryMultiBetsActivity.class);
		assertTrue(AppDriver.screen(multis).contains(multis.getString(R.string.bet_info_bet_id, 1)));
		((ViewGroup) multis.findViewById(R.id.dynamic_content_ll)).getChildAt(1).performClick();
		String legs = AppDriver.screen(AppDriver.next(multis, HistoryMultiBetDetailsActivity.class));
		assertTrue(legs, legs.contains("Leeds v Norwich") && legs.contains("Lakers v Celtics"));
	}

	@Test
	public void sharingAHistoryEntryAndAMultiBetPostsToTheWall() throws Exception {
		HistoryActivity history = historyWithBets();
		AppDriver.tap(history, R.string.history_settled_single);
		HistorySingleBetsActivity settled = AppDriver.next(history, HistorySingleBetsActivity.class);
		settled.findViewById(R.id.bet_info_facebook_share).performClick();
		// The first share asks for the sign-on, and the later multi share in this test goes
		// straight to the popup.
		AppDriver.facebookSignsIn(settled);
		AppDriver.next(settled, Popup.class);
		// The 21.0 won is the payout of 10 at 2.10.
		assertTrue(wall(settled).contains("I won 21.0 on Arsenal v Chelsea: Arsenal at 2.10"));

		AppDriver.tap(history, R.string.history_unsettled_multi);
		HistoryMultiBetsActivity multis = AppDriver.next(history, HistoryMultiBetsActivity.class);
		((ViewGroup) multis.findViewById(R.id.dynamic_content_ll)).getChildAt(1).performClick();
		HistoryMultiBetDetailsActivity details = AppDriver.next(multis, HistoryMultiBetDetailsActivity.class);
		details.findViewById(R.id.bet_info_facebook_share).performClick();
		AppDriver.next(details, Popup.class);
		assertTrue(wall(details), wall(details).contains("My multi bet at odds 4.80 is winning."));
	}
}
