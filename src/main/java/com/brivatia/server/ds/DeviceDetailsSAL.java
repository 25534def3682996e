/*
 * Gson-mapped description of a device: an ID in plain and byte-array form, OS and info strings, a
 * simulator flag and a numeric type code. Field initializers run in the implicit no-argument
 * constructor Gson uses, so when the JSON omits Type the value stays ANDROID_DEVICE_TYPE (2).
 * simulatorMode has no setter, so only its initializer or Gson sets it.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class DeviceDetailsSAL {
	/**
	 * These int codes are separate from DeviceTypeSAL, whose ordinals start at 0, so IOS is 1 here
	 * but 0 there.
	 */
	public static final int IOS_DEVICE_TYPE = 1;
	public static final int ANDROID_DEVICE_TYPE = 2;

	@SerializedName("UniqueDeviceID")
	private String uniqueDeviceID;
	
	@SerializedName("UniqueDeviceIDEncrypted")
	private byte[] uniqueDeviceIDEncrypted;

	@SerializedName("OSVer")
	private String osVer;

	@SerializedName("DeviceInfo")
	private String deviceInfo;

	@SerializedName("SimulatorMode")
	private boolean simulatorMode = false;

	@SerializedName("Type")
	private int type = DeviceDetailsSAL.ANDROID_DEVICE_TYPE;

	public String getUniqueDeviceID() {
		return uniqueDeviceID;
	}

	public void setUniqueDeviceID(String uniqueDeviceID) {
		this.uniqueDeviceID = uniqueDeviceID;
	}
	
	public byte[] getUniqueDeviceIDEncrypted() {
		return uniqueDeviceIDEncrypted;
	}

	public void setUniqueDeviceIDEncrypted(byte[] uniqueDeviceIDEncrypted) {
		this.uniqueDeviceIDEncrypted = uniqueDeviceIDEncrypted;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public boolean isSimulatorMode() {
		return simulatorMode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
