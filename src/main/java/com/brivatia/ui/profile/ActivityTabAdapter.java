/*
 * Lays out the user's asset activities as a grid: each ListView row is a LinearLayout holding one
 * inflated cell per item, and taps go to the profile presenter. The number of cells per row comes
 * from Utilities.getNumCellsInLine and has to be refreshed through orientationChanged, which also
 * redraws. add appends to the same list given to the constructor, which ArrayAdapter also holds.
 */
package com.brivatia.ui.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.AppIconImageView;

import java.util.List;

/**
 * Each list row holds cellsInLine cells, and row p shows items p*cellsInLine up to
 * p*cellsInLine+cellsInLine-1. The count is the number of rows, so only the last row may be short.
 */
public class ActivityTabAdapter extends ArrayAdapter<AssetActivityData> implements AdapterView.OnItemClickListener {
	private MyProfilePresenterInterface myProfilePresenter;
	private List<AssetActivityData> recentActivities;
	private final Activity activity;
	/**
	 * Items per row. It is set in the constructor and orientationChanged and drives both getCount
	 * and the item index used in getView.
	 */
	private int cellsInLine;

	/**
	 * Ctor.
	 * 
	 * @param activity
	 *            Who owns this adapter.
	 */
	public ActivityTabAdapter(Activity activity, List<AssetActivityData> objects,	MyProfilePresenterInterface myProfilePresenter) {
		super(activity, AndroidIdsConstants.MY_ACTIVITY_CELL_LAYOUT_ID, objects);
		this.myProfilePresenter = myProfilePresenter;
		this.recentActivities = objects;
		this.activity = activity;
		cellsInLine = Utilities.getNumCellsInLine(activity);
	}

	/**
	 * Need to be called when the orientation have been changed.
	 * @param activity
	 */
	public void orientationChanged(Activity activity) {
		cellsInLine = Utilities.getNumCellsInLine(activity);
		// Row count and row contents both depend on cellsInLine, so the whole list is redrawn.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return Utilities.getNumLines(recentActivities.size(), cellsInLine);
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		
		// A fresh row is built on every call. The recycled view passed in is never reused.
		LinearLayout toReturn = new LinearLayout(getContext());
		MyProfileActivity.LOGGER.debug("Num Cells:" + cellsInLine);
		// An empty list gives an empty row rather than any placeholder cells.
		if (recentActivities.size() == 0) {
			return toReturn;
		} 
		
		for (int i = 0; i < cellsInLine; ++i) {
			View cellViewToAdd = LayoutInflater.from(getContext()).inflate(	AndroidIdsConstants.MY_ACTIVITY_CELL_LAYOUT_ID, toReturn, false);
			// Maps the row and column to an item index: with 3 cells per row, row 2 and column 1
			// give 3*2+1 = 7.
			int required = cellsInLine * (position) + i;
			// Indexes past the end, which can occur only in the last row, are inflated but never
			// added, so that row stays short.
			if (required < recentActivities.size()) {
				AssetActivityData recentActivity = recentActivities.get(required);

				this.updateCell(cellViewToAdd, recentActivity);
				Button button = (Button) cellViewToAdd.findViewById(  BrivaTiaUtils.getResourseIdByName("id", "activity_button"));
				// The item is stored on the button, and the listener reads it back from the view
				// it receives.
				button.setTag(recentActivity);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AssetActivityData recentActivity = (AssetActivityData) v.getTag();

						MyProfileActivity.LOGGER.debug("Activity was pressed: " + recentActivity);

						myProfilePresenter.activityClicked(recentActivity);
					}
				};

				button.setOnClickListener(listener);
				// The cell takes its own click with its item index, so every cell of a row opens its
				// own activity.
				cellViewToAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item index is passed as both position and id. The parent is the
						// ListView, cast to the AdapterView type the method expects.
						onItemClick((AdapterView<?>) parent, v, required, required);
					}
				});
				toReturn.addView(cellViewToAdd);
			}
		}
		return toReturn;
	}

	/**
	 * A cell showing 3 successful spreads out of 5 and a reward of 20 reads "3/5" and "+20".
	 */
	private void updateCell(View cellToUpdate, AssetActivityData assetActivityEntry) {
		TextView appName = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_name"));
		TextView downloadsVsSpreads = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "downloadsVsSpreads"));
		TextView totalReward = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "totalReward"));

		AppIconImageView appIcon = (AppIconImageView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_icon"));
		appName.setText(assetActivityEntry.getAssetName());
		MyProfileActivity.LOGGER.debug("show activity entry, num spreads:" + assetActivityEntry.getTotalNumSpreads());

		downloadsVsSpreads.setText(new StringBuilder().append(assetActivityEntry.getNumSuccessFulSpreads()).append("/").append(assetActivityEntry.getTotalNumSpreads()).toString());
		totalReward.setText("+" + assetActivityEntry.getTotalRewards());
		appIcon.setIconFromAsset(assetActivityEntry.getRelevantAsset());
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Here position is an item index, not a row. Indexes beyond the list are ignored.
		if (recentActivities.size() > position) {
			MyProfileActivity.LOGGER.debug("Activity was pressed: " + recentActivities.get(position));
			myProfilePresenter.activityClicked(recentActivities.get(position));
		}
	}

	/**
	 * Used for adding more data to the view.
	 * @param data
	 */
	public void add(List<AssetActivityData> data) {
		// The new items go into the shared list, and the notification makes getCount recompute the
		// number of rows.
		this.recentActivities.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public String toString() {
		return "MyActivitiesAdapter [recentSpreads=" + recentActivities + ", activity=" + activity + ", myProfilePresenter=" + myProfilePresenter + "]";
	}
}
