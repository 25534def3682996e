/*
 * Screen that loads the user's friends and their apps on a background task, then fills a list in
 * which each row holds a friend's name and one icon per app. Loading starts in onCreate; when it
 * ends, the spinner is hidden and either an error text or the adapter is shown. Clicking an icon
 * launches the app's affiliate URL and reports the asset and friend ids on a second background
 * task. Both tasks catch every exception and only log it.
 */
package com.brivatia.ui.myfriends;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivatia.common.AndroidIdsConstants;
import com.brivatia.common.ApplicationContext;
import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;
import com.brivatia.common.ds.Asset;
import com.brivatia.common.ds.AssetUsageType;
import com.brivatia.common.ds.Friend;
import com.brivatia.ui.BrivatiaListActivity;
import com.brivatia.ui.common.AppIconImageView;

/**
 * The apps the user's friends use, one row per friend. Pressing an app opens it and tells the
 * server which friend's app was opened.
 */
public class MyFriendsActivity extends BrivatiaListActivity {

	public static final BDLogger LOGGER = BDLogger.getLogger(MyFriendsActivity.class);

	private static final int MAX_FRIENDS = 50;

	private View loadingIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AndroidIdsConstants.FRIENDS_APPS_LAYOUT_ID);
		TextView topStripView = (TextView) findViewById(BrivaTiaUtils.getResourseIdByName("id", "top_strip_title"));
		topStripView.setText(BrivaTiaUtils.getResourseIdByName("string", "top_strip_friends_apps_title_text"));
		loadingIcon = findViewById(BrivaTiaUtils.getResourseIdByName("id", "loading"));
		new AsyncGetAppsByFriends().execute();
	}

	private class AsyncGetAppsByFriends extends AsyncTask<Void, Void, Friend[]> {

		@Override
		protected Friend[] doInBackground(Void... params) {
			try {
				return ApplicationContext.getIntstance().getDataConnector().getAppsByFriends(AssetUsageType.APPLICATION, MAX_FRIENDS);
			} catch (Exception e) {
				LOGGER.error(e);
				// Null is the failure signal, so onPostExecute shows the error text instead of a
				// list.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Friend[] friends) {
			// Runs on the main thread, where views may be changed. The spinner is hidden in both
			// outcomes.
			loadingIcon.setVisibility(View.GONE);
			if (friends == null) {
				showErrorMessage(BrivaTiaUtils.getResourseIdByName("string", "friends_apps_error"));
			} else {
				setListAdapter(new FriendsAppsAdapter(MyFriendsActivity.this, friends));
			}
		}
	}

	/**
	 * Static, so it holds no reference to the activity. It expects the asset id first and the
	 * friend id second, the order the click handler passes them in.
	 */
	private static class AsyncFriendAssetClicked extends AsyncTask<Long, Void, Void> {

		@Override
		protected Void doInBackground(Long... ids) {
			try {
				ApplicationContext.getIntstance().getDataConnector().friendAssetClicked(ids[0], ids[1]);
			} catch (Exception e) {
				LOGGER.error(e);
			}
			return null;
		}
	}

	private static class FriendsAppsAdapter extends ArrayAdapter<Friend> {

		FriendsAppsAdapter(Context context, Friend[] friends) {
			// Resource id 0 is never inflated, because getView builds every row itself.
			super(context, 0, friends);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Friend friend = getItem(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// convertView is not reused: each call inflates a fresh row and fresh icons, so the
			// apps container never keeps icons from another friend.
			View entry = inflater.inflate(AndroidIdsConstants.FRIENDS_APPS_ENTRY_LAYOUT_ID, parent, false);
			((TextView) entry.findViewById(BrivaTiaUtils.getResourseIdByName("id", "friend_name"))).setText(friend.getName());
			ViewGroup apps = (ViewGroup) entry.findViewById(BrivaTiaUtils.getResourseIdByName("id", "friend_apps"));
			for (final Asset asset : friend.getAssets()) {
				AppIconImageView icon = (AppIconImageView) inflater.inflate(AndroidIdsConstants.APP_ICON_LAYOUT_ID, apps, false);
				icon.setIconFromAsset(asset);
				icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is launched first, and the click report then starts without
						// waiting for the launch.
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(asset.getAffiliateURL())));
						new AsyncFriendAssetClicked().execute(asset.getId(), friend.getId());
					}
				});
				apps.addView(icon);
			}
			return entry;
		}
	}
}
