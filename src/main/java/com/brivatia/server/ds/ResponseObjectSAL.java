/*
 * Holds one server reply as Gson maps it: a success flag, two numeric error codes and payload
 * slots for logins, users, spreads, friends, assets, external accounts, settings, developers and
 * donation categories. Only the keys present in the JSON are filled, and the rest stay null, false
 * or 0, so check each slot for null before use. getMainError turns mainErrorCode into a
 * ResponseMainError through resolveFromApiConstant.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class ResponseObjectSAL {
	/**
	 * False when the key is absent, so a reply without IsActionSuccessful reads as unsuccessful.
	 */
	@SerializedName("IsActionSuccessful")
	private boolean actionSuccessful;
	
	@SerializedName("MainErrorCode")
	private int mainErrorCode;
	
	/**
	 * SecondaryErrorCode has no enum mapping here and is kept as the raw int.
	 */
	@SerializedName("SecondaryErrorCode")
	private int secondaryErrorCode;
	
	@SerializedName("LoginResponseData")
	private LoginResponseDataSAL loginResponseData;
	
	@SerializedName("UserData")
	private UserSAL userData;
	
	@SerializedName("SpreadGroups")
	private SpreadGroupSAL[] spreadGroups;
	
	@SerializedName("SpreadListData")
	private SpreadSAL[] spreadListData;
	
	@SerializedName("FriendsData")
	private FriendSAL[] friendsData;
	
	/**
	 * SimpleCollection and AdminSettings share the KeyValuePair[] type but are filled from
	 * different JSON keys.
	 */
	@SerializedName("SimpleCollection")
	private KeyValuePair[] simpleCollection;
	
	/**
	 * Gson fails the whole parse if an element does not fit its type, for example a non-numeric
	 * string inside IntCollection.
	 */
	@SerializedName("IntCollection")
	private int[] intCollection;
	
	@SerializedName("StringCollection")
	private String[] stringCollection;
	
	/**
	 * Key AssetListData maps to field assetsList, AssetLaunchData to assetLaunchSAL and
	 * DeveloperData to developer, so the JSON keys and the accessor names differ.
	 */
	@SerializedName("AssetListData")
	private AssetSAL[] assetsList;
	
	@SerializedName("AssetData")
	private AssetSAL assetData;
	
	@SerializedName("AssetLaunchData")
	private AssetLaunchSAL assetLaunchSAL;
	
	@SerializedName("ExternalAccountListData")
	private UserExtAccountSAL[] externalAccountListData;
	
	@SerializedName("AdminSettings")
	private KeyValuePair[] adminSettings;
	
	@SerializedName("DeveloperData")
	private DeveloperSAL developer;
	
	@SerializedName("DonationCategories")
	private DonationCategorySAL[] donationCategories;

	public AssetSAL getAssetData() {
		return assetData;
	}

	public void setAssetData(AssetSAL assetData) {
		this.assetData = assetData;
	}

	public boolean isActionSuccessful() {
		return actionSuccessful;
	}

	public void setActionSuccessful(boolean actionSuccessful) {
		this.actionSuccessful = actionSuccessful;
	}

	/**
	 * The array getters return the stored array, not a copy, so writes by the caller alter this
	 * response.
	 */
	public int[] getIntCollection() {
		return intCollection;
	}

	public void setIntCollection(int[] intCollection) {
		this.intCollection = intCollection;
	}

	public String[] getStringCollection() {
		return stringCollection;
	}

	public void setStringCollection(String[] stringCollection) {
		this.stringCollection = stringCollection;
	}

	public int getMainErrorCode() {
		return mainErrorCode;
	}

	public void setMainErrorCode(int mainErrorCode) {
		this.mainErrorCode = mainErrorCode;
	}

	public int getSecondaryErrorCode() {
		return secondaryErrorCode;
	}

	public void setSecondaryErrorCode(int secondaryErrorCode) {
		this.secondaryErrorCode = secondaryErrorCode;
	}

	public KeyValuePair[] getAdminSettings() {
		return adminSettings;
	}

	public void setAdminSettings(KeyValuePair[] adminSettings) {
		this.adminSettings = adminSettings;
	}

	public LoginResponseDataSAL getLoginResponseData() {
		return loginResponseData;
	}

	public void setLoginResponseData(LoginResponseDataSAL loginResponseData) {
		this.loginResponseData = loginResponseData;
	}

	public UserSAL getUserData() {
		return userData;
	}

	public void setUserData(UserSAL userData) {
		this.userData = userData;
	}

	public SpreadGroupSAL[] getSpreadGroups() {
		return spreadGroups;
	}

	public void setSpreadGroups(SpreadGroupSAL[] spreadGroups) {
		this.spreadGroups = spreadGroups;
	}

	public SpreadSAL[] getSpreadListData() {
		return spreadListData;
	}

	public void setSpreadListData(SpreadSAL[] spreadListData) {
		this.spreadListData = spreadListData;
	}

	public FriendSAL[] getFriendsData() {
		return friendsData;
	}

	public void setFriendsData(FriendSAL[] friendsData) {
		this.friendsData = friendsData;
	}

	public KeyValuePair[] getSimpleCollection() {
		return simpleCollection;
	}

	public void setSimpleCollection(KeyValuePair[] simpleCollection) {
		this.simpleCollection = simpleCollection;
	}

	public AssetSAL[] getAssetsList() {
		return assetsList;
	}

	public void setAssetsList(AssetSAL[] assetsList) {
		this.assetsList = assetsList;
	}

	public AssetLaunchSAL getAssetLaunchSAL() {
		return assetLaunchSAL;
	}

	public void setAssetLaunchSAL(AssetLaunchSAL assetLaunchSAL) {
		this.assetLaunchSAL = assetLaunchSAL;
	}

	public UserExtAccountSAL[] getExternalAccountListData() {
		return externalAccountListData;
	}

	public void setExternalAccountListData(
			UserExtAccountSAL[] externalAccountListData) {
		this.externalAccountListData = externalAccountListData;
	}

	public DonationCategorySAL[] getDonationCategories() {
		return donationCategories;
	}

	public void setDonationCategories(
			DonationCategorySAL[] donationCategories) {
		this.donationCategories = donationCategories;
	}

	public DeveloperSAL getDeveloper() {
		return developer;
	}

	public void setDeveloper(DeveloperSAL developer) {
		this.developer = developer;
	}

	/**
	 * Resolves again on each call. A missing MainErrorCode leaves 0, which matches no constant, so
	 * the result is null, while -10 returns SERVER_SESSION_ENDED; any unlisted code also gives
	 * null.
	 */
	public ResponseMainError getMainError() {
		return ResponseMainError.resolveFromApiConstant(mainErrorCode);
	}
}
