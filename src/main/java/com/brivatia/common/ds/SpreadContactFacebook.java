/*
 * A contact identified by a Facebook id, which serves as its unique id and communication id.
 * equals compares the ids ignoring case, while hashCode and getUniqueContactId use the id exactly
 * as stored. Filtering looks only at the display name. The Facebook id must be non-null for equals
 * and hashCode.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.FriendSAL;

public class SpreadContactFacebook extends SpreadContact {
	
	//Fields
	private String facebookId;
	
	//Constructors
	public SpreadContactFacebook() {
		super();
	}
	
	public SpreadContactFacebook(String facebookId) {
		super();
		this.facebookId = facebookId;
	}
	
	public SpreadContactFacebook(FriendSAL friend) {
		super(friend);
		this.setFacebookId(friend.getFacebookId());
	}

	// Functions
	@Override
	public String getUniqueContactId() {
		return getFacebookId();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Both ids are lower-cased before comparing, so the comparison ignores case.
		return obj instanceof SpreadContactFacebook &&
				getFacebookId().toLowerCase().compareTo(((SpreadContactFacebook)obj).getFacebookId().toLowerCase()) == 0;
	}

	@Override
	public int hashCode() {
		return getFacebookId().hashCode();
	}
	
	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	@Override
	protected String getCommunicationId() {
		return facebookId;
	}

	@Override
	protected void updateFriendSAL(FriendSAL friend) {
		friend.setFacebookId(facebookId);
	}
	
	@Override
	public boolean isMatchFilterText(String filter) {
		// Only the display name is lower-cased, so the caller must pass filter text that is
		// already lower case.
		return getDisplayName().toLowerCase().contains(filter);
	}
	
	//Parcelable methods
	public static final Parcelable.Creator<SpreadContactFacebook> CREATOR = new Parcelable.Creator<SpreadContactFacebook>() {
        public SpreadContactFacebook createFromParcel(Parcel source) {
                return new SpreadContactFacebook(source);
        }

        public SpreadContactFacebook[] newArray(int size) {
                return new SpreadContactFacebook[size];
        }
	};
	
	/**
	 * The Facebook id is read after the base class's fields, mirroring writeToParcel.
	 */
	protected SpreadContactFacebook(Parcel in) {
		super(in);
		facebookId = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(facebookId);
	}

}
