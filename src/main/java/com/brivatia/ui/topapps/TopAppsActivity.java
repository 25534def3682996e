/*
 * Hosts two tabs of app suggestions, switched by a pair of toggle buttons: TOP_APPS shows an
 * AppsControl, and FOR_ME shows the list view backed by a RecommendationAdapter. The presenter
 * fetches data and calls back setAppsList or setRecommendationsList, which fill the views and hide
 * the loading icon. The selected tab and both views' contents are saved in the instance Bundle.
 * onCreate restores them, and then loadedFromBundle is called in place of a fresh fetch.
 */
package com.brivatia.ui.topapps;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.Spread;
import com.brivatia.ui.BrivatiaListActivity;
import com.brivatia.ui.ToggleButtonListener;
import com.brivatia.ui.common.AppsControl;

import java.util.ArrayList;
import java.util.List;

public class TopAppsActivity extends BrivatiaListActivity implements TopAppsActivityInterface {

	public static final BDLogger LOGGER = BDLogger.getLogger(TopAppsActivity.class);

	/**
	 * Bundle key holding the selected tab's ordinal.
	 */
	private static final String EXTRA_SELECTED_TAB = "com.brivatia.ui.topapps.SelectedTab";

	/**
	 * Saved by ordinal, so reordering these constants changes which tab a saved state restores.
	 */
	private enum SelectedTab {
		TOP_APPS, FOR_ME
	};

	private AppsControl appsControl;
	private ProgressBar loadingIcon;
	TopAppsPresenterInterface presenter;

	private SelectedTab selectedTab;
	RecommendationAdapter recommendationAdapter;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputed whichever tab is shown, so the recommendations are already regrouped when
		// FOR_ME is selected later.
		recommendationAdapter.updateNumCellsInLine(this);
		switch (selectedTab) {
		case TOP_APPS:
			appsControl.orientationChanged(this);
			break;
		case FOR_ME:
			recommendationAdapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because every findViewById below reads this layout.
		setContentView(AndroidIdsConstants.TOP_APPS_LAYOUT_ID);

		TextView topStripView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title"));
		topStripView.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_top_apps_title_text"));

		presenter = new TopAppsPresenter(this);
		// The presenter is built before the adapter, which needs it to report presses.
		recommendationAdapter = new RecommendationAdapter(this, presenter, new ArrayList<Spread>());
		appsControl = (AppsControl) findViewById(BrivaTiaUtils.getResourseIdByName("id", "appsList"));

		handleToggleButtons();

		// Assigned before clearList, which shows this icon.
		loadingIcon = (ProgressBar) findViewById(BrivaTiaUtils.getResourseIdByName("id", "loading"));
	
		clearList();
		if (savedInstanceState != null) {
			// The stored int is the ordinal written in onSaveInstanceState and indexes the enum
			// values.
			SelectedTab restoredTab = SelectedTab.values()[savedInstanceState.getInt(EXTRA_SELECTED_TAB)];
			selectTab(restoredTab);
			appsControl.readState(savedInstanceState);
			recommendationAdapter.readState(savedInstanceState);
			presenter.loadedFromBundle();
		} else {
			selectTab(SelectedTab.TOP_APPS);
			// Fresh start: the first tab is shown and the presenter decides whether to load;
			// onResume asks again right after.
			presenter.fetchDataIfNeeded();
		}
	}

	private void selectTab(SelectedTab selected) {
		selectedTab = selected;
		switch (selectedTab) {
		case TOP_APPS:
			appsControl.orientationChanged(this);
			appsControl.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			break;
		case FOR_ME:
			appsControl.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			// Also clears the list's item click listener, because the adapter handles taps per
			// cell.
			setAdapter(recommendationAdapter);
			break;
			
		}
	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen; the presenter decides whether a fetch is needed.
		presenter.fetchDataIfNeeded();
	}

	@Override
	protected void onDestroy() {
		// The presenter is torn down before the activity's own teardown.
		presenter.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tab is saved as an ordinal, matching the values() lookup in onCreate.
		outState.putInt(EXTRA_SELECTED_TAB, selectedTab.ordinal());
		appsControl.saveState(outState);
		recommendationAdapter.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setAppsList(List<Asset> appsList) {
		LOGGER.debug("setAppsList: " + appsList);
		// A null list marks a failed load and shows an error instead; the loading icon hides in
		// both cases.
		if (appsList != null) {
			appsControl.setApps(appsList);
		} else {
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "top_apps_error"));
		}
		loadingIcon.setVisibility(View.GONE);
	}

	@Override
	public void setRecommendationsList(List<Spread> recommendations) {
		LOGGER.debug("setRecommendationsList: " + recommendations);
		if (recommendations != null) {
			recommendationAdapter.clearAndSet(recommendations);
			// Attaches the adapter even while TOP_APPS is shown; the list stays hidden until
			// FOR_ME is selected.
			setListAdapter(recommendationAdapter);
			getListView().setOnItemClickListener(null);
		} else {
			showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "top_apps_for_me_error"));
		}
		showLoadingIcon(false);
	}

	@Override
	public void clearWorldAppsList() {
		appsControl.clear();
	}

	@Override
	public void clearRecommendationsList() {
		recommendationAdapter.clear();

	}

	@Override
	public void showLoadingIcon(boolean isShown) {
		if (isShown) {
			loadingIcon.setVisibility(View.VISIBLE);
		} else {
			loadingIcon.setVisibility(View.GONE);
		}
	}

	private void clearList() {
		appsControl.clear();
		// Detaches any adapter and shows the loading icon until a presenter callback hides it.
		getListView().setAdapter(null);
		loadingIcon.setVisibility(View.VISIBLE);

	}

	private void setAdapter(BaseAdapter adapter) {
		setListAdapter(adapter);
		getListView().setOnItemClickListener(null);
	}

	private void handleToggleButtons() {
		final ToggleButton worldButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "world"));
		final ToggleButton forMeButton = (ToggleButton) findViewById(BrivaTiaUtils.getResourseIdByName("id", "for_me"));

		// Each listener gets its own button and the other one; updateView switches to that
		// button's tab.
		worldButton.setOnClickListener(new ToggleButtonListener(this, worldButton, forMeButton) {
			@Override
			public void updateView() {
				selectTab(SelectedTab.TOP_APPS);
			}
		});
		forMeButton.setOnClickListener(new ToggleButtonListener(this, forMeButton, worldButton) {
			@Override
			public void updateView() {
				selectTab(SelectedTab.FOR_ME);
			}
		});
	}

}
