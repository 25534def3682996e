/*
 * Lays out the spreads of an asset as rows of numCellsInLine cells. Row p shows items
 * p*numCellsInLine up to one before (p+1)*numCellsInLine, so only the last row can be short.
 * Unlike the activity grid, cells take no clicks, and there is no way to change the cell count
 * after construction. add appends to the list shared with ArrayAdapter and redraws.
 */
package com.brivatia.ui.profile;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Spread;
import com.brivatia.common.ds.SpreadStatus;
import com.brivatia.ui.Utilities;

import java.util.List;

public class AssetSpreadsAdapter extends ArrayAdapter<Spread> {
	private List<Spread> spreads;
	private final Activity activity;
	private int numCellsInLine;
	
	/**
	 * Ctor.
	 * @param activity
	 * @param spreads
	 */
	public AssetSpreadsAdapter(Activity activity, List<Spread> spreads) {
		super(activity, AndroidIdsConstants.ASSET_SPREAD_ENTRY_LAYOUT_ID, spreads);
		this.spreads = spreads;
		this.activity = activity;
		// Fixed for the life of the adapter. A rotation does not change it.
		numCellsInLine = Utilities.getNumCellsInLine(activity);
	}

	@Override
	public int getCount() {
		// Counts rows, not spreads, so ListView asks getView once per row.
		return Utilities.getNumLines(spreads.size(), numCellsInLine);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built per call. The recycled view is ignored.
		LinearLayout toReturn = new LinearLayout(getContext());
		if (spreads.size() == 0) {
			return toReturn;
		} 
		
		for (int i = 0; i < numCellsInLine; ++i) {
			View cellViewToAdd = LayoutInflater.from(getContext()).inflate(	AndroidIdsConstants.ASSET_SPREAD_ENTRY_LAYOUT_ID, toReturn, false);
			// With 2 cells per row, row 3 and column 1 map to spread 3*2+1 = 7.
			int required = numCellsInLine * (position) + i;
			// Cells past the last spread are left out of the row.
			if (required < spreads.size()) {
				Spread spread = spreads.get(required);

				this.updateCell(cellViewToAdd, spread);
				toReturn.addView(cellViewToAdd);
			}
		}
		return toReturn;
	}

	private void updateCell(View cellToUpdate, Spread spread) {
		TextView toName = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "to_name"));
		TextView status = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "status"));
		TextView reward = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "reward"));
		TextView date = (TextView) cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "date"));
		View statusSucceeded = cellToUpdate.findViewById(BrivaTiaUtils.getResourseIdByName("id", "status_succeded"));
		
		// Uses the device's date format for the spread date.
		java.text.DateFormat  df = DateFormat.getDateFormat(getContext());
		date.setText(df.format(spread.getDate()));
		
		toName.setText(spread.getTo());
		
		SpreadStatus spreadStatus = spread.getSpreadStatus(); 
		// A rewarded spread shows only the success view. Every other status shows its UI text and
		// hides that view.
		if (spreadStatus == SpreadStatus.REWARDED) {
			statusSucceeded.setVisibility(TextView.VISIBLE);
			status.setVisibility(TextView.GONE);
		} else {
			statusSucceeded.setVisibility(TextView.GONE);
			status.setVisibility(TextView.VISIBLE);
			status.setText(spreadStatus.getUiString());
		}
		
		reward.setText("+" + spread.getRewardAmount());
	}
	
	/**
	 * Used for adding more data to the view.
	 * @param data
	 */
	public void add(List<Spread> data) {
		// Appends to the shared list and notifies, so the row count is recomputed.
		this.spreads.addAll(data);
		this.notifyDataSetChanged();
	}
	
}
