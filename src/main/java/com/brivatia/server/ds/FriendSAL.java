/*
 * Gson-mapped contact entry. It combines name, email, contact ID and source, registration and
 * blocked flags, details of the last spread to that contact, an optional nested UserSAL, a picture
 * URL and a Facebook ID. ResponseObjectSAL carries these as an array under FriendsData. Each field
 * is bound by its @SerializedName key, and the accessors only read and write fields.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class FriendSAL {
	@SerializedName("ContactFirstName")
	private String contactFirstName;
	
	@SerializedName("ContactLastName")
	private String contactLastName;
	
	@SerializedName("ContactEmail")
	private String contactEmail;
	
	/**
	 * ContactID is a string while ContactSourceID is an int; a numeric JSON ContactID is still
	 * accepted, because Gson reads a number into a String field as its text.
	 */
	@SerializedName("ContactID")
	private String contactID;
	
	@SerializedName("ContactSourceID")
	private int contactSourceID;
	
	/**
	 * The fields keep the is prefix, while the accessors are isRegistered()/setRegistered() and
	 * isBlocked()/setBlocked(); a missing key reads as false.
	 */
	@SerializedName("IsRegistered")
	private boolean isRegistered;
	
	@SerializedName("IsBlocked")
	private boolean isBlocked;
	
	@SerializedName("LastSpreadID") // - The id of the last spread made to this contact.
	private long lastSpreadID;
	
	/**
	 * Kept as raw text, so Gson does no date parsing here and whatever format the server sends
	 * passes through unchanged.
	 */
	@SerializedName("LastSpreadDateStr") // - The date of the last spread made to this contact.
	private String lastSpreadDateStr;
	
	@SerializedName("LastSpreadIcon") // - The asset icon URL of the last spread made to this contact.
	private String lastSpreadIcon;
	
	/**
	 * Null when the JSON has no User key.
	 */
	@SerializedName("User")
	private UserSAL user;
	
	@SerializedName("PicUrl")
	private String picUrl;
	
	@SerializedName("FacebookId")
	private String facebookId;

	public String getContactFirstName() {
		return contactFirstName;
	}

	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}

	public String getContactLastName() {
		return contactLastName;
	}

	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactID() {
		return contactID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public int getContactSourceID() {
		return contactSourceID;
	}

	public void setContactSourceID(int contactSourceID) {
		this.contactSourceID = contactSourceID;
	}

	public boolean isRegistered() {
		return isRegistered;
	}

	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public long getLastSpreadID() {
		return lastSpreadID;
	}

	public void setLastSpreadID(long lastSpreadID) {
		this.lastSpreadID = lastSpreadID;
	}

	public String getLastSpreadDateStr() {
		return lastSpreadDateStr;
	}

	public void setLastSpreadDateStr(String lastSpreadDateStr) {
		this.lastSpreadDateStr = lastSpreadDateStr;
	}

	public String getLastSpreadIcon() {
		return lastSpreadIcon;
	}

	public void setLastSpreadIcon(String lastSpreadIcon) {
		this.lastSpreadIcon = lastSpreadIcon;
	}

	public UserSAL getUser() {
		return user;
	}

	public void setUser(UserSAL user) {
		this.user = user;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
}
