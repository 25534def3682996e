package com.drabeto.sports.betting.pocket.sportsbook.fun;

/** Places the active selections as single bets and as a multi bet. */
public class PlaceBetActivity extends BalanceAwareTabActivity {

	public void placeBets() {
	}

	/** Server replies "sbc" and "mbc". */
	public void handleBetResponse(String[] parts) {
	}
}
