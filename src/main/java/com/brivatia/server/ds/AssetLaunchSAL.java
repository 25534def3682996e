/*
 * Holds the JSON object that arrives under the AssetLaunchData key of ResponseObjectSAL. Gson maps
 * it field by field through the @SerializedName keys, and the getters and setters only read and
 * write those fields. A key absent from the JSON leaves its field null or false.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class AssetLaunchSAL {
	@SerializedName("TermsOfUse")
	private String termsOfUse;
	
	@SerializedName("ShowRecommendationPopup")
	private boolean showRecommendationPopup;
	
	/**
	 * Nested user object; it stays null when the LoggedUser key is absent or null.
	 */
	@SerializedName("LoggedUser")
	private UserSAL loggedUser;
	
	@SerializedName("IsUserConnectedToDevice")
	private boolean userConnectedToDevice;

	public String getTermsOfUse() {
		return termsOfUse;
	}

	public void setTermsOfUse(String termsOfUse) {
		this.termsOfUse = termsOfUse;
	}

	public boolean isShowRecommendationPopup() {
		return showRecommendationPopup;
	}

	public void setShowRecommendationPopup(boolean showRecommendationPopup) {
		this.showRecommendationPopup = showRecommendationPopup;
	}

	public UserSAL getLoggedUser() {
		return loggedUser;
	}

	public void setLoggedUser(UserSAL loggedUser) {
		this.loggedUser = loggedUser;
	}

	public boolean isUserConnectedToDevice() {
		return userConnectedToDevice;
	}

	public void setUserConnectedToDevice(boolean userConnectedToDevice) {
		this.userConnectedToDevice = userConnectedToDevice;
	}
}
