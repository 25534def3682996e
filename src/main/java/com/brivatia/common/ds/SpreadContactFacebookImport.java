/*
 * A placeholder list entry that stands for an import action rather than a person. It has no id of
 * its own, so every instance is equal to every other, shares hash code 1 and returns one fixed
 * unique id. isMatchFilterText ignores the text: the entry stays visible only while no user is
 * logged in, or while the logged user has no Facebook id.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ApplicationContext;
import com.brivatia.server.ds.FriendSAL;

public class SpreadContactFacebookImport extends SpreadContact {
	
	private static final String UNIQUE_ID = "facebook_cell";
	
	public SpreadContactFacebookImport() {
	}
	
	// Functions
	@Override
	public boolean equals(Object obj) {
		return obj instanceof SpreadContactFacebookImport;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	protected String getCommunicationId() {
		// With no names and an empty communication id, getDisplayName returns "".
		return "";
	}

	/**
	 * No identifier is added, so the FriendSAL holds only the base class's fields.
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
	public static final Parcelable.Creator<SpreadContactFacebookImport> CREATOR = new Parcelable.Creator<SpreadContactFacebookImport>() {
        public SpreadContactFacebookImport createFromParcel(Parcel in) {
                return new SpreadContactFacebookImport(in);
        }

        public SpreadContactFacebookImport[] newArray(int size) {
                return new SpreadContactFacebookImport[size];
        }
	};
	
	/**
	 * Only the base class's strings are parcelled; this class adds no state.
	 */
	protected SpreadContactFacebookImport(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
