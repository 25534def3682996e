/*
 * Shows recommended apps as rows of several cells, each with an icon, the app name, an optional
 * sender and a date. The recommendations list backs both ArrayAdapter and the row math, so
 * clearAndSet, saveState and readState all go through it. Tapping a cell's icon or box reports the
 * asset to the presenter and opens its affiliate link.
 */
package com.brivatia.ui.topapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.Spread;
import com.brivatia.ui.Utilities;
import com.brivatia.ui.common.AppIconImageView;
import com.brivatia.ui.common.AppOpenerPresenterInterface;
import com.brivatia.ui.profile.MyProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendationAdapter extends ArrayAdapter<Spread> {

	/**
	 * Bundle key under which saveState writes the list and readState reads it.
	 */
	private static String REC_LIST = "com.brivatia.ui.common.AppsControl.recommendations";
	AppOpenerPresenterInterface presenter;
	List<Spread> recommendations;
	/**
	 * Cells per row, taken from the screen; kept current by updateNumCellsInLine.
	 */
	int numCellsInRow;
	Activity activity;

	public RecommendationAdapter(Activity activity, AppOpenerPresenterInterface appOpenerPresenter,
			List<Spread> recommendations) {
		super(activity, AndroidIdsConstants.TOP_APPS_RECOMMENDATION_ITEM_LAYOUT_ID, recommendations);
		this.recommendations = recommendations;
		this.presenter = appOpenerPresenter;
		this.activity = activity;
		this.numCellsInRow = Utilities.getNumCellsInLine(activity);
	}

	/**
	 * Recomputes the row width and redraws at once, so the rows regroup after a rotation.
	 */
	public void updateNumCellsInLine(Activity activity) {
		this.numCellsInRow = Utilities.getNumCellsInLine(activity);
		notifyDataSetChanged();
	}

	/**
	 * One list row for each numCellsInRow recommendations; the last row may be short.
	 */
	@Override
	public int getCount() {
		return Utilities.getNumLines(recommendations.size(), numCellsInRow);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh container on each call; convertView is ignored, so every cell is rebuilt.
		LinearLayout container = new LinearLayout(getContext());
		MyProfileActivity.LOGGER.debug("Num Cells:" + numCellsInRow);
		if (recommendations.size() == 0) {
			return container;
		}
		for (int i = 0; i < numCellsInRow; i++) {
			View cellView = LayoutInflater.from(getContext()).inflate(
					AndroidIdsConstants.TOP_APPS_RECOMMENDATION_ITEM_LAYOUT_ID, container, false);
			// With 2 cells per row, row 2 holds indexes 4 and 5; if only 5 recommendations exist,
			// index 5 is skipped and the row holds one cell.
			int pos = numCellsInRow * position + i;
			if (pos < recommendations.size()) {

				Spread recommendation = recommendations.get(pos);

				AppIconImageView appIconImageView = (AppIconImageView) cellView.findViewById(BrivaTiaUtils
						.getResourseIdByName("id", "app_icon"));
				appIconImageView.setIconFromAsset(recommendation.getAsset());

				TextView appName = (TextView) cellView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "app_name"));
				appName.setText(recommendation.getAssetName());

				TextView user = (TextView) cellView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "user_name"));

				TextView by = (TextView) cellView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "by"));

				// A null or blank sender hides both the name and the "by" label; INVISIBLE keeps
				// their space, so the cells stay aligned.
				if (recommendation.getFrom() == null || recommendation.getFrom().trim().length() <= 0) {
					user.setVisibility(View.INVISIBLE);
					by.setVisibility(View.INVISIBLE);
				} else {
					user.setText(recommendation.getFrom());
					user.setVisibility(View.VISIBLE);
					by.setVisibility(View.VISIBLE);
				}

				TextView date = (TextView) cellView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "date"));
				date.setText(DateFormat.getDateFormat(getContext()).format(recommendation.getDate()));

				Button box = (Button) cellView.findViewById(BrivaTiaUtils.getResourseIdByName("id", "box"));
				// Both clickable views carry the Spread in their tag, so one listener serves
				// either.
				box.setTag(recommendation);

				appIconImageView.setTag(recommendation);

				View.OnClickListener cellClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onCellClick(v);
					}
				};

				box.setOnClickListener(cellClickListener);
				appIconImageView.setOnClickListener(cellClickListener);
				container.addView(cellView);
			}
		}

		return container;
	}

	/**
	 * Reads the Spread from the view's tag, so only views tagged in getView may call this. The
	 * press is reported before the browser intent starts.
	 */
	public void onCellClick(View view) {
		Spread spread = (Spread) view.getTag();
		Asset asset = spread.getAsset();
		presenter.appPressed(asset.getId());
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(asset.getAffiliateURL()));
		view.getContext().startActivity(browserIntent);
	}

	/**
	 * Clears and refills the list shared with ArrayAdapter, so the list passed in is copied rather
	 * than kept.
	 */
	public void clearAndSet(List<Spread> recommendations) {
		this.recommendations.clear();
		this.recommendations.addAll(recommendations);
		notifyDataSetChanged();
	}

	public void saveState(Bundle bundle) {
		// Copied into an ArrayList because putParcelableArrayList requires one and the field is
		// only a List.
		bundle.putParcelableArrayList(REC_LIST, new ArrayList<Spread>(recommendations));
	}

	/**
	 * Expects the key written by saveState; a missing key gives null and addAll throws.
	 */
	public void readState(Bundle savedInstanceState) {
		clearAndSet(savedInstanceState.<Spread> getParcelableArrayList(REC_LIST));
	}

}
