/*
 * Application subclass whose onCreate creates the Facebook client, starts an analytics session and
 * reads the odds format from preferences. Most shared data sits in static fields that screens read
 * and write directly. Those values last as long as the process, and nothing here synchronizes
 * access to them. The instance keeps the session id, the Facebook and tracker objects, and the
 * popup text that a finishing screen leaves for the next one.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Application;

import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Application state shared by the screens: the session, Facebook, analytics and the loaded lists.
 */
public class MainApplication extends Application {

	/** Balance in credits, from the login reply and refreshed by "reb". */
	public static float balance;
	/** 1 decimal, 2 fractional, 3 moneyline; loaded from the "settings" preferences. */
	public static int oddsFormat = 1;
	/** The list that selections and placing use: 0 favorites, 1 leagues, 2 top bets. */
	public static int betMode;

	/**
	 * Favorites, leagues and top bets each have an array of bets and a matching list of
	 * selections.
	 */
	public static Bet[] favoriteBets;
	public static Bet[] leagueBets;
	public static Bet[] topBets;
	public static ArrayList<BetSelection> favoriteSelections;
	public static ArrayList<BetSelection> leagueSelections;
	public static ArrayList<BetSelection> topSelections;
	public static ArrayList<BetSelection> pendingSelections;
	public static BetTotals betTotals;
	public static float[] bestOdds;
	public static long startTimeMillis;
	public static int favoriteCount;
	public static boolean noFavorites;

	public static SportItem[] categories;
	public static String[] categoryNames;
	public static int categoryCount;
	public static SportAdapter sportAdapter;
	public static String[][] subCategories;
	public static ArrayList<BetChoice> leagueChoices;
	public static BetAdapter leagueAdapter;
	public static int selectedSportId;
	public static ArrayList<Integer> selectedLeagueIds = new ArrayList<Integer>();
	public static boolean hideLeagueCheckboxes;

	public static boolean adsEnabled;
	public static int featuredFrequency;
	public static ArrayList<NameValuePair> sportSubTypeParams;

	public Facebook facebook;
	public GoogleAnalyticsTracker tracker;
	/** A push message waiting for the main screen. */
	public C2dmInfo pendingNotification;

	private String sessionId;
	private int coins;
	private int rank;
	/**
	 * These are package-private with no setters: MoreCoinsActivity writes them directly, and other
	 * screens read them through the getters.
	 */
	String popupTitle;
	String popupMessage;

	@Override
	public void onCreate() {
		super.onCreate();
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		// Falls back to 1 when no odds value has been stored yet.
		oddsFormat = getSharedPreferences("settings", MODE_PRIVATE).getInt("odds", 1);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getPopupTitle() {
		return popupTitle;
	}

	public String getPopupMessage() {
		return popupMessage;
	}

	/**
	 * trackScreen only forwards to trackPageView, so screens and pages are counted as the same
	 * kind of hit.
	 */
	public void trackPageView(String page) {
		tracker.trackPageView(page);
	}

	public void trackScreen(String screen) {
		trackPageView(screen);
	}

	public void trackEvent(String category, String action, String label, int value) {
		tracker.trackEvent(category, action, label, value);
	}
}
