/*
 * Tab activity that turns the active selections into one encrypted request and sends it with a
 * progress indicator. The server's reply comes back through handleBetResponse, which refreshes the
 * balance and shows a popup. Single and multi bets share sendBets and differ only in the action,
 * where the stake comes from, and which flag chooses a selection.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Places the active selections: the single bets tab (BetSlipFragment) places each enabled pick at
 * its stake, the multi bet tab (MultiBetFragment) the selected picks as one bet.
 */
public class PlaceBetActivity extends BalanceAwareTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTab(getString(R.string.tab_single_bets), BetSlipFragment.class);
		addTab(getString(R.string.tab_multi_bet), MultiBetFragment.class);
	}

	public void placeBets() {
		sendBets("PlaceSingleBets.action", BetSlipFragment.stake, false);
	}

	/** onClick of place_multi_bet_btn. */
	public void placeMultiBet(View view) {
		sendBets("PlaceMultiBet.action", MultiBetFragment.stake, true);
	}

	/** Sends the picks as "eventId:choiceIndex,..." with the stake. */
	private void sendBets(String action, int stake, boolean multi) {
		StringBuilder picks = new StringBuilder();
		for (BetSelection selection : MainActivity.getActiveBets()) {
			if (multi ? selection.getSelected() : selection.getEnabled()) {
				// A multi bet takes the selected picks; single bets take the enabled ones. Picks
				// are joined with commas, so event 12 choice 0 followed by event 15 choice 2 gives
				// 12:0,15:2.
				picks.append(picks.length() == 0 ? "" : ",").append(selection.getEventId()).append(':')
						.append(selection.getChoiceIndex());
			}
		}
		// With no pick, nothing is sent and the user sees the no-selection popup.
		if (picks.length() == 0) {
			PocketUtils.showPopup(this, getString(R.string.ok), null, getString(R.string.no_selection_title),
					getString(R.string.no_selection_message), R.drawable.alert, -1);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		// Each value, device id and app version included, is encrypted on its own before it is
		// added.
		params.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
		params.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this))));
		params.add(new BasicNameValuePair("stk", PocketUtils.encrypt(String.valueOf(stake))));
		params.add(new BasicNameValuePair("sel", PocketUtils.encrypt(picks.toString())));
		PocketUtils.sendRequestWithProgress(this, action, params, true);
	}

	/** Server replies "sbc,,,balance,,,bets placed" and "mbc,,,balance,,,multi bet id". */
	public void handleBetResponse(String[] parts) {
		MainApplication.balance = Float.parseFloat(parts[1]);
		updateBalance();
		// The reply's first part chooses the message, compared without regard to case. parts[2]
		// and the formatted balance then fill the message.
		String message = getString(parts[0].equalsIgnoreCase("sbc") ? R.string.single_bets_placed
				: R.string.multi_bet_placed, parts[2], PocketUtils.formatAmount(MainApplication.balance));
		PocketUtils.showPopup(this, getString(R.string.close), null, getString(R.string.bets_placed_title), message,
				R.drawable.coin, -1);
	}
}
