/*
 * Common fields sent with a request: session ID, encrypted token, a paging window, a stub flag and
 * a locale, each mapped to JSON by its @SerializedName key. When Gson writes the object, null
 * strings are left out by default while the ints and the boolean are always written, so an unset
 * window goes out as 0 and 0.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class RequestBaseSAL {
	@SerializedName("SessionID")
	private String sessionID;
	
	@SerializedName("EncryptedToken")
	private String encryptedToken;
	
	@SerializedName("ItemFrom")
	private int itemFrom; // Used for paging - the first item on the requested page
	
	@SerializedName("ItemTo")
	private int itemTo; // Used for paging - the last item on the requested page
	
	@SerializedName("StubMode")
	private boolean stubMode;
	
	@SerializedName("Locale")
	private String locale;

	public String getEncryptedToken() {
		return encryptedToken;
	}

	public void setEncryptedToken(String encryptedToken) {
		this.encryptedToken = encryptedToken;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public int getItemFrom() {
		return itemFrom;
	}

	public void setItemFrom(int itemFrom) {
		this.itemFrom = itemFrom;
	}

	public int getItemTo() {
		return itemTo;
	}

	public void setItemTo(int itemTo) {
		this.itemTo = itemTo;
	}
	
	/**
	 * A boolean getter named getStubMode rather than isStubMode; the JSON key is StubMode either
	 * way.
	 */
	public boolean getStubMode() {
		return stubMode;
	}
	
	public void setStubMode(boolean stubMode) {
		this.stubMode = stubMode;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
}
