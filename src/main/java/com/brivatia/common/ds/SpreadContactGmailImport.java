/*
 * A placeholder list entry standing for an import action, not a person. It carries no id, so every
 * instance is equal, shares hash code 1 and returns one fixed unique id. isMatchFilterText ignores
 * the filter text and checks the logged-in user's Facebook id: the entry shows only when no user
 * is logged in or that user has no Facebook id.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ApplicationContext;
import com.brivatia.server.ds.FriendSAL;

public class SpreadContactGmailImport extends SpreadContact {
	
	private static final String UNIQUE_ID = "gmail_cell";
	
	public SpreadContactGmailImport() {
	}
	
	// Functions
	@Override
	public boolean equals(Object obj) {
		return obj instanceof SpreadContactGmailImport;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	protected String getCommunicationId() {
		// An empty communication id makes the display name "" when no names are set.
		return "";
	}

	/**
	 * Nothing is added, so the FriendSAL holds only the shared fields.
	 */
	@Override
	protected void updateFriendSAL(FriendSAL friend) {
	}
	
	@Override
	public boolean isMatchFilterText(String filter) {
		User loggedUser = ApplicationContext.getIntstance().getLoggedUser();
		return loggedUser == null || loggedUser.getFacebookId() == null;
	}
	
	@Override
	public String getUniqueContactId() {
		return UNIQUE_ID;
	}
	
	//Parcelable methods
	public static final Parcelable.Creator<SpreadContactGmailImport> CREATOR = new Parcelable.Creator<SpreadContactGmailImport>() {
        public SpreadContactGmailImport createFromParcel(Parcel in) {
                return new SpreadContactGmailImport(in);
        }

        public SpreadContactGmailImport[] newArray(int size) {
                return new SpreadContactGmailImport[size];
        }
	};
	
	/**
	 * Only the base class's four strings are read; this class adds no parcelled state.
	 */
	protected SpreadContactGmailImport(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
