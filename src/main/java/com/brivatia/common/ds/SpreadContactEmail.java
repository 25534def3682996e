package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.FriendSAL;

public class SpreadContactEmail extends SpreadContact {
	
	//Fields
	private String email;
	
	//Constructors
	public SpreadContactEmail() {
		super();
	}
	
	/**
	 * The display name is stored as the first name, so getDisplayName returns it unchanged.
	 */
	public SpreadContactEmail(String displayName, String email) {
		super();
		setFirstName(displayName);
		this.email = email;
	}
	
	public SpreadContactEmail(String displayName, String email, String picUrl) {
		super();
		setFirstName(displayName);
		setPicUrl(picUrl);
		this.email = email;
	}
	
	public SpreadContactEmail(FriendSAL friend) {
		super(friend);
		email = friend.getContactEmail();
	}
	
	// Functions
	@Override
	public String getUniqueContactId() {
		return getEmail().toLowerCase();
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof SpreadContactEmail &&
				getEmail().toLowerCase().compareTo(((SpreadContactEmail)obj).getEmail().toLowerCase()) == 0;
	}

	@Override
	public int hashCode() {
		return getEmail().toLowerCase().hashCode();
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	protected String getCommunicationId() {
		return email;
	}

	@Override
	protected void updateFriendSAL(FriendSAL friend) {
		friend.setContactEmail(email);
	}
	
	@Override
	public boolean isMatchFilterText(String filter) {
		// Only the contact side is lower-cased, so the filter must already be lower case; "Ann"
		// never matches, while "ann" does.
		return getDisplayName().toLowerCase().contains(filter) || email.toLowerCase().contains(filter);
	}
	
	//Parcelable methods
	public static final Parcelable.Creator<SpreadContactEmail> CREATOR = new Parcelable.Creator<SpreadContactEmail>() {
		@Override
		public SpreadContactEmail createFromParcel(Parcel source) {
			return new SpreadContactEmail(source);
		}

		@Override
		public SpreadContactEmail[] newArray(int size) {
			return new SpreadContactEmail[size];
		}
	};
	
	/**
	 * The email is read after the base class's four strings, the same order writeToParcel writes
	 * them in.
	 */
	protected SpreadContactEmail(Parcel in) {
		super(in);
		email = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(email);
	}

}
