/*
 * Abstract base for a contact with an id, first and last name, picture URL and an in-memory
 * bitmap. Subclasses supply the communication id, a unique id, filter matching and the extra field
 * they add to a FriendSAL. createNew picks the subclass from a FriendSAL, and getFriendSAL
 * converts a contact back. Only the four strings are parcelled, so the bitmap is null after a
 * round trip. Contacts sort by their lower-cased display name.
 */
package com.brivatia.common.ds;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.ImageContainerInterface;
import com.brivatia.server.ds.FriendSAL;

public abstract class SpreadContact implements Parcelable, ImageContainerInterface, Comparable<SpreadContact> {
	
	//Fields
	private String id = null;
	private String picUrl = null;
	private String firstName = null;
	private String lastName = null;
	private Bitmap pic = null;
	
	//Constructors
	public SpreadContact() {
		picUrl = null;
		setPic(null);
	}
	
	/**
	 * Subclasses call this first and then read their own field, matching the order in which
	 * writeToParcel writes them.
	 */
	protected SpreadContact(Parcel in) {
		id = in.readString();
		this.picUrl = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
		pic = null;
	}
	
	/**
	 * The bitmap is not set here and stays null until setPic is called.
	 */
	public SpreadContact(FriendSAL friend) {
		id = friend.getContactID();
		firstName = friend.getContactFirstName();
		lastName = friend.getContactLastName();
		picUrl = friend.getPicUrl();
	}

	// Functions
	public String getDisplayName() {
		// Falls back through the available names: first "Ann" with last "Lee" gives "Ann Lee",
		// first "Ann" with no last name gives "Ann", and no names at all gives the communication
		// id, such as the email address.
		if (firstName != null && lastName != null) {
			return new StringBuilder(firstName).append(" ").append(lastName).toString();
		} else if (firstName != null) {
			return firstName;
		} else if (lastName != null) {
			return lastName;
		}
		return getCommunicationId();
	}
	
	@Override
	public Bitmap getPic() {
		return pic;
	}

	@Override
	public void setPic(Bitmap pic) {
		this.pic = pic;
	}
	
	@Override
	public String getPicUrl() {
		return picUrl;
	}

	@Override
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String toString() {
		return getDisplayName();
	}

	@Override
	public int compareTo(SpreadContact another) {
		// Lower-casing both sides makes the order ignore case, so "bob" sorts before "Carl".
		return getDisplayName().toLowerCase().compareTo(another.getDisplayName().toLowerCase());
	}
	
	public abstract String getUniqueContactId();
	protected abstract String getCommunicationId();
	protected abstract void updateFriendSAL(FriendSAL friend);
	
	public abstract boolean isMatchFilterText(String filter);

	public FriendSAL getFriendSAL() {
		FriendSAL friend = new FriendSAL();
		friend.setContactID(id);
		friend.setContactFirstName(firstName);
		friend.setContactLastName(lastName);
		friend.setPicUrl(picUrl);
		// Runs after the shared fields are copied so that the subclass can add its own identifier.
		updateFriendSAL(friend);
		return friend;
	}

	public static SpreadContact createNew(FriendSAL friend) {
		SpreadContact contact = null;
		// An email address takes precedence over a Facebook id. A friend with neither throws
		// IllegalArgumentException, which SpreadGroup's constructor catches and logs.
		if (friend.getContactEmail() != null) {
			contact = new SpreadContactEmail(friend);
		} else if (friend.getFacebookId() != null) {
			contact = new SpreadContactFacebook(friend);
		} else {
			throw new IllegalArgumentException();
		}
		return contact;
	}
	
	//Parcelable methods
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(this.picUrl);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
	}
	

}
