/*
 * Shows a flat list of assets as a grid inside a ListView. Each list row is one horizontal
 * LinearLayout holding up to numOfItemsInRow entries. The row count and the entry width come from
 * the screen width divided by the entry layout's declared width, and updateItemsInRow recomputes
 * them, for example after rotation. Tapping an entry opens its affiliate URL and then, when a
 * presenter was given, reports the asset id to it.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.ui.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends BaseAdapter {
	
	/**
	 * Holds 4 only until the constructor's calculation replaces it.
	 */
	private int numOfItemsInRow = 4;
	private int actualWidth;
	private Context context;
	private List<Asset> appsList = new ArrayList<Asset>(0);
	private AppOpenerPresenterInterface presenter;
	
	public AppsAdapter(Context context, AppOpenerPresenterInterface presenter){
		this.context = context; 	
		this.presenter = presenter;
		calcItemsInRowAndWidth(context);
	}
	
	/**
	 * Fits as many entries across the screen as the layout width allows, then widens each to share
	 * the leftover space. For example, a screen 1080 wide and a layout width of 250 give 4 per row
	 * and an actual width of 270. This needs a positive fixed width no wider than the screen;
	 * otherwise the second division is by zero.
	 */
	private void calcItemsInRowAndWidth(Context context){
		// The throwaway parent lets inflate build LinearLayout layout params without attaching the
		// view.
		LinearLayout layout = new LinearLayout(context);
		View item = LayoutInflater.from(context).inflate(AndroidIdsConstants.TOP_APPS_ENTRY_LAYOUT_ID, layout, false);
		int width = item.getLayoutParams().width;
		int screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		numOfItemsInRow = screenWidth / width;
		actualWidth = screenWidth / numOfItemsInRow;
	}
	
	public void updateItemsInRow(Context context){
		calcItemsInRowAndWidth(context);
		notifyDataSetChanged();
	}
	
	public List<Asset> getApps() {
		return appsList;
	}
		
	public void setApps(List<Asset> appsList) {
		// A null list is stored as an empty one, so getCount and getView never see null.
		this.appsList = (appsList == null) ? new ArrayList<Asset>(0) : appsList;		
		notifyDataSetChanged();
	}
	
	// Each list row holds numOfItemsInRow apps
	@Override
	public int getCount() {
		return Utilities.getNumLines(appsList.size(), numOfItemsInRow);
	}

	@Override
	public Object getItem(int position) {
		// A row is not a single asset, so no item object is returned and getView reads appsList
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a new row; convertView is not reused.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Row position covers the indices from position*numOfItemsInRow up to the next multiple,
		// clipped to the list size. With 10 apps and 4 per row, row 2 shows indices 8 and 9 only.
		for(int i = position * numOfItemsInRow, end = Math.min(appsList.size(), (position * numOfItemsInRow) + numOfItemsInRow); i < end; i++){
			final Asset asset = appsList.get(i);
			View entryLayout = LayoutInflater.from(context).inflate(AndroidIdsConstants.TOP_APPS_ENTRY_LAYOUT_ID, layout, false);
			// Replaces the inflated width with the computed share, so the entries fill the row.
			entryLayout.getLayoutParams().width = actualWidth;
			
			AppIconImageView icon = (AppIconImageView)entryLayout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_icon"));
			icon.setIconFromAsset(asset);
			
			TextView name = (TextView)entryLayout.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_name"));
			name.setText(asset.getName());
			
			// One listener serves both the entry and its icon, so tapping either one opens the URL
			// and reports the press.
			View.OnClickListener onClick = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					String url = asset.getAffiliateURL();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            	context.startActivity(browserIntent);
	            	
	            	// With no presenter the URL is still opened; only the report is skipped.
	            	if(presenter != null){
	            		presenter.appPressed(asset.getId());
	            	}
				}
				
			};
			entryLayout.setOnClickListener(onClick);
			icon.setOnClickListener(onClick);
			
			layout.addView(entryLayout);
		}
		
		return layout;
	}

}
