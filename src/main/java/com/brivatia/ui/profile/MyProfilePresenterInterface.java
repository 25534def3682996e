/*
 * Declares what the profile screen asks of its presenter: loading and refreshing account data,
 * handling clicks on tabs, toggles and activities, unlinking the device, and cleanup. It also
 * inherits the contact-import calls from ImportPresenterInterface.
 */
package com.brivatia.ui.profile;

import android.graphics.Bitmap;

import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.ui.spread.ImportPresenterInterface;

public interface MyProfilePresenterInterface extends ImportPresenterInterface {

	void fetchAccountData();

	void refreshAccountData();

	boolean isAccountDataLoaded();

	void myDetailsClicked();

	void activityTabClicked();

	void importClicked();

	void shareAppsClicked(boolean checked);

	void getRewardClicked(boolean checked);

	void activityClicked(AssetActivityData data);

	void unlinkDevice();

	void destroy();

	Bitmap getAppIcon();
}
