/*
 * Tab activity that can show the shared MainApplication.balance in a TextView the host supplies,
 * and that asks the server for a fresh balance on each resume except the first. The first onResume
 * only sets resumedOnce, so RefreshBalance.action is sent when the user comes back to the screen,
 * not when it first appears.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BalanceAwareTabActivity extends BaseTabActivity {

	private TextView balanceView;
	private boolean resumedOnce = false;

	public void setBalanceView(TextView balanceView) {
		this.balanceView = balanceView;
	}

	public void updateBalance() {
		// Does nothing until setBalanceView has been called; if formatting fails, the error is
		// printed and the old text stays.
		if (balanceView != null) {
			try {
				balanceView.setText(PocketUtils.formatAmount(MainApplication.balance));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// only load if activity was resumed
		if (!resumedOnce) {
			resumedOnce = true;
			return;
		}
		List<NameValuePair> postdata = new ArrayList<NameValuePair>(2);
		postdata.add(new BasicNameValuePair("se", PocketUtils.encrypt(PocketUtils.getDeviceId(this))));
		postdata.add(new BasicNameValuePair("cv", PocketUtils.encrypt(PocketUtils.getAppVersionCode(this))));

		PocketUtils.sendRequest(this, "RefreshBalance.action", postdata);

	}

}
