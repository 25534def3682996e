/*
 * Robolectric tests of the account flows: sign-up validation and registration, a sign-up whose
 * e-mail another device already took, Facebook connect from the welcome screen, and top-menu
 * entries. Each test creates an AppDriver for a device id and walks screens with AppDriver.next.
 * They check server records through driver.server.player and read dialogs and toasts through their
 * shadows.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Every test assigns this first, because stopServers calls stop on it after each test.
	 */
	private AppDriver driver;

	@After
	public void stopServers() {
		driver.stop();
	}

	private static void submitShows(RegisterActivity register, String message) {
		// The reset makes a null latest dialog mean that this submit showed none; the expected
		// message also serves as the assertion's failure text.
		ShadowAlertDialog.reset();
		register.findViewById(R.id.BtnSubmit).performClick();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(message, shown);
		assertEquals(message, shadowOf(shown).getMessage().toString());
	}

	@Test
	public void signUpRefusesEachBadFieldThenRegistersAndOpensMain() throws Exception {
		driver = new AppDriver("signup-device-1");
		WelcomeActivity welcome = AppDriver.next(driver.start(), WelcomeActivity.class);
		welcome.findViewById(R.id.signup_btn).performClick();
		RegisterActivity register = AppDriver.next(welcome, RegisterActivity.class);

		// The form complains one field at a time, in the order e-mail, first name, last name,
		// birth date, gender.
		submitShows(register, register.getString(R.string.mandatotyField, register.getString(R.string.email)));
		((EditText) register.findViewById(R.id.EditTextEmail)).setText("john@");
		submitShows(register, register.getString(R.string.invalidEmail, register.getString(R.string.email)));
		((EditText) register.findViewById(R.id.EditTextEmail)).setText(" john@mail.example ");
		((EditText) register.findViewById(R.id.EditTextFirstName)).setText("J");
		// One letter is under the limit of 2 that the message names.
		submitShows(register, register.getString(R.string.lengthLessThenLimit, register.getString(R.string.firstName), 2));
		((EditText) register.findViewById(R.id.EditTextFirstName)).setText("John");
		submitShows(register, register.getString(R.string.mandatotyField, register.getString(R.string.lastName)));
		((EditText) register.findViewById(R.id.EditTextLastName)).setText("Smith");
		register.findViewById(R.id.pickDate).performClick();
		// Cancelling the picker leaves the birth date unset.
		ShadowDialog.getLatestDialog().cancel();
		submitShows(register, register.getString(R.string.mandatotyField, register.getString(R.string.dateOfBirth)));

		register.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is shown as 3 in the display text, which
		// ends with a space.
		picker.updateDate(1990, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3-7-1990 ", ((TextView) register.findViewById(R.id.dateDisplay)).getText().toString());
		submitShows(register, register.getString(R.string.gender_mandatory));

		register.findViewById(R.id.radio_female).performClick();
		register.findViewById(R.id.BtnSubmit).performClick();
		AppDriver.next(register, MainActivity.class);
		assertTrue(register.isFinishing());
		// The server stores name, trimmed e-mail, date and gender joined by bars.
		assertEquals("John Smith|john@mail.example|3/7/1990|female", driver.server.player("signup-device-1"));
		AppDriver.returnResult(welcome, register);
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Opens RegisterActivity on its own, accepts the picker's preset date and chooses male, so
	 * only the e-mail differs between calls.
	 */
	private static RegisterActivity filledForm(String email) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.EditTextEmail)).setText(email);
		((EditText) register.findViewById(R.id.EditTextFirstName)).setText("Ann");
		((EditText) register.findViewById(R.id.EditTextLastName)).setText("Lee");
		register.findViewById(R.id.pickDate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		register.findViewById(R.id.radio_male).performClick();
		return register;
	}

	@Test
	public void signUpWithAnEmailThatAnotherDeviceTookShowsTheServersMessage() throws Exception {
		driver = new AppDriver("signup-device-2");
		RegisterActivity first = filledForm("taken@mail.example");
		first.findViewById(R.id.BtnSubmit).performClick();
		AppDriver.next(first, MainActivity.class);

		// A new ANDROID_ID makes the second registration come from another device; its address
		// differs only in case, and the server refuses it.
		Settings.Secure.putString(first.getContentResolver(), Settings.Secure.ANDROID_ID, "signup-device-3");
		RegisterActivity second = filledForm("Taken@mail.example");
		ShadowAlertDialog.reset();
		second.findViewById(R.id.BtnSubmit).performClick();
		AppDriver.waitFor(() -> "This e-mail is already registered."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void facebookConnectFromWelcomeRegistersTheProfileAndOpensMain() throws Exception {
		driver = new AppDriver("facebook-device-1");
		WelcomeActivity welcome = AppDriver.next(driver.start(), WelcomeActivity.class);
		welcome.findViewById(R.id.facebook_connect_btn).performClick();
		// A cancelled result from the Facebook activity must show a retry message and register
		// nothing.
		shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		AppDriver.waitFor(() -> "Facebook did not sign you in. Please try again."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(welcome.isFinishing());
		assertNull(driver.server.player("facebook-device-1"));

		welcome.findViewById(R.id.facebook_connect_btn).performClick();
		AppDriver.facebookSignsIn(welcome);

		AppDriver.next(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
		// The profile picture URL is kept in the facebook-session preferences.
		String pic = welcome.getSharedPreferences("facebook-session", Activity.MODE_PRIVATE).getString("picUrl", null);
		assertTrue(pic, pic.startsWith("http://graph.facebook.example/"));
	}

	@Test
	public void topMenuFacebookOpensThePage() throws Exception {
		driver = new AppDriver("menu-device-1");
		MainActivity main = driver.playAsGuest();
		AppDriver.tap(main, R.string.menu_facebook);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://m.facebook.com/example.page", page.getDataString());
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		driver = new AppDriver("menu-device-2");
		MainActivity main = driver.playAsGuest();
		AppDriver.tap(main, R.string.menu_rate);
		RateApp rate = AppDriver.next(main, RateApp.class);
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void buzzWithTheAppsKeyIsRefusedWithTheInvalidKeyMessage() throws Exception {
		driver = new AppDriver("menu-device-3");
		MainActivity main = driver.playAsGuest();
		// No toast exists before the tap, so the await cannot pass on an older toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		AppDriver.tap(main, R.string.menu_buzz);
		// The message comes from the library's R class, not this app's.
		String invalidKey = main.getString(com.brivatia.R.string.asset_key_invalid_msg);
		AppDriver.waitFor(() -> invalidKey.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moreCoinsConnectsFacebookForTheBonusAndOpensTheOfferWall() throws Exception {
		driver = new AppDriver("coins-device-1");
		MainActivity main = driver.playAsGuest();
		AppDriver.tap(main, R.string.menu_more_coins);
		MoreCoinsActivity coins = AppDriver.next(main, MoreCoinsActivity.class);

		AppDriver.tap(coins, R.string.more_coins_offers);
		// The offer wall is started from the application context, so it is read from the
		// application's shadow.
		Intent offers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, offers.getAction());

		AppDriver.tap(coins, R.string.more_coins_facebook);
		AppDriver.facebookSignsIn(coins);
		AppDriver.waitFor(coins::isFinishing);
		// The Facebook bonus must raise the shared balance, and the popup on returning to main
		// must mention the free coins.
		assertEquals(1100f, MainApplication.balance, 0);
		AppDriver.returnResult(main, coins);
		String shown = AppDriver.screen(AppDriver.next(main, Popup.class));
		assertTrue(shown, shown.contains("You got 100 free coins"));
	}
}
