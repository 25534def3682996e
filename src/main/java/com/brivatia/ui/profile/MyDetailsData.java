/*
 * Holds a user's account data together with the reward and share-apps flags. The account data is
 * set only by the constructor, while both flags have setters so they can change in place.
 */
package com.brivatia.ui.profile;

import com.brivatia.common.ds.AccountData;

/**
 * Class that hold all the account details of the user.
 */
public class MyDetailsData {
	/**
	 * Package-private, so classes in this package can read and write these fields without the
	 * accessors.
	 */
	AccountData accountData;
	boolean getReward;
	boolean shareAppsWithFriends;

	/**
	 * Ctor.
	 * @param accountData
	 * @param getReward
	 * @param shareAppsWithFriends
	 */
	public MyDetailsData(AccountData accountData, boolean getReward,
			boolean shareAppsWithFriends) {
		this.accountData = accountData;
		this.getReward = getReward;
		this.shareAppsWithFriends = shareAppsWithFriends;
	}

	public AccountData getAccountData() {
		return accountData;
	}

	public boolean isGetReward() {
		return getReward;
	}

	public boolean isShareAppsWithFriends() {
		return shareAppsWithFriends;
	}

	public void setGetReward(boolean getReward) {
		this.getReward = getReward;
	}

	public void setShareAppsWithFriends(boolean shareAppsWithFriends) {
		this.shareAppsWithFriends = shareAppsWithFriends;
	}

	@Override
	public String toString() {
		return "MyDetailsData [accountData=" + accountData + ", getReward="
				+ getReward + ", shareAppsWithFriends=" + shareAppsWithFriends
				+ "]";
	}
}
