/*
 * Gson-mapped result of a login, carried under LoginResponseData in ResponseObjectSAL. It holds a
 * numeric status, the user, a new session ID, a string-to-string activity map, several boolean
 * flags, a popup text and a nested WebLoginDataSAL. Absent keys leave objects null, booleans false
 * and loginStatus 0, so a status of 0 cannot be told apart from a missing one.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LoginResponseDataSAL {
	@SerializedName("LoginStatus")
	private int loginStatus;

	@SerializedName("User")
	private UserSAL user;

	/**
	 * Null when the NewSessionID key is absent, so check before using it as a session.
	 */
	@SerializedName("NewSessionID")
	private String newSessionID;

	/**
	 * Maps a JSON object whose values are strings; a nested object or array as a value makes Gson
	 * fail to deserialize.
	 */
	@SerializedName("LatestActivity")
	private Map<String, String> latestActivity;

	@SerializedName("IsFirstUsage")
	private boolean isFirstUsage;

	@SerializedName("InfoPopupText")
	private String infoPopupText;

	@SerializedName("WebData")
	private WebLoginDataSAL webData;
	
	@SerializedName("IsUserMadeSpreadsForAsset")
	private boolean isUserMadeSpreadsForAsset;
	
	@SerializedName("IsRefreshDeviceContacts")
	private boolean isRefreshDeviceContacts;
	
	@SerializedName("IsVerificationEmailSent")
	private boolean isVerificationEmailSent;

	/**
	 * The setters drop the is prefix, so setRefreshDeviceContacts sets isRefreshDeviceContacts.
	 * Gson ignores these methods and writes the fields directly.
	 */
	public boolean isRefreshDeviceContacts() {
		return isRefreshDeviceContacts;
	}

	public void setRefreshDeviceContacts(boolean isRefreshDeviceContacts) {
		this.isRefreshDeviceContacts = isRefreshDeviceContacts;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public UserSAL getUser() {
		return user;
	}

	public void setUser(UserSAL user) {
		this.user = user;
	}

	public String getNewSessionID() {
		return newSessionID;
	}

	public void setNewSessionID(String newSessionID) {
		this.newSessionID = newSessionID;
	}

	/**
	 * Returns the map itself, so edits by the caller change this object.
	 */
	public Map<String, String> getLatestActivity() {
		return latestActivity;
	}

	public void setLatestActivity(Map<String, String> latestActivity) {
		this.latestActivity = latestActivity;
	}

	public boolean isFirstUsage() {
		return isFirstUsage;
	}

	public void setFirstUsage(boolean isFirstUsage) {
		this.isFirstUsage = isFirstUsage;
	}

	public String getInfoPopupText() {
		return infoPopupText;
	}

	public void setInfoPopupText(String infoPopupText) {
		this.infoPopupText = infoPopupText;
	}

	public WebLoginDataSAL getWebData() {
		return webData;
	}

	public void setWebData(WebLoginDataSAL webData) {
		this.webData = webData;
	}

	public boolean isUserMadeSpreadsForAsset() {
		return isUserMadeSpreadsForAsset;
	}

	public void setUserMadeSpreadsForAsset(boolean isUserMadeSpreadsForAsset) {
		this.isUserMadeSpreadsForAsset = isUserMadeSpreadsForAsset;
	}

	public boolean isVerificationEmailSent() {
		return isVerificationEmailSent;
	}

	public void setVerificationEmailSent(boolean isVerificationEmailSent) {
		this.isVerificationEmailSent = isVerificationEmailSent;
	}
}
