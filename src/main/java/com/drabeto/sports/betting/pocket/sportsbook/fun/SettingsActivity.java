/*
 * Loads the notify flag and the odds format from the private "settings" preferences, shows them in
 * a checkbox and a radio group, and writes each change back at once with commit. The odds format
 * is an int code (1 decimal, 2 fractional, 3 moneyline), kept both in the preferences and in the
 * static MainApplication.oddsFormat. Any change of odds selection sets result 5 for the activity
 * that started this one.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SettingsActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_screen_layout);

		markCurrentItemInIcons(findViewById(R.id.top_menu_settings_iv));

		// Add form
		addInflatedView(this, R.layout.settings);

		app.trackPageView("Settings");
		final SharedPreferences prefs = getSharedPreferences(
				"settings", MODE_PRIVATE);
		// Default for is for notifications to be ON
		boolean notify = prefs.getBoolean("notify", true);
		// A missing key means 1. A stored code other than 1 to 3 hits the default branch and
		// leaves the radio buttons as the layout defines them.
		int oddsMode = prefs.getInt("odds", 1);

		CheckBox c2dmCB = (CheckBox) findViewById(R.id.c2dm_checkbox);

		RadioGroup oddsRG = (RadioGroup) findViewById(R.id.odds_radiogroup);
		RadioButton decimalRB = (RadioButton) findViewById(R.id.radio_odds_decimal);
		RadioButton fractionalRB = (RadioButton) findViewById(R.id.radio_odds_fractional);
		RadioButton moneylineRB = (RadioButton) findViewById(R.id.radio_odds_moneyline);
		// The buttons are set here before oddsRG gets its listener, so restoring the saved mode
		// neither sets result 5 nor rewrites the preference; only the tracking event fires, once
		// per opening.
		switch (oddsMode) {
		case 1:
			app.trackEvent("Settings",
					"OddsModeDecimal",
					"OddsModeDecimal", 1);
			decimalRB.setChecked(true);
			fractionalRB.setChecked(false);
			moneylineRB.setChecked(false);
			break;
		case 2:
			app.trackEvent("Settings",
					"OddsModeFractional",
					"OddsModeFractional", 1);
			decimalRB.setChecked(false);
			fractionalRB.setChecked(true);
			moneylineRB.setChecked(false);
			break;
		case 3:
			app.trackEvent("Settings",
					"OddsModeMoneyLine",
					"OddsModeMoneyLine", 1);
			decimalRB.setChecked(false);
			fractionalRB.setChecked(false);
			moneylineRB.setChecked(true);
			break;
		default:
			break;
		}

		// Also set before the listener is attached, so the initial state is neither logged nor
		// committed.
		c2dmCB.setChecked(notify);
		c2dmCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Notify flag
						app
								.trackEvent(
										"Settings",
										"Notify-"
												+ isChecked,
										"Notify-"
												+ isChecked, 1);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putBoolean("notify",
								isChecked);
						prefsEditor.commit();
					}
				});

		oddsRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Set before the switch, so even an id not listed below still returns 5.
						setResult(5);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						switch (checkedId) {
						case R.id.radio_odds_decimal:
							app
									.trackEvent(
											"Settings",
											"Changed-OddsModeDecimal",
											"Changed-OddsModeDecimal",
											1);
							prefsEditor.putInt("odds", 1);
							// The static field changes along with the preference, so code reading
							// MainApplication.oddsFormat sees the new mode without reloading
							// preferences.
							MainApplication.oddsFormat = 1;
							break;
						case R.id.radio_odds_fractional:
							app
									.trackEvent(
											"Settings",
											"Changed-OddsModeFractional",
											"Changed-OddsModeFractional",
											1);
							prefsEditor.putInt("odds", 2);
							MainApplication.oddsFormat = 2;
							break;
						case R.id.radio_odds_moneyline:
							app
									.trackEvent(
											"Settings",
											"Changed-OddsModeMoneyLine",
											"Changed-OddsModeMoneyLine",
											1);
							prefsEditor.putInt("odds", 3);
							MainApplication.oddsFormat = 3;
							break;
						default:
							break;
						}
						// commit writes synchronously; in the default case it commits an empty
						// edit.
						prefsEditor.commit();
					}
				});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
