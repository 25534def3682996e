/*
 * Expects the starting intent to carry extras. onCreate reads the drawable, title, text, b1t and
 * b2t keys from them.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Dialog screen started by PocketUtils.showPopup: icon, title, text and up to two buttons. A
 * button whose text is null or empty is hidden. The first button answers result 6; the second
 * closes, or opens the store page when it is the go-to-market button.
 */
public class Popup extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);
		Bundle extras = getIntent().getExtras();
		((ImageView) findViewById(R.id.popup_icon)).setImageResource(extras.getInt("drawable"));
		((TextView) findViewById(R.id.popup_title)).setText(extras.getString("title"));
		((TextView) findViewById(R.id.popup_text)).setText(extras.getString("text"));
		showButton(R.id.popup_button1, extras.getString("b1t"));
		showButton(R.id.popup_button2, extras.getString("b2t"));
	}

	private void showButton(int id, String text) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		// For example, if b2t is absent the text is null, so the second button is GONE and only
		// the first can be pressed.
		button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void firstButtonClick(View view) {
		setResult(6);
		finish();
	}

	public void secondButtonClick(View view) {
		// The choice rests on the button's label. Only when it equals the go_to_market string is
		// RateApp launched, with request code -1, before this screen closes.
		if (getString(R.string.go_to_market).equals(((Button) view).getText().toString())) {
			BaseActivity.launchActivity(this, RateApp.class, -1);
		}
		finish();
	}
}
