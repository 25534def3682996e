/*
 * Computes one device identifier per process and hands it out through a lazily created singleton.
 * On first construction it prefers the telephony device id. When that is unreadable or rejected,
 * it combines the Android settings id, or a random UUID kept in private preferences, with a
 * concatenation of Build fields. The chosen string goes through md5 and is cached in the static
 * uuid, which getDeviceUuid returns to every caller.
 */
package com.brivatia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Helper that extracts Universal Device ID. It is self useful but recommended to be used as another means of device identification. 
 *
 */
public class DeviceUuidFactory {

	private static final BDLogger logger = BDLogger.getLogger(DeviceUuidFactory.class);
	/**
	 * These name the preferences file and key that keep the random fallback id, so it survives
	 * restarts and the hash stays stable across launches.
	 */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	private static DeviceUuidFactory instance = null;
	/**
	 * An ANDROID_ID equal to this constant is treated like a missing one and sends the code to the
	 * stored random id.
	 */
	private static final Object ANDROID_2_2_DEFECT_UUID = "9774d56d682e549c";
	/**
	 * Static and set once by the first construction, never reset, so a later context never changes
	 * it.
	 */
	private static String uuid ;
	
	/**
	 * Retrieves the singleton instance of the class.
	 * @param context
	 * @return DeviceUuidFactory instance
	 */
	public synchronized static DeviceUuidFactory getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUuidFactory(context);
		}
		return instance;
	}
	
	private DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				// It is checked again under the class lock, because the static value may have been
				// filled between the outer test and taking the lock.
				if (uuid == null) {
					
					String deviceId = null;
					try {
						deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					} catch (SecurityException e) {
						// from Android 10 on, only privileged apps may read the IMEI
						logger.debug("The TELEPHONY_SERVICE id is not readable");
					}
					String stringToMD5;
					// A usable telephony id is hashed on its own, without the Build fields, so the
					// result depends only on that id.
					if(deviceId != null && isValidDeviceId(deviceId)) {
						logger.debug("using the TELEPHONY_SERVICE id as our UDID - " + deviceId );
						stringToMD5 = deviceId ;
					}
					else {
						logger.debug("The TELEPHONY_SERVICE id is null");
					
						// Values are joined with no separator, so this string only serves as hash
						// input and cannot be split back into fields.
						StringBuilder hardwareInformation = new StringBuilder(Build.BOARD + Build.BRAND + Build.CPU_ABI 
								          + Build.DEVICE + Build.DISPLAY + Build.FINGERPRINT + Build.HOST
								          + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS
								          + Build.TYPE + Build.USER);
						logger.debug("The hardware information is " + hardwareInformation);
						
						final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
						
						String realID = null;
						logger.debug("The android id is " + androidId);
						if (androidId == null || ANDROID_2_2_DEFECT_UUID.equals(androidId) )
						{
							logger.debug("The android id is not good for our use");
							
							final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		
							// if we didn't create this id in the past, we use the random or savedID
							final String id = prefs.getString(PREFS_DEVICE_ID, null );
		
							// Reusing the stored id keeps the fallback, and so the final hash, the
							// same on every launch while the preferences file exists.
							if (id != null) {
								// Use the ids previously computed and stored in the prefs file
								realID = id;
								logger.debug("Using a stored id that we created in the past: " + realID);
							} 
							else {
		
								final String newId = UUID.randomUUID().toString();
								logger.debug("We random a new id and store it: " + newId);
								// Write the value out to the prefs file
								prefs.edit().putString(PREFS_DEVICE_ID, newId)
										.commit();
								
								realID = newId;

							}
		
						}
						else
						{
							realID = androidId;
						}
		
						stringToMD5 = (realID + hardwareInformation);
					}
					uuid = md5(stringToMD5);
					logger.debug("The device uuid (after md5) is " + uuid);
				}
			}
		}
	}
	
	/**
	 * check weather the device has a valid UDID
	 * @param deviceId
	 * @return true for valid UDID, false for invalid
	 */
	private boolean isValidDeviceId(String deviceId) {
		
		// Rejects null, an empty string and one fixed all-zero value; any other string of any
		// length is accepted.
		if (deviceId == null) 
		{
			return false;
		}
		
		if(deviceId.length() == 0 || ("000000000000000").equals(deviceId))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each digest byte is written as Integer.toHexString of its unsigned value with no zero
	 * padding, so 0x0A becomes "a" and the result can be shorter than 32 characters. If MD5 is
	 * unavailable, the error is logged and the initial empty hash is returned.
	 */
	private static String md5(String in) {
        MessageDigest digest;
        String hash = "";
        try {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(in.getBytes());
                byte[] bytes = digest.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < bytes.length; i++) {
                        sb.append(Integer.toHexString(bytes[i] & 0xFF));
                }
                hash = sb + "";
        } catch (NoSuchAlgorithmException e) {
                logger.debugError(e);
        }

        return hash;
	}
	
	public String getDeviceUuid() {
		return uuid;
	}
}
