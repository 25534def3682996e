/*
 * Describes one spread: the sending and receiving users, its status and type, a date, point and
 * reward figures, and the asset involved. It is built either from a server SpreadSAL or from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order, because a Parcel is read back by position. Status and type travel as enum ordinals
 * and the date travels as an HTTP-format string.
 */
package com.brivatia.common.ds;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivatia.server.ds.SpreadSAL;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class Spread implements Parcelable {

	private String from;
	private String to;
	private SpreadStatus spreadStatus;
	private SpreadType spreadType; 
	private Date date;
	private int numPoints;
	private String assetName;
	private String iconUrl;
	private String assetKey;
	private int rewardAmount;
	private long fromUserId;
	private long toUserId;
	private Asset asset;

	public Asset getAsset() {
		return asset;
	}

	public String getAssetKey() {
		return assetKey;
	}

	public String getAssetName() {
		return assetName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public SpreadStatus getSpreadStatus() {
		return spreadStatus;
	}
	public void setSpreadStatus(SpreadStatus spreadStatus) {
		this.spreadStatus = spreadStatus;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public int getNumPoints() {
		return numPoints;
	}
	public void setNumPoints(int numPoints) {
		this.numPoints = numPoints;
	}
	public SpreadType getSpreadType() {
		return spreadType;
	}
	public void setSpreadType(SpreadType spreadType) {
		this.spreadType = spreadType;
	}
	
	public Spread() {
	}

	/**
	 * The sender is taken by user name but the receiver by display name. numPoints rounds the
	 * reward while rewardAmount truncates it, so a reward of 2.6 gives numPoints 3 and
	 * rewardAmount 2.
	 */
	public Spread(SpreadSAL sal) {
		from = sal.getFromUser().getUserName();
		fromUserId = sal.getFromUser().getId();
		to = sal.getToUser().getDisplayName();
		toUserId = sal.getToUser().getId();
		spreadStatus = SpreadStatus.resolveFromApiConstant(sal.getSpreadStatus());
		spreadType = SpreadType.resolveFromApiConstant(sal.getSpreadType());
		date = sal.getLastUpdate();
		numPoints = Math.round(sal.getRewardAmount());
		assetName = sal.getAsset().getName();
		iconUrl = sal.getAsset().getIconURL();
		assetKey = sal.getAsset().getAssetKey();
		rewardAmount = (int) sal.getRewardAmount();
		asset = new Asset(sal.getAsset());
	}

	@Override
	public String toString() {
		return "Spread [from=" + from + ", to=" + to + ", spreadStatus="
				+ spreadStatus + ", spreadType=" + spreadType + ", date=" + date
				+ ", numPoints=" + numPoints + "]";
	}

	/**
	 * Android uses this creator to rebuild a Spread from a Parcel, and to size arrays of them.
	 */
	public static final Parcelable.Creator<Spread> CREATOR = new Parcelable.Creator<Spread>() {
		public Spread createFromParcel(Parcel in) {
			return new Spread(in);
		}

		public Spread[] newArray(int size) {
			return new Spread[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	private Spread(Parcel in) {
		this();
		from = in.readString();
		fromUserId = in.readLong();
		to = in.readString();
		toUserId = in.readLong();
		// Ordinals only map back correctly while SpreadStatus and SpreadType keep the constant
		// order they had when the parcel was written.
		spreadStatus = SpreadStatus.values()[in.readInt()];
		spreadType = SpreadType.values()[in.readInt()];
		try {
			// If the string cannot be parsed, the date becomes null rather than failing the whole
			// read.
			date = DateUtils.parseDate(in.readString());
		} catch (DateParseException e) {
			date = null;
		}
		numPoints = in.readInt();
		assetName = in.readString();
		iconUrl = in.readString();
		assetKey = in.readString();
		rewardAmount = in.readInt();
		// Loaded with Asset's own class loader so that the nested Parcelable can be found.
		asset = in.readParcelable(Asset.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(from);
		dest.writeLong(fromUserId);
		dest.writeString(to);
		dest.writeLong(toUserId);
		// Calls ordinal(), so spreadStatus and spreadType must be non-null when a Spread is
		// written.
		dest.writeInt(spreadStatus.ordinal());
		dest.writeInt(spreadType.ordinal());
		// HTTP date format keeps whole seconds only, so any milliseconds in the date are lost on a
		// round trip through a Parcel.
		dest.writeString(DateUtils.formatDate(date));
		dest.writeInt(numPoints);
		dest.writeString(assetName);
		dest.writeString(iconUrl);
		dest.writeString(assetKey);
		dest.writeInt(rewardAmount);
		dest.writeParcelable(asset, flags);
	}

	public int getRewardAmount() {
		return rewardAmount;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}
}
