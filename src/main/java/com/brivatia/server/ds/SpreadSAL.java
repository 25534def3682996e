/*
 * Holds one spread record exchanged as JSON through Gson. The @SerializedName keys set the wire
 * format, not the Java field names, and Gson reads and writes the fields directly rather than
 * through the accessors. Nested users and assets are parsed into their own SAL types, and every
 * accessor is a plain get or set with no checks.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpreadSAL {

	@SerializedName("Id")
	private long id;

	@SerializedName("FromUser")
	private UserSAL fromUser;

	/**
	 * The key is ToUserID, yet Gson binds it to a whole UserSAL, so the JSON value must be an
	 * object; a bare number under this key fails to parse.
	 */
	@SerializedName("ToUserID")
	private UserSAL toUser;

	@SerializedName("Asset")
	private AssetSAL asset;

	@SerializedName("FromAsset")
	private AssetSAL fromAsset;

	/**
	 * Status and type are bare ints with no constants in this class, and a missing key leaves each
	 * at 0.
	 */
	@SerializedName("SpreadStatus")
	private int spreadStatus;

	@SerializedName("SpreadType")
	private int spreadType;

	@SerializedName("SpreadDate")
	private Date spreadDate;

	@SerializedName("Message")
	private String message;
	
	@SerializedName("ToContactAddress")
	private String toContactAddress;
	
	@SerializedName("LastUpdate")
	private Date lastUpdate;
	
	/**
	 * Primitive float, so an absent RewardAmount reads as 0 rather than null, and likewise for
	 * UserPosInQueue below.
	 */
	@SerializedName("RewardAmount")
	private float rewardAmount;
	
	@SerializedName("UserPosInQueue")
	private int userPosInQueue;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public UserSAL getFromUser() {
		return fromUser;
	}

	public void setFromUser(UserSAL fromUser) {
		this.fromUser = fromUser;
	}

	public UserSAL getToUser() {
		return toUser;
	}

	public void setToUser(UserSAL toUser) {
		this.toUser = toUser;
	}

	public AssetSAL getAsset() {
		return asset;
	}

	public void setAsset(AssetSAL asset) {
		this.asset = asset;
	}

	public AssetSAL getFromAsset() {
		return fromAsset;
	}

	public void setFromAsset(AssetSAL fromAsset) {
		this.fromAsset = fromAsset;
	}

	public int getSpreadStatus() {
		return spreadStatus;
	}

	public void setSpreadStatus(int spreadStatus) {
		this.spreadStatus = spreadStatus;
	}

	public int getSpreadType() {
		return spreadType;
	}

	public void setSpreadType(int spreadType) {
		this.spreadType = spreadType;
	}

	public Date getSpreadDate() {
		return spreadDate;
	}

	public void setSpreadDate(Date spreadDate) {
		this.spreadDate = spreadDate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToContactAddress() {
		return toContactAddress;
	}

	public void setToContactAddress(String toContactAddress) {
		this.toContactAddress = toContactAddress;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public float getRewardAmount() {
		return rewardAmount;
	}

	public void setRewardAmount(float rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public int getUserPosInQueue() {
		return userPosInQueue;
	}

	public void setUserPosInQueue(int userPosInQueue) {
		this.userPosInQueue = userPosInQueue;
	}
	
	

}
