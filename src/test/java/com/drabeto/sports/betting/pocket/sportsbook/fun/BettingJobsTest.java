/*
 * Job tests for the betting screens: odds lists and their formats, picks and the summary, and the
 * bet slip with singles, the multi bet, stakes and sharing. They also cover the balance refresh
 * and the quit prompt. Each test builds its own AppDriver with a distinct device id, plays as
 * guest and works the screens through clicks. The helpers here read the selected tab's fragment
 * view, switch tabs and drag the stake bar. Every test assigns driver first, because the @After
 * method stops it.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BettingJobsTest {
	private AppDriver driver;

	@After
	public void stopServers() {
		driver.stop();
	}

	/** The view of the main screen's selected tab. */
	private static View tab(MainActivity main) {
		// Idles first so pending fragment transactions are committed. The fragment is then looked
		// up by a tag equal to the selected tab's text.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(
				main.getSupportActionBar().getSelectedTab().getText().toString()).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void showTab(BaseTabActivity main, int index) {
		// Idling commits the fragment change that the tab switch starts.
		main.getSupportActionBar().setSelectedNavigationItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void betListsShowEveryBetTypeWithCountdownsInTheOddsFormatOfTheSettings() throws Exception {
		driver = new AppDriver("lists-device-1");
		MainActivity main = driver.playAsGuest();
		// The lists fill only after the server replies, so this waits until a countdown, which
		// contains "h:", is drawn.
		AppDriver.waitFor(() -> AppDriver.screen(main).contains("h:"));
		String shown = AppDriver.screen(main);
		for (String text : new String[] {"Arsenal v Chelsea(Premier League)", "Nadal v Federer(ATP Tour)",
				"Lakers v Celtics \nLakers -4.5\n1.90", "Drivers champion(Drivers)\n", "Verstappen", "8.00", "2.10"}) {
			assertTrue(shown, shown.contains(text));
		}
		// The last digit of the minutes is left open so the check still holds as time passes
		// during the run, and (?s) lets .* cross lines. One countdown is under a day and one is
		// over a day.
		assertTrue(shown, shown.matches("(?s).*\n03h:5\\dm\n.*\n1d 01h:5\\dm\n.*"));

		// Settings open as their own activity, and their changes reach main without returning from
		// it.
		main.settingsClick(null);
		Activity settings = AppDriver.next(main, SettingsActivity.class);
		settings.findViewById(R.id.radio_odds_fractional).performClick();
		// Showing another tab and coming back makes tab 2 redraw its list in the new format.
		showTab(main, 0);
		showTab(main, 2);
		shown = AppDriver.screen(main);
		// Fractional odds are decimal odds minus one: 2.10 gives 11/10, 8.00 gives 7/1, and 16/5
		// stands for 4.20.
		assertTrue(shown, shown.contains("Arsenal\n11/10\n") && shown.contains("Draw\n16/5\n") && shown.contains("7/1"));
		settings.findViewById(R.id.radio_odds_moneyline).performClick();
		showTab(main, 0);
		showTab(main, 2);
		shown = AppDriver.screen(main);
		// Moneyline odds above evens are (2.10 - 1) × 100 = +110. Odds below evens are negative:
		// -100 / (1.70 - 1) gives Nadal's -143.
		assertTrue(shown, shown.contains("Arsenal\n+110\n") && shown.contains("Draw\n+210\n") && shown.contains("Nadal\n-143\n"));

		// A bet of a type this client doesn't know is left out; the bets after it are shown.
		LinearLayout list = new LinearLayout(main);
		// The raw reply is parsed and drawn into a fresh layout that belongs to no tab, without
		// going through the server.
		MainActivity.populateBetList(list, tab(main), MainActivity.parseBets(new String[] {"tob", "2",
				"9___Old___5___1___L___60000___2___A___1.5___B___2.5", "8___A v B___2___1___L___60000___2___A___1.5___B___2.5"}),
				new ArrayList<BetSelection>());
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void picksUpdateTheSummaryAndStayOnTheirTab() throws Exception {
		driver = new AppDriver("picks-device-1");
		MainActivity main = driver.playAsGuest();
		View top = tab(main);
		// Each tap picks one outcome and idles the main looper.
		AppDriver.tap(top, "Arsenal");
		AppDriver.tap(top, "Nadal");
		assertEquals("2", text(top, R.id.summary_single_bets_count_tv));
		assertEquals("2", text(top, R.id.summary_multi_bet_count_tv));
		// Arsenal at 2.10 times Nadal at 1.70 gives multi odds of 3.57, and the potential win of
		// 357.00 is that times a stake of 100.
		assertEquals("3.57", text(top, R.id.summary_total_bet_multi_tv));
		assertEquals("357.00", text(top, R.id.summary_total_bet_win_tv));
		// A second pick on an event counts as a single; the multi takes the event's best odds.
		AppDriver.tap(top, "Chelsea");
		assertEquals("3", text(top, R.id.summary_single_bets_count_tv));
		assertEquals("2", text(top, R.id.summary_multi_bet_count_tv));
		// 5.78 is 3.40 × 1.70: Chelsea's 3.40 replaces Arsenal's 2.10 as the event's best odds.
		assertEquals("5.78", text(top, R.id.summary_total_bet_multi_tv));

		// Tabs keep one fragment each, shown again on its return and on a repeated tap.
		Fragment summary = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_top_bets));
		showTab(main, 1);
		showTab(main, 2);
		showTab(main, 2);
		assertSame(summary, main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_top_bets)));
		// The view is read again after the tab switches, and its summary still holds the three
		// picks.
		top = tab(main);
		assertEquals("3", text(top, R.id.summary_single_bets_count_tv));
		assertEquals("5.78", text(top, R.id.summary_total_bet_multi_tv));
		// Unpicking Chelsea brings the multi back to 2.10 × 1.70 = 3.57, and two active picks
		// remain.
		AppDriver.tap(top, "Chelsea");
		assertEquals("3.57", text(top, R.id.summary_total_bet_multi_tv));
		assertEquals(2, MainActivity.getActiveBets().size());
	}

	@Test
	public void placeBetsSendsSinglesAndTheMultiBetAndShowsTheNewBalance() throws Exception {
		driver = new AppDriver("place-device-1");
		MainActivity main = driver.playAsGuest();
		View top = tab(main);
		// With no picks, the button opens a popup instead of the slip.
		AppDriver.tap(top, main.getString(R.string.place_bet));
		assertTrue(AppDriver.screen(AppDriver.next(main, Popup.class)).contains(main.getString(R.string.no_selection_message)));

		AppDriver.tap(top, "Arsenal");
		AppDriver.tap(top, "Nadal");
		AppDriver.tap(top, "Verstappen");
		AppDriver.tap(top, main.getString(R.string.place_bet));
		ActivityController<PlaceBetActivity> placing = AppDriver.nextController(main, PlaceBetActivity.class);
		PlaceBetActivity place = placing.get();
		String slip = AppDriver.screen(place);
		// The slip opens on the singles tab at a stake of 20, with no multi button on that tab.
		assertTrue(slip, slip.contains("Arsenal v Chelsea(Premier League)\nArsenal\n2.10") && slip.contains("Verstappen")
				&& slip.contains("Stake: 20") && !slip.contains(place.getString(R.string.place_multi_bet)));
		View slipView = place.getWindow().getDecorView();
		((View) AppDriver.find(slipView, "Nadal v Federer(ATP Tour)").getParent()).findViewById(R.id.single_bet_checkbox).performClick();
		// The untick must survive a round trip between the tabs.
		showTab(place, 1);
		showTab(place, 0);
		AppDriver.tap(slipView, place.getString(R.string.place_bet));
		String placed = AppDriver.screen(AppDriver.next(place, Popup.class));
		// Two singles of 20 leave 1000 - 40 = 960.00.
		assertTrue(placed, placed.contains("2 single bets placed. Your balance: 960.00"));
		assertTrue(AppDriver.screen(place).contains("960.00"));

		place.getSupportActionBar().setSelectedNavigationItem(1);
		// The multi tab fills later. 71.40 is 3.57 × 20 for Arsenal and Nadal, since Verstappen is
		// not a leg.
		AppDriver.waitFor(() -> AppDriver.screen(place).contains("Potential win: 71.40"));
		assertFalse(AppDriver.screen(place).contains("Verstappen"));
		// Recreated, the screen shows the slip alone, and each tab builds its views for the new screen.
		PlaceBetActivity again = placing.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The new instance starts on the first tab, so no potential win is shown.
		assertFalse(AppDriver.screen(again).contains("Potential win"));
		// The views must belong to the new activity, not to the one that was destroyed.
		assertSame(again, AppDriver.find(again.getWindow().getDecorView(), "Nadal").getContext());
		again.getSupportActionBar().setSelectedNavigationItem(1);
		AppDriver.waitFor(() -> AppDriver.screen(again).contains("Potential win: 71.40"));
		assertSame(again, AppDriver.find(again.getWindow().getDecorView(), "Potential win: 71.40").getContext());
		AppDriver.tap(again.getWindow().getDecorView(), again.getString(R.string.place_multi_bet));
		placed = AppDriver.screen(AppDriver.next(again, Popup.class));
		// The multi's stake of 20 takes the balance from 960.00 to 940.00, and the bet is numbered
		// 1.
		assertTrue(placed, placed.contains("Multi bet #1 placed. Your balance: 940.00"));
	}

	/** Drags the shown stake bar to the given stake. */
	private static void dragStake(Activity activity, int stake) {
		SeekBar bar = AppDriver.find(activity, SeekBar.class);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(stake - 1);
		listener.onStopTrackingTouch(bar);
	}

	/** Plays as a guest, picks the outcomes on Top Bets and opens the bet slip. */
	private PlaceBetActivity slip(String deviceId, String... outcomes) throws Exception {
		driver = new AppDriver(deviceId);
		MainActivity main = driver.playAsGuest();
		View top = tab(main);
		for (String outcome : outcomes) {
			AppDriver.tap(top, outcome);
		}
		AppDriver.tap(top, main.getString(R.string.place_bet));
		return AppDriver.next(main, PlaceBetActivity.class);
	}

	@Test
	public void aSlipTabShownAgainShowsTheStakeItPlaces() throws Exception {
		PlaceBetActivity place = slip("stake-device-1", "Liverpool", "Celtics");
		// Each slip tab has its own bar. The stake dragged last, on tab 1, is the one tab 0 shows
		// on return and the one it places.
		dragStake(place, 35);
		showTab(place, 1);
		dragStake(place, 50);
		showTab(place, 0);
		String shown = AppDriver.screen(place);
		AppDriver.tap(place.getWindow().getDecorView(), place.getString(R.string.place_bet));
		String placed = AppDriver.screen(AppDriver.next(place, Popup.class));
		assertTrue(shown, shown.contains("Stake: 50\n"));
		// Two singles at 50 leave 1000 - 100 = 900.00.
		assertTrue(placed, placed.contains("2 single bets placed. Your balance: 900.00"));
	}

	@Test
	public void sharingASingleBetAndTheMultiBetFromTheBetSlipPostsToTheWall() throws Exception {
		PlaceBetActivity place = slip("share-device-1", "Arsenal", "Nadal");
		// The first share asks for a Facebook sign-on, answered here, and then reports with a
		// popup.
		place.findViewById(R.id.single_bet_share_button).performClick();
		AppDriver.facebookSignsIn(place);
		AppDriver.next(place, Popup.class);
		String wall = HistoryJobsTest.wall(place);
		assertTrue(wall, wall.contains("I bet on Arsenal v Chelsea(Premier League): Arsenal at 2.10"));

		place.getSupportActionBar().setSelectedNavigationItem(1);
		AppDriver.waitFor(() -> AppDriver.screen(place).contains("Potential win: 71.40"));
		// The session from the first share is reused here, so only the popup follows.
		place.findViewById(R.id.multi_bet_share_button).performClick();
		AppDriver.next(place, Popup.class);
		wall = HistoryJobsTest.wall(place);
		// The wall reply carries a literal backslash-n between legs, and lists Nadal's leg first.
		assertTrue(wall, wall.contains("(Nadal)\\nArsenal v Chelsea(Premier League) (Arsenal)\\ntotal odds 3.57"));
	}

	@Test
	public void stakeAboveTheBalanceIsRefusedAndSameEventPicksHoldBackTheMultiBetUntilUnticked() throws Exception {
		driver = new AppDriver("refused-device-1");
		MainActivity main = driver.playAsGuest();
		// A stored stake of 100 makes the slip open at 100 for each single.
		main.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt("stake", 100).commit();
		View top = tab(main);
		// Twelve picks, made in pairs from the same event.
		for (String outcome : new String[] {"Arsenal", "Chelsea", "Leeds", "Norwich", "Nadal", "Federer", "Lakers",
				"Celtics", "Liverpool", "Everton", "Real Madrid", "Barcelona"}) {
			AppDriver.tap(top, outcome);
		}
		AppDriver.tap(top, main.getString(R.string.place_bet));
		PlaceBetActivity place = AppDriver.next(main, PlaceBetActivity.class);
		AppDriver.tap(place.getWindow().getDecorView(), place.getString(R.string.place_bet));
		// 12 singles × 100 = 1200 is more than the balance of 1000, so placing is refused with an
		// alert.
		AppDriver.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.equals("Not enough coins: the stake is 1200.0, your balance 1000.0."));

		place.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View multi = place.getWindow().getDecorView();
		// Legs from the same event show the duplicate alert and hide the place button.
		assertEquals(View.VISIBLE, multi.findViewById(R.id.alert_duplicate_rl).getVisibility());
		assertEquals(View.INVISIBLE, multi.findViewById(R.id.place_multi_bet_btn).getVisibility());
		// Unticking the second pick of each pair leaves one leg per event.
		for (String outcome : new String[] {"Chelsea", "Norwich", "Federer", "Celtics", "Everton", "Barcelona"}) {
			((View) AppDriver.find(multi, outcome).getParent()).findViewById(R.id.multi_bet_checkbox).performClick();
		}
		// The ticks and the cleared alert must survive a tab round trip.
		showTab(place, 0);
		showTab(place, 1);
		assertTrue(((CheckBox) ((View) AppDriver.find(multi, "Arsenal").getParent()).findViewById(R.id.multi_bet_checkbox)).isChecked());
		assertEquals(View.GONE, multi.findViewById(R.id.alert_duplicate_rl).getVisibility());
		assertEquals(View.VISIBLE, multi.findViewById(R.id.place_multi_bet_btn).getVisibility());
	}

	@Test
	public void balanceRefreshesOnReturningToTheMainScreen() throws Exception {
		driver = new AppDriver("balance-device-1");
		MainActivity main = driver.playAsGuest();
		AppDriver.tap(tab(main), "Arsenal");
		AppDriver.tap(tab(main), main.getString(R.string.place_bet));
		ActivityController<PlaceBetActivity> place = AppDriver.nextController(main, PlaceBetActivity.class);
		AppDriver.tap(place.get().getWindow().getDecorView(), main.getString(R.string.place_bet));
		AppDriver.next(place.get(), Popup.class);
		// The main screen still shows the old balance while the slip is open.
		assertTrue(AppDriver.screen(main).contains("1000.0"));

		place.pause().stop().destroy();
		driver.main.pause().resume();
		// Only pausing and resuming main fetches the balance again: 1000 - 20 = 980.00.
		AppDriver.waitFor(() -> AppDriver.screen(main).contains("980.00"));
	}

	@Test
	public void backAsksToQuitNoStaysAndYesQuitsThroughTheInterstitial() throws Exception {
		driver = new AppDriver("quit-device-1");
		MainActivity main = driver.playAsGuest();
		main.onBackPressed();
		Popup ask = AppDriver.next(main, Popup.class);
		assertTrue(AppDriver.screen(ask).contains(main.getString(R.string.quit_question)));
		// button2 answers no. Its result code is fed straight into main's onActivityResult, and
		// main keeps running.
		ask.findViewById(R.id.popup_button2).performClick();
		main.onActivityResult(1333, shadowOf(ask).getResultCode(), null);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ask = AppDriver.next(main, Popup.class);
		ask.findViewById(R.id.popup_button1).performClick();
		// button1 answers yes, so main finishes.
		main.onActivityResult(1333, shadowOf(ask).getResultCode(), null);
		assertTrue(main.isFinishing());
		// After quitting, the "open" setting holds 1.
		assertEquals(1, main.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("open", 0));
	}
}
