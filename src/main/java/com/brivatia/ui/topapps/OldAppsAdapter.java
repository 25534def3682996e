/*
 * Lists assets one per row with name and icon; a tap reports the press to the presenter and opens
 * the asset's affiliate link with an ACTION_VIEW intent.
 */
package com.brivatia.ui.topapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.ui.common.AppIconImageView;
import com.brivatia.ui.common.AppOpenerPresenterInterface;

import java.util.List;

public class OldAppsAdapter extends ArrayAdapter<Asset> implements AdapterView.OnItemClickListener {

	AppOpenerPresenterInterface presenter;
	List<Asset> appsList;

	public OldAppsAdapter(Context context, AppOpenerPresenterInterface appOpenerPresenter, List<Asset> appsList) {
		// Passing the app_name text view id makes ArrayAdapter fill that view with each Asset's
		// toString.
		super(context, AndroidIdsConstants.TOP_APPS_ENTRY_LAYOUT_ID, BrivaTiaUtils.getResourseIdByName("id",
				"app_name"), appsList);
		this.appsList = appsList;
		this.presenter = appOpenerPresenter;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// ArrayAdapter inflates or reuses the row and sets its text; only the icon is added here.
		View listItemView = super.getView(position, convertView, parent);

		AppIconImageView appIconImageView = (AppIconImageView) listItemView.findViewById(BrivaTiaUtils
				.getResourseIdByName("id", "app_icon"));
		appIconImageView.setIconFromAsset(appsList.get(position));

		return listItemView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions beyond the list are ignored.
		if (position < appsList.size()) {
			// The press is reported before the intent starts, so it is counted even if no app can
			// open the link.
			presenter.appPressed(appsList.get(position).getId());
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appsList.get(position).getAffiliateURL()));
			view.getContext().startActivity(browserIntent);
		}
	}

	/**
	 * Refills the list shared with ArrayAdapter in place, then redraws.
	 */
	public void clearAndSet(List<Asset> appsList) {
		this.appsList.clear();
		this.appsList.addAll(appsList);
		notifyDataSetChanged();
	}

}
