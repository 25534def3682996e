/*
 * Carries web login data as a Gson-mapped JSON object: a cookie token and two URL strings keyed
 * UrlForFacebook and UrlForTwitter. Each field has a plain getter and setter with no checks, and
 * any absent key leaves its field null.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class WebLoginDataSAL {

	@SerializedName("CookieToken")
	private String cookieToken;

	@SerializedName("UrlForFacebook")
	private String urlForFacebook;

	@SerializedName("UrlForTwitter")
	private String urlForTwitter;

	public String getCookieToken() {
		return cookieToken;
	}

	public void setCookieToken(String cookieToken) {
		this.cookieToken = cookieToken;
	}

	public String getUrlForFacebook() {
		return urlForFacebook;
	}

	public void setUrlForFacebook(String urlForFacebook) {
		this.urlForFacebook = urlForFacebook;
	}

	public String getUrlForTwitter() {
		return urlForTwitter;
	}

	public void setUrlForTwitter(String urlForTwitter) {
		this.urlForTwitter = urlForTwitter;
	}

}
