/*
 * Job tests for the leaderboards. leaderboards() has the server place and settle one single of 10
 * for the guest's device, then opens the leaderboards menu. The tests open each period's board,
 * the special board and the share button, and check the empty board of a guest with no decided
 * bets.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobsTest {
	private static final String DEVICE = "leader-device-1";
	private AppDriver driver;

	@After
	public void stopServers() {
		driver.stop();
	}

	private LeaderboardsActivity leaderboards() throws Exception {
		driver = new AppDriver(DEVICE);
		MainActivity main = driver.playAsGuest();
		// Event 1 is settled twice. The figures expected below are those of a single payout, so
		// the repeated settle must not pay again.
		driver.server.place(DEVICE, false, 10, "1:0");
		driver.server.settle(1, 0);
		driver.server.settle(1, 0);
		AppDriver.tap(main, R.string.menu_leaderboards);
		return AppDriver.next(main, LeaderboardsActivity.class);
	}

	@Test
	public void eachLeaderboardShowsTheOwnRowAndPosition() throws Exception {
		LeaderboardsActivity leaderboards = leaderboards();
		Button special = (Button) leaderboards.findViewById(R.id.get_special_leaderboards_button);
		// The special button appears only after the server answers, and its text names the special
		// board.
		AppDriver.waitFor(() -> special.getVisibility() == View.VISIBLE);
		assertEquals("Most bets", special.getText().toString());

		for (int period : new int[] {R.string.leaderboards_alltime, R.string.leaderboards_daily,
				R.string.leaderboards_weekly, R.string.leaderboards_monthly}) {
			AppDriver.tap(leaderboards, period);
			String shown = AppDriver.screen(AppDriver.next(leaderboards, LeaderboardsViewerActivity.class));
			// Net wins of 11.0 are the 21.0 won less the 10 staked, and the balance of 1011 is
			// 1000 - 10 + 21. The guest's row appears twice, as an entry on the board and as the
			// own row.
			assertTrue(shown, shown.contains("Buzz\n1.\nGuest 1\n11.0\n1.\nGuest 1\n11.0\n1011\n"));
		}
		special.performClick();
		String shown = AppDriver.screen(AppDriver.next(leaderboards, LeaderboardsViewerActivity.class));
		// The one bet placed shows as 1.0.
		assertTrue(shown, shown.contains("Most bets placed\n1.\nGuest 1\n1.0\n"));
	}

	@Test
	public void sharingTheLeaderboardPositionPostsToTheWall() throws Exception {
		LeaderboardsActivity leaderboards = leaderboards();
		AppDriver.tap(leaderboards, R.string.leaderboards_alltime);
		LeaderboardsViewerActivity viewer = AppDriver.next(leaderboards, LeaderboardsViewerActivity.class);
		viewer.findViewById(R.id.leaderboards_facebook_share).performClick();
		AppDriver.facebookSignsIn(viewer);
		AppDriver.next(viewer, Popup.class);
		String wall = HistoryJobsTest.wall(viewer);
		// The position and net wins in the post come from the same single as on the board.
		assertTrue(wall, wall.contains("I am number 1 on the Pocket Sportsbook leaderboard with net wins of 11.0!"));
	}

	@Test
	public void withNoDecidedBetsTheLeaderboardIsEmptyAndHasNoSpecialButton() throws Exception {
		driver = new AppDriver("leader-device-2");
		MainActivity main = driver.playAsGuest();
		AppDriver.tap(main, R.string.menu_leaderboards);
		LeaderboardsActivity leaderboards = AppDriver.next(main, LeaderboardsActivity.class);
		AppDriver.tap(leaderboards, R.string.leaderboards_alltime);
		LeaderboardsViewerActivity viewer = AppDriver.next(leaderboards, LeaderboardsViewerActivity.class);

		// With no decided bets, the board shows only its empty text between the screen's fixed
		// texts.
		assertTrue(AppDriver.screen(viewer).endsWith("Buzz\n" + viewer.getString(R.string.leaderboards_empty) + "\nPocket Sportsbook\n"));
		// The special button is GONE, not merely invisible.
		assertEquals(View.GONE, leaderboards.findViewById(R.id.get_special_leaderboards_button).getVisibility());
	}
}
