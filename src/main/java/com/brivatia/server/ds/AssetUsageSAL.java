/*
 * Pairs an AssetSAL with usage details for Gson mapping: a usage-type int, a last-update date and
 * a string array. Absent keys leave the object fields null and usageType 0.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AssetUsageSAL {
	@SerializedName("Asset")
	private AssetSAL asset;
	
	@SerializedName("UsageType")
	private int usageType;
	
	@SerializedName("LastUpdate")
	private Date lastUpdate;
	
	@SerializedName("PeriodFromDownloading")
	private String[] periodFromDownloading;

	public AssetSAL getAsset() {
		return asset;
	}

	public void setAsset(AssetSAL asset) {
		this.asset = asset;
	}

	public int getUsageType() {
		return usageType;
	}

	public void setUsageType(int usageType) {
		this.usageType = usageType;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Returns the stored array itself, so a caller's writes into it change this object.
	 */
	public String[] getPeriodFromDownloading() {
		return periodFromDownloading;
	}

	public void setPeriodFromDownloading(String[] periodFromDownloading) {
		this.periodFromDownloading = periodFromDownloading;
	}
}
