/*
 * Runs the spread screen, where the user picks people from an alphabetical contact list, from
 * recent groups or through import sources, and then sends them a message by email. The presenter
 * does the data work. It is built with this activity, and the overridden interface methods are how
 * results come back to fill the adapters, refresh the header and ask the user questions. onCreate
 * builds the three list adapters, adds a header and footer to the list, and then either restores
 * saved state or starts loading contacts and groups. The spread flow goes from the terms check, to
 * the presenter's filter step, to a confirmation dialog, to the email composer, and back to a
 * server call in onStart that is triggered by the static isSpreading flag. An accelerometer
 * listener watches for a shake and offers to clear the selection. In developer-blocked mode no
 * presenter or adapters exist, and the screen only shows a message with its controls disabled.
 */
package com.brivatia.ui.spread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.LoginManager;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.SpreadContact;
import com.brivatia.common.ds.SpreadGroup;
import com.brivatia.ui.BrivatiaListActivity;
import com.brivatia.ui.ToggleButtonListener;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.SizeAnimation;
import com.brivatia.ui.login.TermsOfUseAcitvity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.List;

public class SpreadActivity extends BrivatiaListActivity implements SpreadActivityInterface {

	public static final BDLogger LOGGER = BDLogger.getLogger(SpreadActivity.class);

	/**
	 * Bundle keys for the selected tab's ordinal and for the spreading flag, written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String EXTRA_SELECTED_TAB = "com.brivatia.SelectedTab";
	private static final String IS_SPREADING = "com.brivatia.IsSpreading";
	/**
	 * Static, so it belongs to the class rather than one instance and survives this activity being
	 * rebuilt. showClientSpread sets it to true, and onStart consumes it once to finish the spread
	 * on the server.
	 */
	private static boolean isSpreading = false;

	/**
	 * Only the ordinal is saved in the bundle, so reordering these constants would change which
	 * tab a restored screen opens on.
	 */
	private enum SelectedTab {
		CONTACTS, GROUPS, IMPORT
	}

	/**
	 * Set by the first user interaction and never cleared in this class, so after one touch
	 * setSpreadButtonVisibility stops showing the info popup text.
	 */
	public boolean isInfoPopupTextReleased = false;

	/**
	 * Stays null in developer-blocked mode, along with all three adapters and headerView.
	 */
	private SpreadPresenterInterface presenter;

	private ContactsListAdapter contactsListAdapter;

	private RecentsListAdapter recentsListAdapter;

	private ImportListAdapter importsListAdapter;

	private SelectedTab selectedTab;

	/**
	 * Holds the most recent progress dialog from showLoadingMessage, so a later call can dismiss
	 * it.
	 */
	private ProgressDialog loadingDialog;

	/** Sensors used in device shake detection */
	private SensorManager mSensorManager = null;
	/**
	 * Low-cut filtered change in acceleration. onSensorChanged treats a value above 5 as a shake.
	 */
	private float mAccel = 0; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	/**
	 * Keeps shake events that arrive in a burst from stacking several clear-selection dialogs. It
	 * is reset by every way of closing that dialog.
	 */
	private boolean isClearMessageShown;

	/**
	 * The inflated list header. updateHeaderView looks up the loading progress bar inside it
	 * rather than in the activity layout.
	 */
	private View headerView;

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent se) {

			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];

			mAccelLast = mAccelCurrent;
			// Magnitude of the acceleration vector, gravity included. A phone lying still reads
			// about 9.81.
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			float delta = mAccelCurrent - mAccelLast;
			// Each step keeps 90% of the old value and adds the new change. From rest (mAccel 0,
			// last 9.81), a reading of 16 gives delta 6.19 and mAccel 6.19, which is over 5 and
			// counts as a shake. If the next reading is back at 9.81, mAccel becomes 5.57 - 6.19 =
			// -0.62.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			if (mAccel > 5) {
				//Device shaked detected.
				deviceShaked();
			}
		}
	};

	/**
	 * Recomputes how many cells fit in a row from the new display width for the contacts adapter,
	 * and lets the recents and import adapters adjust to the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final int width = getWindowManager().getDefaultDisplay().getWidth();
		contactsListAdapter.updateNumCellsInLine(width);
		recentsListAdapter.updateNumCellsInLine(this);
		importsListAdapter.orientationChanged(this);

		// Reapplies the current tab so the list picks up the adapters' new row layout.
		selectTab(selectedTab);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOGGER.debug("onCreate");
		try {
			setContentView(AndroidIdsConstants.SPREAD_THE_WORD_LIST_LAYOUT_ID);

			// Set spread text in the top strip

			TextView topStripTitle = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title"));
			topStripTitle.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_spread_title_text"));

			final ApplicationContext applicationContext = ApplicationContext.getIntstance();
			// In blocked mode nothing else is set up: no presenter, adapters, header or shake
			// listener. Only the message, a disabled filter field and disabled tab buttons remain.
			if (applicationContext.isDeveloperBlocked()) {
				final TextView developerBlockedMsg = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"message"));
				developerBlockedMsg.setText(applicationContext.getSettingsManager().getDeveloperBlockedMsg());
				developerBlockedMsg.setVisibility(View.VISIBLE);

				EditText filterEditText = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"filterContacts"));
				filterEditText.setEnabled(false);
				filterEditText.setFocusable(false);

				handleToggleButtons(false);
			} else {
				presenter = new SpreadPresenter(this);

				// Each row of this adapter is an array of SpreadContact cells, and the starting
				// display width decides how many cells go in a row.
				contactsListAdapter = new ContactsListAdapter(this, presenter, new ArrayList<SpreadContact[]>(),
						getWindowManager().getDefaultDisplay().getWidth());
				recentsListAdapter = new RecentsListAdapter(this, presenter, new ArrayList<SpreadGroup>());
				importsListAdapter = new ImportListAdapter(this, presenter, presenter.getImportSuppliers());

				final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				headerView = inflater.inflate(AndroidIdsConstants.SPREAD_HEADER_LAYOUT_ID, null, false);
				// The header and footer are added before selectTab sets any adapter, because
				// ListView on older platform versions rejects addHeaderView once an adapter is
				// set.
				getListView().addHeaderView(headerView);

				View footerView = inflater.inflate(AndroidIdsConstants.SPREAD_FOOTER_LAYOUT_ID, null, false);
				getListView().addFooterView(footerView);
				loadingDialog = null;

				handleToggleButtons(true);

				// On restore the saved ordinal is mapped back to a tab, and the presenter refills
				// both adapters from the bundle instead of reloading contacts and groups.
				if (savedInstanceState != null) {
					selectTab(SelectedTab.values()[savedInstanceState.getInt(EXTRA_SELECTED_TAB)]);
					isSpreading = savedInstanceState.getBoolean(IS_SPREADING);
					LOGGER.debug("onCreate IS_SPREADING " + isSpreading);
					presenter.readState(savedInstanceState, contactsListAdapter, recentsListAdapter);
				} else {
					// Open first tab
					selectTab(SelectedTab.CONTACTS);

					// Update Contacts
					presenter.getPhoneContacts(this);
					presenter.getRecentGroups();
				}

				// These run after either branch, once the presenter and adapters exist, because
				// they read from them and attach listeners to them.
				updateChoosenContactsNumber();
				initSpreadTabUI();
				initShake();
			}
		} catch (Exception e) {
			// Any failure while building the screen is logged, and the activity closes instead of
			// showing a half-built screen.
			LOGGER.error("Load Spread Activity Failed", e);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// In blocked mode the adapters are null, so nothing of the spread state is saved and only
		// the superclass state is kept.
		if (selectedTab != null && contactsListAdapter != null && recentsListAdapter != null) {
			outState.putInt(EXTRA_SELECTED_TAB, selectedTab.ordinal());
			outState.putBoolean(IS_SPREADING, isSpreading);
			presenter.saveState(outState, contactsListAdapter, recentsListAdapter);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * The contacts adapter is itself the text watcher, so typing in the filter field feeds
	 * straight into its filtering.
	 */
	private void initSpreadTabUI() {
		// Text watcher for emails filter text
		((EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "filterContacts")))
				.addTextChangedListener(contactsListAdapter);

		updateRewardInfoText();

		((Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "spread_button")))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "spreadButton", "", -1);
						performSpread();
					}
				});

		initAddNewContact();
	}

	/**
	 * Wires the add-contact popup. The add button opens it. The dark background and the cancel
	 * button close it. Clicks on the central layout are swallowed. OK asks the presenter to add
	 * the contact.
	 */
	private void initAddNewContact() {
		findViewById(BrivaTiaUtils.getResourseIdByName("id", "addNewContactButton")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showAddNewContactPopup(true);
					}

				});

		findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_drak_background")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showAddNewContactPopup(false);

					}
				});

		findViewById(BrivaTiaUtils.getResourseIdByName("id", "cancelButton")).setOnClickListener(

		new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddNewContactPopup(false);

			}
		});

		findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_central_layout")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Do nothing. This onClickListener is to prevent
						// closing popup when clicking on central layout.

					}
				});

		findViewById(BrivaTiaUtils.getResourseIdByName("id", "okButton")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText userNameEditText = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id",
						"userNameEditText"));
				String emailAddress = ((EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText")))
						.getText().toString().trim();

				String userName = userNameEditText.getText().toString().trim();
				// A blank name is passed on as null, so the presenter receives either a real name
				// or nothing.
				userName = userName.length() == 0 ? null : userName;
				// The popup closes only when the presenter accepts the contact. Otherwise it stays
				// open with what the user typed.
				if (presenter.addNewContact(userName, emailAddress)) {
					showToast(BrivaTiaUtils.getResourseIdByName("string", "spread_new_contact"));
					showAddNewContactPopup(false);
				}

			}
		});
	}

	/**
	 * Opening is refused with an error once the spread limit is reached. Otherwise the email field
	 * is prefilled with the current filter text and the invalid-email label is hidden before the
	 * popup animates in.
	 */
	public void showAddNewContactPopup(boolean visible) {
		View addContactCentralLayout = findViewById(BrivaTiaUtils.getResourseIdByName("id","add_contact_central_layout"));
		SizeAnimation animation;
		if (visible) {
			if (presenter.isSpreadLimitOver()) {
				showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "spread_limit_is_over"));
			} else {
				EditText filterText = (EditText) findViewById(BrivaTiaUtils
						.getResourseIdByName("id", "filterContacts"));
				((EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"))).setText(filterText.getText());

				findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailInvalidLabel")).setVisibility(
						View.GONE);
				findViewById(BrivaTiaUtils.getResourseIdByName("id", "upper_arrow"))
						.setVisibility(View.VISIBLE);
				findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_drak_background")).setVisibility(
						View.VISIBLE);
				addContactCentralLayout.setVisibility(View.VISIBLE);

				animation = new SizeAnimation(1.0f, 1.0f, 0.0f, 1.0f, 300, addContactCentralLayout, false);
				addContactCentralLayout.startAnimation(animation);
			}
		} else {
			// On closing, the arrow and the dark background are hidden only when the shrink
			// animation ends, so they stay on screen while it plays.
			animation = new SizeAnimation(1.0f, 1.0f, 1.0f, 0.0f, 300, addContactCentralLayout, true);
			addContactCentralLayout.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(BrivaTiaUtils.getResourseIdByName("id", "upper_arrow"))
							.setVisibility(View.GONE);
					findViewById(BrivaTiaUtils.getResourseIdByName("id", "add_contact_drak_background"))
							.setVisibility(View.GONE);
				}
			});
		}

	}

	@Override
	public void markAddNewContactEmailAsInvalid() {
		findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailInvalidLabel")).setVisibility(View.VISIBLE);

	}

	@Override
	public void focusAddContactEmail() {
		// Moves focus to the email field and asks for the soft keyboard to be shown for it.
		final View emailEditText = findViewById(BrivaTiaUtils.getResourseIdByName("id", "emailEditText"));
		emailEditText.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(emailEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The starting readings are set to earth gravity so that the first sample from a still device
	 * gives a delta near 0 instead of a jump of about 9.81 from zero, which the filter would read
	 * as a shake.
	 */
	private void initShake() {

		mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		isClearMessageShown = false;
	}

	@Override
	public void updateRewardInfoText() {
		final ApplicationContext applicationContext = ApplicationContext.getIntstance();
		if (!applicationContext.isDeveloperBlocked()) {
			Boolean doesUserWantReward = presenter.getDoesUserWantReward();
			TextView rewardInfoTextView = ((TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "rewardInfo")));
			TextView rewardPerSpreadTextView = ((TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "rewardPerSpread")));
			findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_label")).setVisibility(View.VISIBLE);
			rewardInfoTextView.setVisibility(View.VISIBLE);
			String text = presenter.getSpreadRewardMessage();
			rewardInfoTextView.setText(text);
			int rewardAmount = presenter.getSpreadRewardAmount();
			// A null preference (unknown) always shows the amount, even 0. A preference of true
			// shows it only when it is nonzero. For example, true with 0 hides it, and false with
			// 50 hides it.
			if (doesUserWantReward == null || ((doesUserWantReward) && rewardAmount != 0)) {
				rewardPerSpreadTextView.setVisibility(View.VISIBLE);
				rewardPerSpreadTextView.setText(String.valueOf(rewardAmount));
			} else {
				rewardPerSpreadTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void updateChoosenContactsNumber() {
		((TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "contactsNumber"))).setText(String
				.valueOf(presenter.getContactsChoosenNumber()));
	}

	/**
	 * Registers the shake listener again each time the activity resumes, matching the unregister
	 * in onStop, and refreshes the reward text, which may have changed while the activity was
	 * away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		LOGGER.debug("onResume");

		if (mSensorManager != null) {
			mSensorManager.registerListener(mSensorListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		updateRewardInfoText();
	}

	@Override
	protected void onStop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}

		super.onStop();
	}

	/**
	 * Switches the list adapter and the text filtering for the tab, and shows the spread button on
	 * every tab except import. The header is then refreshed, since what it shows depends on the
	 * tab.
	 */
	private void selectTab(SelectedTab selectedTab) {
		this.selectedTab = selectedTab;

		switch (this.selectedTab) {
		case CONTACTS:
			// Update list adapter
			setListAdapter(contactsListAdapter);
			setSpreadButtonVisibility(true);
			getListView().setTextFilterEnabled(true);
			break;
		case GROUPS:
			// The filter field is hidden on this tab, so the keyboard that served it is closed.
			Utilities.hideKeyboard(this, getListView());
			setSpreadButtonVisibility(true);
			setListAdapter(recentsListAdapter);
			getListView().setTextFilterEnabled(false);
			break;
		case IMPORT:
			Utilities.hideKeyboard(this, getListView());
			setSpreadButtonVisibility(false);
			setListAdapter(importsListAdapter);
			getListView().setTextFilterEnabled(false);
			break;
		}

		updateHeaderView();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		final TextView infoText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "info_popup_text"));
		infoText.setVisibility(View.INVISIBLE);
		isInfoPopupTextReleased = true;
	}

	private void setSpreadButtonVisibility(Boolean visible) {
		final Button spreadButton = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "spread_button"));
		final TextView spreadText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "spreadText"));
		final TextView infoText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "info_popup_text"));

		if (visible) {
			spreadButton.setVisibility(View.VISIBLE);
			spreadText.setVisibility(View.VISIBLE);

			// The popup text comes from the application context as HTML and is shown only while
			// the setting allows it and the user has not yet interacted with the screen.
			if (ApplicationContext.getIntstance().isShowInfoPopup() && !isInfoPopupTextReleased) {
				String htmlString = ApplicationContext.getIntstance().getInfoPopupText();
				Spanned html = Html.fromHtml(htmlString);
				infoText.setText(html);
				infoText.setVisibility(View.VISIBLE);
			}
		} else {
			spreadButton.setVisibility(View.INVISIBLE);
			spreadText.setVisibility(View.INVISIBLE);
			infoText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each listener is given the clicked button first and the other two buttons after it, and its
	 * updateView override switches to the matching tab. When disabled, the buttons get no
	 * listeners at all.
	 */
	private void handleToggleButtons(boolean enable) {

		final ToggleButton aToZButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "a_z_button"));
		final ToggleButton recentsButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "recents_button"));
		final ToggleButton importButton = (ToggleButton) findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "import_button"));

		if (enable) {
			aToZButton.setOnClickListener(new ToggleButtonListener(this, aToZButton, recentsButton, importButton) {
				@Override
				public void updateView() {
					selectTab(SelectedTab.CONTACTS);
				}
			});

			recentsButton.setOnClickListener(new ToggleButtonListener(this, recentsButton, aToZButton, importButton) {
				@Override
				public void updateView() {
					selectTab(SelectedTab.GROUPS);
				}
			});

			importButton.setOnClickListener(new ToggleButtonListener(this, importButton, recentsButton, aToZButton) {
				@Override
				public void updateView() {
					selectTab(SelectedTab.IMPORT);
				}
			});
		} else {
			aToZButton.setEnabled(false);
			recentsButton.setEnabled(false);
			importButton.setEnabled(false);
		}
	}

	@Override
	public List<SpreadContact> getChoosenContacts() {
		List<SpreadContact> chosen = new ArrayList<SpreadContact>();
		chosen.addAll(contactsListAdapter.getChoosenContacts());
		chosen.addAll(recentsListAdapter.getChoosenContacts());
		return chosen;
	}

	// Spread actions //
	private void performSpread() {
		if (!presenter.isUserAcceptedTermsOfUse()) {
			LOGGER.debug("User did not accept terms of use ");
			LoginManager loginManager = new LoginManager(this, null);
			loginManager.showTermsPopup(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.performSpreadFilter();
				}
			}, null);

		} else {
			LOGGER.debug("User accepted terms of use!");
			presenter.performSpreadFilter();
		}
	}

	/**
	 * Only true has an effect: it opens the terms screen with request code 0. Nothing in this
	 * class reads that result.
	 */
	public void setTermsVisibility(boolean visible) {
		if (visible) {
			startActivityForResult(new Intent(this, TermsOfUseAcitvity.class), 0);
		}
	}

	@Override
	public void showSpreadMessage(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						presenter.performSpread();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showClientSpread(String recipient, ArrayList<String> bccUsers, String subject, String message) {
		final String[] emails = new String[bccUsers.size()];
		for (int i = 0; i < bccUsers.size(); i++) {
			emails[i] = bccUsers.get(i);
		}

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		emailIntent.setType("text/html");
		emailIntent.setData(Uri.parse("mailto:" + recipient));

		// Set bcc place holders
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, emails);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
		startActivityForResult(emailIntent, 0);

		// Indicate that we are on the process of spreading
		isSpreading = true;
		LOGGER.debug("Spread changed to true: " + isSpreading);
	}

	@Override
	protected void onStart() {
		LOGGER.debug("onStart");
		super.onStart();
		
		LOGGER.debug("Should spread? " + isSpreading);

		if (isSpreading) {
			LOGGER.debug("Spreading on server");
			presenter.performSpreadOnServer();
			isSpreading = false;
		}
	}

	@Override
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called from the sensor callback for every sample above the threshold, which is why
	 * isClearMessageShown guards it. Nothing is shown while no contacts are chosen.
	 */
	public void deviceShaked() {
		// Offer to clear the selection only when some contacts are selected.
		if (!isClearMessageShown && presenter.getContactsChoosenNumber() > 0) {
			isClearMessageShown = true;
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(BrivaTiaUtils.getResourseIdByName("string", "spread_clear_message"));
			builder.setPositiveButton(BrivaTiaUtils.getResourseIdByName("string", "action_yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.Spread, "deviceShaked", "", -1);
							clearAllSelected();
							isClearMessageShown = false;
						}
					});
			builder.setNegativeButton(BrivaTiaUtils.getResourseIdByName("string", "action_no"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							isClearMessageShown = false;
						}
					});
			// Back or a tap outside also closes the question, so a later shake asks again.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					isClearMessageShown = false;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void clearAllSelected() {
		contactsListAdapter.clearChoosenContacts();
		recentsListAdapter.clearChoosenGroups();
		presenter.removeChoosenContacts();

	}

	@Override
	public void updateHeaderView() {
		// Update header view

		// Determine if the header progress bar should be displayed
		final ProgressBar progressBar = (ProgressBar) headerView.findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"loading"));
		if ((selectedTab == SelectedTab.CONTACTS && !presenter.isFinishLoadingContacts())
				|| (selectedTab == SelectedTab.CONTACTS && !presenter.isFinishImporting())
				|| (selectedTab == SelectedTab.GROUPS && !presenter.isFinishLoadingGroups())
				|| (selectedTab == SelectedTab.IMPORT && !presenter.isFinishImporting())) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		final TextView shakeTextView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "shakeText"));
		if (selectedTab != SelectedTab.IMPORT) {
			shakeTextView.setVisibility(View.VISIBLE);

		} else {
			shakeTextView.setVisibility(View.GONE);
		}

		final TextView filterTextView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"filterContacts"));
		if (selectedTab == SelectedTab.CONTACTS) {
			filterTextView.setVisibility(View.VISIBLE);

		} else {
			filterTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public int updateContacts(List<SpreadContact> contacts, boolean isChoosen) {
		// Returns whatever the contacts adapter's add reports for this batch.
		return contactsListAdapter.add(contacts, isChoosen);
	}

	@Override
	public void updateContactsView() {
		contactsListAdapter.updateView();
		updateHeaderView();
	}

	@Override
	public void updateGroups(SpreadGroup[] groups) {
		recentsListAdapter.add(groups);
		updateHeaderView();
	}

	@Override
	public void updateGroupName(SpreadGroup group, String name) {
		recentsListAdapter.updateGroupName(group, name);
	}

	@Override
	public void showLoadingMessage(boolean show) {
		if (show) {
			loadingDialog = ProgressDialog.show(SpreadActivity.this, "", getString(BrivaTiaUtils.getResourseIdByName(
					"string", "spread_working")), true, false);

		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void showMessage(int msgId) {
		showErrorMessage(msgId);
	}

	@Override
	public void requestChatPermissionFromFacebook(boolean showPopup) {
		if (showPopup) {
			final String message = getString(BrivaTiaUtils.getResourseIdByName("string",
					"spread_chat_permission_required"));
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setPositiveButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_ok")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ApplicationContext.getIntstance().getFacebook()
									.authorize(SpreadActivity.this,
											new String[] { "email", "xmpp_login" }, -1, facebookLoginListener);
						}
					});
			builder.setNegativeButton(getString(BrivaTiaUtils.getResourseIdByName("string", "action_cancel")),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// remove Facebook contacts and continue spread
							if (presenter.removeFacebookContacts() > 0) {
								presenter.performSpreadOnServer();
							}
						}
					});
			builder.show();
		} else {
			ApplicationContext.getIntstance().getFacebook()
					.authorize(SpreadActivity.this, new String[] { "email", "xmpp_login" }, -1, facebookLoginListener);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Authorization success continues the server spread. A cancel brings back the explanation
	 * popup. Errors are only logged, so the spread stops there.
	 */
	Facebook.DialogListener facebookLoginListener = new Facebook.DialogListener() {

		@Override
		public void onComplete(Bundle values) {
			LOGGER.debug("facebook onComplete. values =" + values);
			presenter.performSpreadOnServer();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			LOGGER.debug("facebook.authorize.onFacebookError " + e);
		}

		@Override
		public void onError(DialogError e) {
			LOGGER.debug("facebook.authorize.onError " + e);

		}

		@Override
		public void onCancel() {
			LOGGER.debug("facebook.authorize.onCancel ");
			// A cancelled login loops back to the popup, whose cancel button is the way to spread
			// without the Facebook contacts.
			requestChatPermissionFromFacebook(true);
		}
	};

}
