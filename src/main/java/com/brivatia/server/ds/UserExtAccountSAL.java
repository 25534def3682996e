/*
 * Links a user to an external account as a Gson-mapped JSON object, holding the source type,
 * account name and token behind plain accessors.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class UserExtAccountSAL {

	/**
	 * The user id is a String here, unlike the long id in UserSAL, so callers must convert between
	 * the two.
	 */
	@SerializedName("UserID")
	private String userID;

	@SerializedName("ExtSrcType")
	private int extSrcType;

	@SerializedName("ExtAccountName")
	private String extAccountName;

	@SerializedName("ExtAccountToken")
	private String extAccountToken;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getExtSrcType() {
		return extSrcType;
	}

	public void setExtSrcType(int extSrcType) {
		this.extSrcType = extSrcType;
	}

	public String getExtAccountName() {
		return extAccountName;
	}

	public void setExtAccountName(String extAccountName) {
		this.extAccountName = extAccountName;
	}

	public String getExtAccountToken() {
		return extAccountToken;
	}

	public void setExtAccountToken(String extAccountToken) {
		this.extAccountToken = extAccountToken;
	}

}
