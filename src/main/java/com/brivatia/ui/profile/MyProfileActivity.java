/*
 * Drives a profile screen with three tabs that share one center container: a details form, and a
 * single list view whose adapter is swapped between activity entries, one asset's spreads and
 * import suppliers. Tab clicks go through selectTab, which records the tab, attaches the matching
 * view and asks the presenter for data; the presenter calls back through the interface methods to
 * fill fields, lists and loading indicators. onCreate must build views, adapters and the presenter
 * before onStart fetches account data and reselects the tab. The selected tab survives recreation
 * as an enum ordinal in the saved state.
 */
package com.brivatia.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.analytics.EasyTracker;
import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.server.DataConnectorException;
import com.brivatia.ui.BrivatiaActivity;
import com.brivatia.ui.ToggleButtonListener;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.WebActivity;
import com.brivatia.ui.spread.ImportListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class defines UI behavior on the My Profile screen.
 * The presentation logic defines in {@link MyProfilePresenter}
 * 
 */
public class MyProfileActivity extends BrivatiaActivity implements MyProfileActivityInterface {
	public static final BDLogger LOGGER = BDLogger.getLogger(MyProfileActivity.class);

	/**
	 * Constants are saved by ordinal, so reordering them changes which tab a saved state restores
	 * to.
	 */
	private static enum SelectedTab {
		MY_DETAILS,
		ACTIVITY,
		IMPORT
	}

	private static final String EXTRA_SELECTED_TAB = "com.brivatia.ui.profile.SelectedTab";

	/**
	 * Holds exactly one child at a time, either myDetails or centerListView, swapped by
	 * updateCentralView.
	 */
	private ViewGroup centerLayout;
	/**
	 * Inflated once and reused by both the activity and import tabs; its import_list view is the
	 * single list whose adapter changes.
	 */
	private View centerListView;
	private View myDetails;
	/**
	 * Inflated without a parent and attached as the list's footer in onCreate, so its progress bar
	 * can be found even while the list view is detached.
	 */
	private View footerView;
	private ActivityTabAdapter activityTabAdapter;
	private AssetSpreadsAdapter assetSpreadsAdapter;
	private ImportListAdapter importsListAdapter;
	private MyProfilePresenterInterface profilePresenter;
	/**
	 * True only while the list shows one asset's spreads; back then returns to the activity list
	 * instead of leaving the screen.
	 */
	private boolean isInActivitySpreads;
	private SelectedTab selectedTab;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		activityTabAdapter.orientationChanged(this);
		importsListAdapter.orientationChanged(this);
		// Re-inflates the details form; the previously inflated one is dropped. Only the details
		// tab reattaches it here, since the other tabs show the list view and keep it as is.
		myDetails = getLayoutInflater().inflate(AndroidIdsConstants.MY_DETAILS_LAYOUT_ID, centerLayout, false);
		switch (selectedTab) {
		case MY_DETAILS:
			updateCentralView(AndroidIdsConstants.MY_DETAILS_LAYOUT_ID);
			// Needed after re-inflation because the fresh form has no click listeners or data
			// until selectTab rewires and reloads it.
			selectTab(selectedTab);
			break;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(AndroidIdsConstants.MY_PROFILE_LAYOUT_ID);
		((TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title")))
				.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_profile_title_text"));
		profilePresenter = new MyProfilePresenter(this);
		centerLayout = (ViewGroup) findViewById(BrivaTiaUtils.getResourseIdByName("id", "centerLayout"));
		myDetails = getLayoutInflater().inflate(AndroidIdsConstants.MY_DETAILS_LAYOUT_ID, centerLayout, false);
		centerListView = getLayoutInflater().inflate(AndroidIdsConstants.IMPORT_LIST_LAYOUT_ID, centerLayout, false);
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				AndroidIdsConstants.SPREAF_FOOTER_LAYOUT_ID, null, false);
		ListView listView = (ListView) centerListView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "import_list"));
		listView.addFooterView(footerView);
		// The import adapter gets its suppliers once, at creation; the activity and spreads
		// adapters start empty and are filled later by presenter callbacks.
		importsListAdapter = new ImportListAdapter(this, profilePresenter, profilePresenter.getImportSuppliers());
		activityTabAdapter = new ActivityTabAdapter(this, new ArrayList<AssetActivityData>(), profilePresenter);
		assetSpreadsAdapter = new AssetSpreadsAdapter(this, new ArrayList<>());
		isInActivitySpreads = false;
		// Registers tab listeners only; no tab is shown until onStart calls selectTab.
		handleToggleButtons();
		LOGGER.debug("Profile screen loaded");
		if (icicle != null) {
			// Indexes the enum by the saved ordinal, e.g. a saved 1 restores ACTIVITY and 2
			// restores IMPORT.
			this.selectedTab = MyProfileActivity.SelectedTab.values()[icicle
					.getInt(MyProfileActivity.EXTRA_SELECTED_TAB)];
		} else {
			// A fresh launch always opens on the details tab.
			this.selectedTab = MyProfileActivity.SelectedTab.MY_DETAILS;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on first creation, so data is requested again each time
		// the screen returns to the foreground.
		this.profilePresenter.fetchAccountData();
		selectTab(this.selectedTab);
	}

	@Override
	protected void onDestroy() {
		profilePresenter.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored as the ordinal and read back in onCreate as an index into values().
		outState.putInt(MyProfileActivity.EXTRA_SELECTED_TAB, this.selectedTab.ordinal());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Prepare the relevant UI layout by tab selected
	 * 
	 * @param selectedTab the selected tab.
	 * */
	private void selectTab(SelectedTab selectedTab) {
		this.selectedTab = selectedTab;
		// Every tab shows its own view, not one asset's spreads.
		this.isInActivitySpreads = false;
		switch (this.selectedTab) {
		case MY_DETAILS:
			// The form must be attached first: the findViewById lookups below and in
			// handleMyDetails search the window's view hierarchy and find none of the form's
			// widgets while it is detached.
			updateCentralView(AndroidIdsConstants.MY_DETAILS_LAYOUT_ID);
			handleMyDetails();
			// The withdraw button is only ever made visible here, depending on the settings flag.
			if (ApplicationContext.getIntstance().getSettingsManager().isShowWithdrawButton()) {
				((Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "withdraw_button")))
						.setVisibility(View.VISIBLE);
			}
			setGreenLabelsVisibility(true);
			profilePresenter.myDetailsClicked();
			LOGGER.debug("Me Details was clicked, is accound dataLoaded: " + profilePresenter.isAccountDataLoaded());
			// The spinner shows until the presenter reports account data as loaded;
			// updateAccountDetails repeats this check later.
			showLoadingIcon(!profilePresenter.isAccountDataLoaded());
			break;
		case ACTIVITY:
			LOGGER.debug("Activity sub tab pressed: " + activityTabAdapter);
			updateCentralView(AndroidIdsConstants.IMPORT_LIST_LAYOUT_ID);
			// INVISIBLE rather than GONE, so the labels keep their layout space when hidden.
			setGreenLabelsVisibility(false);
			setActivitiesAdapter();
			break;
		case IMPORT:
			updateCentralView(AndroidIdsConstants.IMPORT_LIST_LAYOUT_ID);
			setGreenLabelsVisibility(false);
			// Same list view the activity tab uses; only the adapter and handlers differ, and the
			// footer progress is always hidden for imports.
			ListView listView = (ListView) centerListView.findViewById(BrivaTiaUtils.getResourseIdByName("id",
					"import_list"));
			listView.setAdapter(importsListAdapter);
			listView.setOnItemClickListener(null);
			listView.setLongClickable(false);
			listView.setTextFilterEnabled(false);
			updateFooterView(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Asks the presenter to reload account data; results come back through the interface
	 * callbacks.
	 */
	public void refresh() {
		LOGGER.debug("Fetching accound data again");
		profilePresenter.refreshAccountData();
	}

	/**
	 * Handles the tab toggle buttons
	 * */
	private void handleToggleButtons() {
		final ToggleButton myDetailsButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"my_details_button"));
		final ToggleButton activityButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"activity_button"));
		final ToggleButton importButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"profile_import_button"));
		// Each listener is built with its own button first and the other two after it; updateView
		// switches to the matching tab.
		myDetailsButton.setOnClickListener(new ToggleButtonListener(this, myDetailsButton, activityButton, importButton) {
			@Override
			public void updateView() {
				selectTab(SelectedTab.MY_DETAILS);
			}
		});
		activityButton.setOnClickListener(new ToggleButtonListener(this, activityButton, myDetailsButton, importButton) {

			@Override
			public void updateView() {
				selectTab(SelectedTab.ACTIVITY);
			}
		});
		importButton.setOnClickListener(new ToggleButtonListener(this, importButton, activityButton, myDetailsButton) {

			@Override
			public void updateView() {
				selectTab(SelectedTab.IMPORT);
			}
		});
	}

	/**
	 * Set the green labels visibility. The labels is the green icons and texts: go to site, read terms
	 * 
	 * @param visibility boolean, true if the view should be shown, false otherwise
	 * */
	private void setGreenLabelsVisibility(boolean visibility) {
		// These four views are looked up on the activity, so all must be present in the screen
		// layout whichever center view is attached.
		ImageView goToSite = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_lable_go_to_site"));
		TextView goToPortalTextView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "go_to_portal"));
		ImageView terms = (ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_lable_read_terms"));
		TextView readTermsTextView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "read_terms"));
		if (visibility) {
			goToSite.setVisibility(ImageView.VISIBLE);
			goToPortalTextView.setVisibility(TextView.VISIBLE);
			terms.setVisibility(ImageView.VISIBLE);
			readTermsTextView.setVisibility(TextView.VISIBLE);
		} else {
			goToSite.setVisibility(ImageView.INVISIBLE);
			goToPortalTextView.setVisibility(TextView.INVISIBLE);
			terms.setVisibility(ImageView.INVISIBLE);
			readTermsTextView.setVisibility(TextView.INVISIBLE);
		}
	}

	/**
	 * Set adapter to the main list, the adapter contains assets of activities
	 * 
	 * */
	private void setActivitiesAdapter() {
		ListView listView = (ListView) centerListView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "import_list"));
		// Clearing the item click listener and long click leaves the rows non-interactive from the
		// list view's side.
		listView.setAdapter(activityTabAdapter);
		listView.setOnItemClickListener(null);
		listView.setLongClickable(false);
		listView.setTextFilterEnabled(false);
		profilePresenter.activityTabClicked();
		// Shows the footer spinner while account data is still loading, e.g. when the tab is
		// opened before the first fetch returns.
		updateFooterView(!profilePresenter.isAccountDataLoaded());
	}

	@Override
	public void showSpecificActivityData(AssetActivityData assetActivityData) {
		MyProfileActivity.LOGGER.debug("Show Specific Activity Data: " + assetActivityData.getSpreads());
		// Set before swapping the adapter so onBackPressed knows to restore the activity list.
		this.isInActivitySpreads = true;
		ListView listView = (ListView) centerListView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "import_list"));
		listView.setAdapter(this.assetSpreadsAdapter);
		listView.setOnItemClickListener(null);
		// Clear before add, so the list shows only this asset's spreads and none left from an
		// earlier asset.
		this.assetSpreadsAdapter.clear();
		this.assetSpreadsAdapter.add(assetActivityData.getSpreads());
	}

	/**
	 * Handles my details menu - register actions to theirs components.
	 * e.g.: buttons, text views, etc.
	 * */
	private void handleMyDetails() {
		// Called each time the details tab is selected, so listeners are set again on the
		// currently attached form, including a freshly inflated one after a configuration change.
		final CheckBox shareApps = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"share_installed_apps"));
		shareApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = shareApps.isChecked();
				// Tracks the new checked state as the label, e.g. "true" after checking; -1 is
				// passed as the event value.
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyProfile, "shareAppsCheckBox",
						Boolean.toString(checked), -1);
				profilePresenter.shareAppsClicked(checked);
			}
		});
		final CheckBox getReward = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id", "get_reward"));
		getReward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = getReward.isChecked();
				EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyProfile, "getRewardCheckBox",
						Boolean.toString(checked), -1);
				profilePresenter.getRewardClicked(checked);
			}
		});
		((Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "sign_in_button")))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utilities.startLoginActivity(MyProfileActivity.this);
					}
				});
		((Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "unpair_device")))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlinking needs confirmation: only the positive button calls the
						// presenter, while both buttons send a tracking event.
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MyProfileActivity.this);
						alertBuilder.setMessage(BrivaTiaUtils.getResourseIdByName("string",
								"profile_unlink_are_you_sure"));
						alertBuilder
								.setPositiveButton(
										getString(BrivaTiaUtils.getResourseIdByName("string", "action_yes")),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												EasyTracker.getTracker().trackEvent(
														EasyTracker.EventCategories.MyProfile, "unlinkDeviceButton",
														"yes", -1);
												profilePresenter.unlinkDevice();
											}
										});
						alertBuilder.setNegativeButton(
								getString(BrivaTiaUtils.getResourseIdByName("string", "action_no")), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyProfile,
												"unlinkDeviceButton", "no", -1);
									}
								});
						AlertDialog alertDialog = alertBuilder.create();
						alertDialog.show();
					}
				});
		((ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_lable_go_to_site")))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyProfile,
								"goToWebSiteButton", "", -1);
						// Opens the portal URL with an implicit view intent, so the system chooses
						// the handling app.
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationContext.getIntstance()
								.getSettingsManager().getPortalUrl()));
						startActivity(intent);
					}
				});
		((ImageView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "green_lable_read_terms")))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EasyTracker.getTracker().trackEvent(EasyTracker.EventCategories.MyProfile, "goToTermsButton",
								"", -1);
						String url = ApplicationContext.getIntstance().getSettingsManager().getTermsOfUserUrl();
						// The terms page opens inside the app's own web screen, not through an
						// external intent.
						WebActivity.actionWebView(MyProfileActivity.this, url, null);
					}
				});
	}

	/**
	 * Update the central view by given layout
	 * 
	 * @param centerViewId the id of the layout
	 * */
	private void updateCentralView(int centerViewId) {
		// Emptying the container first keeps a single child and detaches the reused view, since a
		// view that still has a parent cannot be added again.
		centerLayout.removeAllViews();
		// Any id other than the details layout id shows the shared list view, e.g.
		// IMPORT_LIST_LAYOUT_ID.
		if (centerViewId == AndroidIdsConstants.MY_DETAILS_LAYOUT_ID) {
			centerLayout.addView(myDetails);
		} else {
			centerLayout.addView(centerListView);
		}
	}

	@Override
	public void replaceActivitiesByAsset(List<AssetActivityData> assetActivites) {
		// Replaces the whole list rather than appending to it.
		activityTabAdapter.clear();
		activityTabAdapter.add(assetActivites);
	}

	@Override
	public void updateAccountDetails(MyDetailsData myDetailsData) {

		ToggleButton myDetailsButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"my_details_button"));
		ToggleButton activityButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"activity_button"));
		ToggleButton importButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"profile_import_button"));

		// The branch is chosen from the checked toggle button, tested in the order details,
		// activity, import; if none is checked nothing is updated.
		if (myDetailsButton.isChecked()) {
			LOGGER.debug("The details button is clicked, update the data within the fields");
			this.profilePresenter.myDetailsClicked();
			this.showLoadingIcon(!this.profilePresenter.isAccountDataLoaded());
		} else if (activityButton.isChecked()) {
			LOGGER.debug("The activities button is clicked, update the list");
			this.profilePresenter.activityTabClicked();
			updateFooterView(!this.profilePresenter.isAccountDataLoaded());
		} else if (importButton.isChecked()) {
			LOGGER.debug("The activities button is clicked, update the list");
			this.profilePresenter.importClicked();
			updateFooterView(false);
		}
	}

	@Override
	public void updateMyDetails(String email, float bankBalance, boolean shareApps, boolean getReward) {
		// Skipped on the other tabs, since the form widgets are found only while the details form
		// is attached.
		if (this.selectedTab == SelectedTab.MY_DETAILS) {
			EditText emailTextView = (EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "textEmail"));
			emailTextView.setText(email);
			emailTextView.invalidate();
			((EditText) findViewById(BrivaTiaUtils.getResourseIdByName("id", "balance")))
					.setText(new Float(bankBalance).toString());
			CheckBox shareAppsBox = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id",
					"share_installed_apps"));
			shareAppsBox.setChecked(shareApps);
			// The checkboxes and the unpair button are enabled here, once account values have
			// arrived.
			shareAppsBox.setEnabled(true);
			CheckBox getRewardBox = (CheckBox) findViewById(BrivaTiaUtils.getResourseIdByName("id", "get_reward"));
			getRewardBox.setChecked(getReward);
			getRewardBox.setEnabled(true);
			((Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "unpair_device"))).setEnabled(true);
			Button signinButton = (Button) findViewById(BrivaTiaUtils.getResourseIdByName("id", "sign_in_button"));
			// The sign-in button shows only for an anonymous user and is removed from layout
			// otherwise.
			if (ApplicationContext.getIntstance().isAnonymousUser()) {
				signinButton.setVisibility(View.VISIBLE);
			} else {
				signinButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showLoadingIcon(boolean shouldShown) {
		ProgressBar loadingProgress = (ProgressBar) findViewById(BrivaTiaUtils.getResourseIdByName("id",
				"loading_my_details"));
		if (shouldShown) {
			LOGGER.debug("The my details loading icon should shown");
			loadingProgress.setVisibility(View.VISIBLE);
		} else if (loadingProgress != null) {
			LOGGER.debug("The loading icon should vanish");
			loadingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateFooterView(boolean showFooterProgress) {
		LOGGER.debug("UpdateFooter, isFinishImport: " + showFooterProgress);
		// Found through the footer itself, so the lookup works whether or not the list view is
		// attached.
		ProgressBar loading = (ProgressBar) this.footerView
				.findViewById(BrivaTiaUtils.getResourseIdByName("id", "loading"));
		// Looked up on the activity, so it is null unless a view with this id is attached; the
		// null check then skips it.
		TextView shakeText = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "shakeText"));
		if (shakeText != null) {
			shakeText.setText("Loading...");
			shakeText.setVisibility(showFooterProgress ? View.VISIBLE : View.GONE);
		}
		if (loading != null) loading.setVisibility(showFooterProgress ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (this.isInActivitySpreads) {
			// Restores the activity adapter and asks the presenter for the activity data again,
			// instead of finishing the activity.
			setActivitiesAdapter();
			this.isInActivitySpreads = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void showMessage(int messageId) {
		// Messages and errors share the same display path.
		showErrorMessage(messageId);
	}

	@Override
	public void showErrorMessage(int errorNumber) {
		BrivatiaActivity.showErrorMessage(errorNumber, this);
	}

	@Override
	public void showErrorMessage(DataConnectorException exception) {
		BrivatiaActivity.showErrorMessage(exception, this);
	}

	@Override
	public Activity getActivity() {
		// Lets the presenter reach the hosting Activity through the interface.
		return this;
	}

}
