/*
 * Holds one spread group as Gson reads it from JSON: an id, a name, a date and the member friends.
 * It has plain getters and setters and does no checking.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A group of contacts the user spread to together.
 */
public class SpreadGroupSAL {
	/**
	 * Gson matches each field by the key in its SerializedName, not by the field name. A field can
	 * be renamed freely, but these strings must match the JSON keys.
	 */
	@SerializedName("ID")
	private long id;

	@SerializedName("Name")
	private String name;

	@SerializedName("Date")
	private Date date;

	@SerializedName("Members")
	private FriendSAL[] members;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public FriendSAL[] getMembers() {
		return members;
	}

	public void setMembers(FriendSAL[] members) {
		this.members = members;
	}
}
