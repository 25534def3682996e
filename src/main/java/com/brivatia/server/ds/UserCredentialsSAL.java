/*
 * Carries login credentials as a Gson-mapped JSON object: a username and password, a Facebook
 * token, cookie and web tokens, and an int credential type whose named values are the two
 * constants declared below.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class UserCredentialsSAL {

	@SerializedName("LoginUsername")
	private String loginUsername;

	@SerializedName("LoginPassword")
	private String loginPassword;

	@SerializedName("FBToken")
	private String fbToken;

	@SerializedName("CredentialType")
	private int credentialType;

	@SerializedName("CookieToken")
	private String cookieToken;

	@SerializedName("WebToken")
	private String webToken;

	/**
	 * Gson skips static fields by default, so these constants never appear in the JSON. A missing
	 * CredentialType key leaves the field at 0, which matches neither constant.
	 */
	public static final int USER_PASS_CREDENTIAL_TYPE = 1;
	public static final int FACEBOOK_CREDENTIAL_TYPE = 2;

	public String getLoginUsername() {
		return loginUsername;
	}

	public void setLoginUsername(String loginUsername) {
		this.loginUsername = loginUsername;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getFbToken() {
		return fbToken;
	}

	public void setFbToken(String fbToken) {
		this.fbToken = fbToken;
	}

	public int getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(int credentialType) {
		this.credentialType = credentialType;
	}

	public String getCookieToken() {
		return cookieToken;
	}

	public void setCookieToken(String cookieToken) {
		this.cookieToken = cookieToken;
	}

	public String getWebToken() {
		return webToken;
	}

	public void setWebToken(String webToken) {
		this.webToken = webToken;
	}

}
