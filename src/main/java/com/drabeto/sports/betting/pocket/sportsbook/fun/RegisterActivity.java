/*
 * Collects a registration form and checks its fields one rule at a time. Once every check passes,
 * it posts the encrypted values to NormalReg.action through PocketUtils.sendRequestWithProgress.
 * The birth date lives in year, month and dayOfMonth; only the date picker's listener fills them,
 * and both the label and the submit handler read them. Every failed check shows one message and
 * stops, and most also log an analytics event. The result code starts at 2 and becomes 1 only on
 * back press, which WelcomeActivity uses to decide whether to close itself.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity {

	/**
	 * month is zero-based, as the picker delivers it, so display and submission add 1; all three
	 * fields staying 0 marks that no date was chosen.
	 */
	private int year;
	private int month;
	private int dayOfMonth;

	private TextView dateView;
	private Button pickDateButton;

	/**
	 * Copies the picked date into the fields before refreshing the label, since updateDateDisplay
	 * reads the fields, not the picker.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			RegisterActivity.this.year = year;
			RegisterActivity.this.month = monthOfYear;
			RegisterActivity.this.dayOfMonth = dayOfMonth;
			updateDateDisplay();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);
		app.trackPageView("Register");

		// Default result, replaced when going back
		setResult(2);

		this.dateView = (TextView) findViewById(R.id.dateDisplay);
		this.pickDateButton = (Button) findViewById(R.id.pickDate);

		// Dialog id 0 must match the case in onCreateDialog; any other id yields a null dialog.
		this.pickDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});

		Button submitBtn = (Button) findViewById(R.id.BtnSubmit);

		// Checks run in this order: email blank, email format, first name blank and length, last
		// name blank and length, birth date, gender. Only the first failure is reported, and
		// nothing is sent until all pass.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Do normal signup steps
				app.trackEvent("Register", "Submit", "Checking", 1);

				// Get email
				EditText emailET = (EditText) findViewById(R.id.EditTextEmail);
				// Only the email is trimmed; the names are checked and sent exactly as typed,
				// spaces included.
				String email = emailET.getText().toString().trim();
				// Check if empty
				if (PocketUtils.isBlank(email)) {
					app.trackEvent("Register", "Email", "Empty", 1);
					PocketUtils.showMessage(
							RegisterActivity.this,
							String.format(
									getResources().getString(
											R.string.mandatotyField),
									getString(R.string.email)));
					// Check if valid
				} else if (!PocketUtils.isValidEmail(email)) {
					app.trackEvent("Register", "Email", "Invalid: " + email, 1);
					PocketUtils.showMessage(
							RegisterActivity.this,
							String.format(
									getResources().getString(
											R.string.invalidEmail),
									getString(R.string.email)));
				} else {

					// Get first name
					String fname = ((EditText) findViewById(R.id.EditTextFirstName))
							.getText().toString();
					// Check if empty
					if (PocketUtils.isBlank(fname)) {
						app.trackEvent("Register", "First name", "Empty", 1);
						PocketUtils
								.showMessage(
										RegisterActivity.this,
										String.format(
												getResources().getString(
														R.string.mandatotyField),
												getString(R.string.firstName)));
						// Check if shorter than 2 chars
					} else if (PocketUtils.isShorterThan(fname, 2)) {
						app.trackEvent("Register", "First name", "Short", 1);
						PocketUtils
								.showMessage(
										RegisterActivity.this,
										String.format(
												getResources()
														.getString(
																R.string.lengthLessThenLimit),
												getString(R.string.firstName),
												2));
					} else {
						// Get last name
						String lname = ((EditText) findViewById(R.id.EditTextLastName))
								.getText().toString();
						// Check if blank
						if (PocketUtils.isBlank(lname)) {
							app.trackEvent("Register", "Last name", "Empty", 1);
							PocketUtils
									.showMessage(
											RegisterActivity.this,
											String.format(
													getResources()
															.getString(
																	R.string.mandatotyField),
													getString(R.string.lastName)));
							// Check if shorter than 2 chars
						} else if (PocketUtils.isShorterThan(lname, 2)) {
							app.trackEvent("Register", "Last name", "Short", 1);
							PocketUtils
									.showMessage(
											RegisterActivity.this,
											String.format(
													getResources()
															.getString(
																	R.string.lengthLessThenLimit),
													getString(R.string.lastName),
													2));
						} else {
							// Get date of birth
							if (dayOfMonth == 0 && month == 0 && year == 0) {
								// The all-zero check is the only test. Only a date the user sets
								// in the picker fills these fields.
								PocketUtils
										.showMessage(
												RegisterActivity.this,
												String.format(
														getResources()
																.getString(
																		R.string.mandatotyField),
														getString(R.string.dateOfBirth)));
							} else {
								// Get gender
								RadioButton maleRB = (RadioButton) findViewById(R.id.radio_male);
								RadioButton femaleRB = (RadioButton) findViewById(R.id.radio_female);
								// Either checked button passes; maleRB alone then decides whether
								// "male" or "female" is sent.
								if (!maleRB.isChecked() && !femaleRB.isChecked()) {
									PocketUtils.showMessage(
											RegisterActivity.this,
											String.format(getResources()
													.getString(
															R.string.gender_mandatory)));
								} else {
									// Send for registration

									List<NameValuePair> params = new ArrayList<NameValuePair>(
											8);
									// Each value passes through PocketUtils.encrypt before it is
									// added; the eight keys fill the list's initial capacity of 8.
									params.add(new BasicNameValuePair(
											"cv",
											PocketUtils.encrypt(PocketUtils
													.getAppVersionCode(RegisterActivity.this))));
									params.add(new BasicNameValuePair(
											"se",
											PocketUtils.encrypt(PocketUtils
													.getDeviceId(RegisterActivity.this))));
									params.add(new BasicNameValuePair(
											"fna",
											PocketUtils.encrypt(fname)));
									params.add(new BasicNameValuePair(
											"lna",
											PocketUtils.encrypt(lname)));
									params.add(new BasicNameValuePair(
											"gen", PocketUtils
													.encrypt(maleRB.isChecked() ? "male"
															: "female")));
									params.add(new BasicNameValuePair(
											"ema", PocketUtils
													.encrypt(email)));
									// Example: a picked 15 June 1985 stores month 5, so the plain
									// value is "6/15/1985", month first, before encryption.
									params.add(new BasicNameValuePair(
											"bda",
											PocketUtils.encrypt((month + 1) + "/"
													+ dayOfMonth + "/" + year)));
									// arf always carries ".", the same as in the guest and
									// Facebook requests.
									params.add(new BasicNameValuePair(
											"arf",
											PocketUtils.encrypt(".")));
									PocketUtils
											.sendRequestWithProgress(
													RegisterActivity.this,
													"NormalReg.action",
													params, true);
								}
							}
						}
					}
				}
			}

		});
	}

	private void updateDateDisplay() {
		// Example: year 1985, month 5, day 15 displays "6-15-1985 " with a trailing space; dashes
		// appear here, slashes in the sent value.
		this.dateView.setText(new StringBuilder().append(month + 1)
				.append("-").append(dayOfMonth).append("-").append(year)
				.append(" "));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:

			// These defaults seed the picker the first time it opens. The fields stay unset until
			// the user sets a date.
			int pickYear = year, pickMonth = month, pickDay = dayOfMonth;
			if (dayOfMonth == 0 && month == 0 && year == 0) {
				// Month 5 is June because picker months run 0 to 11, so an unset form opens on 15
				// June 1985.
				pickDay = 15;
				pickMonth = 5;
				pickYear = 1985;
			}

			dialog = new DatePickerDialog(this, this.dateSetListener, pickYear,
					pickMonth, pickDay);
			break;
		}

		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Going back from this activity should return to welcome
	@Override
	public void onBackPressed() {
		// WelcomeActivity finishes itself on result 2 but ignores 1, so back press leaves it
		// showing. Leaving any other way keeps the default 2 and closes it too.
		setResult(1);
		this.finish();
	}
}
