/*
 * A named group of contacts with an id and a date. It is built from a name, from a name plus a
 * member list, or from a server SpreadGroupSAL. For a Parcel, contacts are split into email and
 * Facebook typed lists; any other contact type is logged and left out. On reading, the two lists
 * are merged and sorted by display name, so the original member order is not kept. Equality and
 * hash code use only the id, while ordering uses the name.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.common.BDLogger;
import com.brivatia.server.ds.FriendSAL;
import com.brivatia.server.ds.SpreadGroupSAL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SpreadGroup implements Parcelable, Comparable<SpreadGroup> {

	/**
	 * A comma followed by the platform's line break, so getDisplayString puts each name on its own
	 * line.
	 */
	private static final String SEPARATOR = ", " + System.getProperty("line.separator");
	
	private long id;
	private String name;
	private Date date;
	private ArrayList<SpreadContact> contacts;
	
	/**
	 * The ID stays 0 here, so all groups built from a name alone are equal to each other. The date
	 * is the time of creation.
	 */
	public SpreadGroup(String groupName) {
		super();
		name = groupName;
		date = new Date();
		contacts = new ArrayList<SpreadContact>();
	}
	/**
	 * Copies the given list, so later adds or removes on the caller's list do not change the
	 * group.
	 */
	public SpreadGroup(String groupName, ArrayList<SpreadContact> members) {
		super();
		name = groupName;
		date = new Date();
		contacts = new ArrayList<SpreadContact>(members);
	}

	public SpreadGroup(SpreadGroupSAL spreadGroupSal) {
		this.id = spreadGroupSal.getId();
		this.name = spreadGroupSal.getName();
		this.date = spreadGroupSal.getDate();
		FriendSAL[] friends = spreadGroupSal.getMembers();
		contacts = new ArrayList<SpreadContact>();
		// A group whose SAL has no members array ends up with an empty contact list rather than
		// null.
		if (friends == null) {
			return;
		}
		for (FriendSAL friendSal : friends) {
			// A member that createNew rejects, because it has neither an email nor a Facebook id,
			// is logged and skipped, and the remaining members are still added.
			try {
				SpreadContact spreadContact = SpreadContact.createNew(friendSal);
				contacts.add(spreadContact);
			} catch (Exception e) {
				BDLogger.getLogger().error(e);
			}
		}
	}

	// Functions
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public ArrayList<SpreadContact> getContacts() {
		return contacts;
	}

	public void setName(String groupName) {
		name = groupName;
	}

	/**
	 * Only email contacts can be added through this method.
	 */
	public void addContact(SpreadContactEmail contact) {
		contacts.add(contact);
	}

	public int size() {
		return contacts.size();
	}
	
	/**
	 * Members "Ann" and "Bob" give "Ann," then a line break, then "Bob"; an empty group gives "".
	 */
	public String getDisplayString() {
		StringBuilder displayString = new StringBuilder();
		for (SpreadContact contact : contacts) {
			displayString.append(contact.getDisplayName()).append(SEPARATOR);
		}
		// The check avoids deleting past the start of the builder when there are no contacts.
		if (displayString.length() > 0) {
			// drop the trailing separator
			displayString.delete(displayString.length() - SEPARATOR.length(), displayString.length());
		}
		return displayString.toString();
	}
	
	public String toString() {
		return getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Casts without checking the type, so passing anything that is not a SpreadGroup throws
		// ClassCastException.
		return this.getId() == ((SpreadGroup)obj).getId();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getId());
	}
	
	@Override
	public int compareTo(SpreadGroup another) {
		// Orders groups by name, which must be non-null.
		return toString().compareTo(another.toString());
	}
	
	//Parcelable methods
	public static final Parcelable.Creator<SpreadGroup> CREATOR = new Parcelable.Creator<SpreadGroup>() {
        public SpreadGroup createFromParcel(Parcel in) {
                return new SpreadGroup(in);
        }

        public SpreadGroup[] newArray(int size) {
                return new SpreadGroup[size];
        }
	};
	
	/**
	 * Reads id, name, date and the two typed lists in the same order that writeToParcel writes
	 * them.
	 */
	protected SpreadGroup(Parcel in) {
		id = in.readLong();
		name = in.readString();
		date = new Date(in.readLong());
		ArrayList<SpreadContactEmail> emailContacts = new ArrayList<SpreadContactEmail>();
		ArrayList<SpreadContactFacebook> facebookContacts = new ArrayList<SpreadContactFacebook>();
		in.readTypedList(emailContacts, SpreadContactEmail.CREATOR);
		in.readTypedList(facebookContacts, SpreadContactFacebook.CREATOR);
		contacts = new ArrayList<SpreadContact>();
		contacts.addAll(emailContacts);
		contacts.addAll(facebookContacts);
		// The sort uses SpreadContact.compareTo, so the members end up in case-insensitive
		// display-name order.
		Collections.sort(contacts);		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		// The date travels as epoch milliseconds, so it survives exactly, but it must be non-null
		// here.
		dest.writeLong(date.getTime());
		ArrayList<SpreadContactEmail> emailContacts = new ArrayList<SpreadContactEmail>();
		ArrayList<SpreadContactFacebook> facebookContacts = new ArrayList<SpreadContactFacebook>();
		for (SpreadContact spreadContact : contacts) {
			if (spreadContact instanceof SpreadContactEmail) {
				emailContacts.add((SpreadContactEmail)spreadContact);
			} else if (spreadContact instanceof SpreadContactFacebook) {
				facebookContacts.add((SpreadContactFacebook)spreadContact);
			} else {
				BDLogger.getLogger().error("Can't save undefined spreadContact type");
			}
		}
		dest.writeTypedList(emailContacts);
		dest.writeTypedList(facebookContacts);
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
