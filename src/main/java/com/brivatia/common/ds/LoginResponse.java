/*
 * Holds the server's answer to a login attempt: a status, the user, first-use and
 * verification-email flags, optional popup text, a replacement session ID and a contact list. Each
 * field is a plain getter/setter pair, and no field depends on another.
 */
package com.brivatia.common.ds;

import java.util.List;

public class LoginResponse {
	
	private LoginStatus status;
	private User user;
	private boolean isFirstUsage;
	/**
	 * Null when the response carries no popup text to show.
	 */
	private String infoPopupText = null;
	private String newSessionID;
	private boolean isVerificationEmailSent;
	private List<SpreadContact> contacts; 
	
	public LoginStatus getStatus() {
		return status;
	}
	
	public void setStatus(LoginStatus status) {
		this.status = status;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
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

	public String getNewSessionID() {
		return newSessionID;
	}

	public void setNewSessionID(String newSessionID) {
		this.newSessionID = newSessionID;
	}

	@Override
	public String toString() {
		// Leaves out isVerificationEmailSent and contacts, and labels infoPopupText as "infoText".
		return "LoginResponse [status=" + status + ", user=" + user
				+ ", isFirstUsage=" + isFirstUsage + ", infoText=" + infoPopupText
				+ ", newSessionID=" + newSessionID + "]";
	}

	public boolean isVerificationEmailSent() {
		return isVerificationEmailSent;
	}

	public void setVerificationEmailSent(boolean isVerificationEmailSent) {
		this.isVerificationEmailSent = isVerificationEmailSent;
	}

	public List<SpreadContact> getContacts() {
		return contacts;
	}

	public void setContacts(List<SpreadContact> contacts) {
		this.contacts = contacts;
	}
}
