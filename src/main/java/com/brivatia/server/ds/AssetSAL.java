/*
 * Describes one asset as Gson reads it from JSON, with each field bound to the key in its
 * @SerializedName, so renaming a Java field leaves the wire format unchanged while editing an
 * annotation string changes it. ResponseObjectSAL carries it singly under AssetData and in arrays
 * under AssetListData, and AssetUsageSAL nests it under Asset. Gson writes the fields directly and
 * does not call the setters. Primitive fields whose key is missing keep their zero default, so an
 * absent Price and an explicit 0 look the same.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AssetSAL {
	/**
	 * Held as a 64-bit long; a JSON number too large for a long makes Gson fail to parse the
	 * object.
	 */
	@SerializedName("ID")
	private long id;
	
	@SerializedName("DeveloperID")
	private long developerID;
	
	@SerializedName("Name")
	private String name;
	
	@SerializedName("BasicURL")
	private String basicURL;
	
	@SerializedName("AffiliateURL")
	private String affiliateURL;
	
	@SerializedName("IconURL")
	private String iconURL;
	
	@SerializedName("ImageURL")
	private String imageURL;
	
	/**
	 * Price, Fee and RewardAmount are narrowed to float, so a JSON value such as 19.99 is held as
	 * the nearest float rather than exactly.
	 */
	@SerializedName("Price")
	private float price;
	
	@SerializedName("Fee")
	private float fee;
	
	/**
	 * FeeType is a plain int, not a DeveloperFeeTypeSAL, so Gson expects a number here and fails
	 * on a string such as "Pct".
	 */
	@SerializedName("FeeType")
	private int feeType;
	
	@SerializedName("MinCR")
	private int minCR;
	
	@SerializedName("RewardAmount")
	private float rewardAmount;
	
	@SerializedName("ShowRewardAmount")
	private boolean showRewardAmount;
	
	@SerializedName("DefaultSpreadText")
	private String defaultSpreadText;
	
	/**
	 * The field is named isLive, but its accessors are isLive() and setLive(); Gson matches on the
	 * IsLive key, not on the accessor names.
	 */
	@SerializedName("IsLive")
	private boolean isLive;
	
	@SerializedName("Agents")
	private int agents;
	
	@SerializedName("Platform")
	private String platform;
	
	/**
	 * The JSON key is Market while the field and accessors say marketID, so search by the key when
	 * tracing this value.
	 */
	@SerializedName("Market")
	private int marketID;
	
	@SerializedName("AssetKey")
	private String assetKey;
	
	@SerializedName("UserInstructions")
	private String userInstructions;
	
	@SerializedName("AppID")
	private String appID;
	
	@SerializedName("AddonPackageURL")
	private String addonPackageURL;
	
	@SerializedName("AddonDocURL")
	private String addonDocURL;
	
	/**
	 * Parsed with the date format of the Gson instance in use; a string that format cannot read
	 * makes deserialization fail.
	 */
	@SerializedName("Created")
	private Date created;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDeveloperID() {
		return developerID;
	}

	public void setDeveloperID(long developerID) {
		this.developerID = developerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBasicURL() {
		return basicURL;
	}

	public void setBasicURL(String basicURL) {
		this.basicURL = basicURL;
	}

	public String getAffiliateURL() {
		return affiliateURL;
	}

	public void setAffiliateURL(String affiliateURL) {
		this.affiliateURL = affiliateURL;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public int getMinCR() {
		return minCR;
	}

	public void setMinCR(int minCR) {
		this.minCR = minCR;
	}

	public float getRewardAmount() {
		return rewardAmount;
	}

	public void setRewardAmount(float rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public boolean isShowRewardAmount() {
		return showRewardAmount;
	}

	public void setShowRewardAmount(boolean showRewardAmount) {
		this.showRewardAmount = showRewardAmount;
	}

	public String getDefaultSpreadText() {
		return defaultSpreadText;
	}

	public void setDefaultSpreadText(String defaultSpreadText) {
		this.defaultSpreadText = defaultSpreadText;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public int getAgents() {
		return agents;
	}

	public void setAgents(int agents) {
		this.agents = agents;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int getMarketID() {
		return marketID;
	}

	public void setMarketID(int marketID) {
		this.marketID = marketID;
	}

	public String getAssetKey() {
		return assetKey;
	}

	public void setAssetKey(String assetKey) {
		this.assetKey = assetKey;
	}

	public String getUserInstructions() {
		return userInstructions;
	}

	public void setUserInstructions(String userInstructions) {
		this.userInstructions = userInstructions;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAddonPackageURL() {
		return addonPackageURL;
	}

	public void setAddonPackageURL(String addonPackageURL) {
		this.addonPackageURL = addonPackageURL;
	}

	public String getAddonDocURL() {
		return addonDocURL;
	}

	public void setAddonDocURL(String addonDocURL) {
		this.addonDocURL = addonDocURL;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
