/*
 * Declares the calls the profile screen offers: filling the activity list and the details fields,
 * toggling loading indicators, and showing messages or errors.
 */
package com.brivatia.ui.profile;

import android.app.Activity;

import com.brivatia.common.ds.AssetActivityData;
import com.brivatia.server.DataConnectorException;

import java.util.List;

public interface MyProfileActivityInterface {

	public void replaceActivitiesByAsset(List<AssetActivityData> assetActivityDatas);

	public void showSpecificActivityData(AssetActivityData assetActivityData);

	public void updateMyDetails(String accountEmail, float balance, boolean shareApps, boolean getReward);

	public void updateAccountDetails(MyDetailsData data);

	public void showLoadingIcon(boolean shouldShown);

	public void updateFooterView(boolean showFooterProgress);

	public void showMessage(int messageId);

	public void showErrorMessage(int messageId);

	public void showErrorMessage(DataConnectorException exception);

	/**
	 * Gives the caller the hosting Activity for operations that need one.
	 */
	public Activity getActivity();

}
