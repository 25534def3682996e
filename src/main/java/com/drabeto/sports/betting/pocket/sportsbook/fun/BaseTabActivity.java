package com.drabeto.sports.betting.pocket.sportsbook.fun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.appbrain.AppBrain;
import com.google.ads.AdView;
import com.tapjoy.TapjoyDisplayAdNotifier;

public class BaseTabActivity extends SherlockFragmentActivity implements TapjoyDisplayAdNotifier {

	protected AdView adView;

	protected LinearLayout adContainer;

	public MainApplication app;

	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The Sherlock theme is set before getSupportActionBar below, which relies on it.
		setTheme(R.style.Theme_Sherlock_Light);
		app = (MainApplication) this.getApplication();

		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	public void addTab(String tag, Class fragment) {

		ActionBar.Tab tab = actionBar.newTab().setText(tag)
				.setTabListener(new FragmentTabListener(this, tag, fragment, null));
		actionBar.addTab(tab);
	}

	public static class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {

		private Fragment fragment;
		private final SherlockFragmentActivity activity;
		private final String tag;
		private final Class<T> fragmentClass;
		private final Bundle args;

		/**
		 * Constructor used each time a new tab is created.
		 * 
		 * @param activity
		 *            The host Activity, used to instantiate the fragment
		 * @param tag
		 *            The identifier tag for the fragment
		 * @param fragmentClass
		 *            The fragment's Class, used to instantiate the fragment
		 * @param args
		 *            The arguments passed to the fragment
		 */
		public FragmentTabListener(SherlockFragmentActivity activity, String tag, Class<T> fragmentClass,
				Bundle args) {
			this.activity = activity;
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state
			// is that a tab isn't shown.
			FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
			// Finds a fragment restored under the same tag, if any.
			fragment = this.activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && !fragment.isDetached()) {
				ft.detach(fragment);
				ft.commit();
			}
		}

		/** Called when a tab enters the selected state. */
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			FragmentTransaction ft2 = activity.getSupportFragmentManager().beginTransaction();
			// The first selection builds an instance from fragmentClass and adds it under tag over
			// android.R.id.content; later ones attach that instance again. The ft passed in is not used.
			if (fragment == null) {
				fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
				ft2.add(android.R.id.content, fragment, tag);
			} else {
				ft2.attach(fragment);
			}
			ft2.commit();
		}

		/** Called when a tab exits the selected state. */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

			FragmentTransaction ft2 = activity.getSupportFragmentManager().beginTransaction();
			if (fragment != null) {
				ft2.detach(fragment);
				// commitAllowingStateLoss lets the detach proceed even after state has been saved.
				ft2.commitAllowingStateLoss();
			}
		}

		/**
		 * Called when a tab that is already selected is chosen again by the
		 * user. Some applications may use this action to return to the top
		 * level of a category.
		 */
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Reselecting repeats selection, which leaves the attached fragment as it is.
			onTabSelected(tab, ft);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login for sharing (request 1222) is handed to the session, as BaseActivity does.
		if (requestCode == 1222) {
			app.facebook.authorizeCallback(requestCode, resultCode, data);
		}

		switch (resultCode) {

			// Result code 3 from any request shows a popup built from the app's current popup
			// title and message.
			case 3 :
				// Show a popup with the coin icon.
				PocketUtils.showPopup(this, this.getString(R.string.close), null, app.getPopupTitle(),
						app.getPopupMessage(), R.drawable.coin, -1);

				break;
			case 5 :
				// An odds format change in Settings rebuilds the selected tab, which shows the new format.
				Fragment selected = getSupportFragmentManager().findFragmentByTag(actionBar.getSelectedTab().getText().toString());
				getSupportFragmentManager().beginTransaction().detach(selected).attach(selected).commit();
				break;
			case 6 :
				switch (requestCode) {
					case 1333 :
						// show an interstitial on every third close
						if (MainApplication.adsEnabled) {
							try {
								SharedPreferences settings = getSharedPreferences("settings",
										Context.MODE_PRIVATE);
								// "open" in the "settings" preferences counts closes of request
								// 1333. It is incremented before the test, so the interstitial
								// shows on the 1st, 4th, 7th close.
								int open = settings.getInt("open", 0);
								++open;
								if (open % 3 == 1) {
									AppBrain.getAds().showInterstitial(this);
								}
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("open", open);
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// finish runs whether ads are disabled, shown or failed.
						finish();
						break;
				}
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab index under "tab".
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}

	private boolean adPending = false;

	View pendingAd;

	final Handler handler = new Handler();
	final Runnable showAdRunnable = new Runnable() {
		@Override
		public void run() {
			showPendingAd();
		}
	};

	@Override
	public void getDisplayAdResponse(View view) {
		// The view is attached later through handler, which is bound to the thread that created
		// the activity. Changes to adContainer therefore happen on that thread.
		pendingAd = view;

		int width = pendingAd.getLayoutParams().width;

		int height = pendingAd.getLayoutParams().height;

		if (adContainer.getMeasuredWidth() > width) {
		}
		// The ad is stretched to the container's width and keeps its own height.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pendingAd.setLayoutParams(lp);

		// adPending ensures each delivered view is added at most once.
		adPending = true;

		handler.post(showAdRunnable);

	}

	public void showPendingAd() {
		try {
			if (adPending) {
				// Any earlier ad is removed before the new one is added.
				adContainer.removeAllViews();
				adContainer.addView(pendingAd);
				adContainer.setVisibility(View.VISIBLE);
				adPending = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// hide banner if there is any error
			try {
				// Any failure hides the banner. Errors while hiding are ignored.
				adContainer.setVisibility(View.GONE);
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void getDisplayAdResponseFailed(String error) {
		System.out.println("TapErr: " + error);
	}

	/*
	 * Separate Activity
	 */
	public void moreCoinsClick(View view) {
		BaseActivity.openMoreCoins(view, this);
	}

	/*
	 * Separate Activity
	 */
	public void leaderboardsClick(View view) {
		BaseActivity.openLeaderboards(view, this);
	}

	public void facebookClick(View view) {
		BaseActivity.openFacebook(view, this);
	}

	/*
	 * Separate Activity
	 */
	public void settingsClick(View view) {
		BaseActivity.openSettings(view, this);
	}

	public void historyClick(View view) {
		BaseActivity.openHistory(view, this);
	}

	/*
	 * Separate Activity
	 */
	public void rateClick(View view) {
		BaseActivity.openRate(view, this);
	}

	public void buzzClick(View view) {
		BaseActivity.openBuzz(view, this);
	}

}
