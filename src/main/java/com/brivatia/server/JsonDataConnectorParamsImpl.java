/*
 * Adapts an ApplicationContext to the JsonDataConnectorParams contract, so the server layer can
 * read connection settings, session data and device identity from one object. Almost every method
 * passes straight through to the context or its settings manager. Values are read on each call
 * rather than cached here, so a settings change shows up on the next read. getDeviceDetails is the
 * one method that builds something: it packages the device ID, an AES-encrypted copy of it, and
 * the OS release and model strings.
 */
package com.brivatia.server;

import android.os.Build;

import com.brivatia.common.ApplicationContext;
import com.brivatia.common.EncryptionHelper;
import com.brivatia.common.NotificationManager;
import com.brivatia.common.SessionListener;
import com.brivatia.server.ds.DeviceDetailsSAL;

import java.security.GeneralSecurityException;

public class JsonDataConnectorParamsImpl implements JsonDataConnectorParams {
	
	/**
	 * Sole source for every value returned here; it is set once in the constructor.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Passed as the key argument to encryptToAES in getDeviceDetails.
	 */
	public static final String UUID_DecriptionKey = "12345";

	public JsonDataConnectorParamsImpl(ApplicationContext applicationContext) {
		super();
		this.applicationContext = applicationContext;
	}

	public String getServerUrl() {
		return applicationContext.getSettingsManager().getServerUrl();
	}

	public int getTimeoutConnectionMillis() {
		return applicationContext.getSettingsManager().getTimeoutConnectionMillis();
	}

	public int getTimeoutSocketMillis() {
		return applicationContext.getSettingsManager().getTimeoutSocketMillis();
	}

	public int getServerCallRetries() {
		return applicationContext.getSettingsManager().getServerCallRetries();
	}

	public String getSessionId() {
		return applicationContext.getSessionId();
	}

	@Override
	public int getTimeoutSocketMillisForImportContacts() {
		return applicationContext.getSettingsManager().getTimeoutSocketMillisForImportContacts();
	}

	@Override
	public int getTimeoutSocketMillisForUpdateDeviceContacts() {
		return applicationContext.getSettingsManager().getTimeoutSocketMillisForUpdateDeviceContacts();
	}

	public String getSpreadEmailContent() {
		return applicationContext.getSettingsManager().getSpreadEmailContent();
	}

	public String getUDID() {
		return applicationContext.getUDID();
	}

	@Override
	public String getAssetKey() {
		return applicationContext.getAssetKey();
	}
	
	@Override
	public String getSdkVersion() {
		return applicationContext.getSdkVersion();
	}
	
	@Override
	public SessionListener getSessionListener() {
		// Returns the context itself, which the return type shows also implements SessionListener;
		// RestClient hands this listener to its SessionRenewer.
		return applicationContext;
	}

	@Override
	public String getFacebookAppId() {
		return applicationContext.getFacebook().getAppId();
	}

	@Override
	public String getLocale() {
		return applicationContext.getLocale();
	}
	
	@Override
	public NotificationManager getNotificationManager() {
		return applicationContext.getNotificationManager();
	}
	
	public DeviceDetailsSAL getDeviceDetails() throws GeneralSecurityException {
		// The ID is read once, so the plain and encrypted fields always describe the same value; a
		// GeneralSecurityException from encryption reaches the caller unchanged.
		String udid = getUDID();
		byte[] encrypted = new EncryptionHelper().encryptToAES(udid, UUID_DecriptionKey);
		DeviceDetailsSAL deviceDetails = new DeviceDetailsSAL();
		deviceDetails.setUniqueDeviceID(udid);
		deviceDetails.setUniqueDeviceIDEncrypted(encrypted);
		deviceDetails.setOsVer(Build.VERSION.RELEASE);
		deviceDetails.setDeviceInfo(Build.MODEL);
		return deviceDetails;
	}

}
