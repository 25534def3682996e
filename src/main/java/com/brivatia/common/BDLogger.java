/*
 * Wraps android.util.Log so that each logger prefixes its tag and checks two flags shared by every
 * instance. loggingEnabled gates all output, and isDebugModeOn additionally gates debug, the
 * Throwable-taking warning and error variants, and debugError. Each getLogger call builds a new
 * instance; none are cached.
 */
package com.brivatia.common;

import android.util.Log;

/**
 * Wrapper of {@link android.util.Log} <BR>
 * All logs calls in debug mode will be logged only if isDebugModeOn
 * is true
 * 
 */
public class BDLogger {
	/**
	 * The tag is the prefix plus the name. For example, getLogger() with no name gives the tag
	 * "com.brivatia.null".
	 */
	private static final String GENERAL_PREFIX_TAG = "com.brivatia.";
	private String tag;
	private static boolean isDebugModeOn = false;
	private static boolean loggingEnabled = true;
	private BDLogger(String name){
		tag = GENERAL_PREFIX_TAG + name;
	}
	
	private BDLogger(Class clazz){
		tag = GENERAL_PREFIX_TAG + clazz.getSimpleName();
	}
	
	public static BDLogger getLogger(String name){
		return new BDLogger(name);
	}
	
	public static BDLogger getLogger(Class clazz){
		return new BDLogger(clazz);
	}
	
	public static BDLogger getLogger(){
		return new BDLogger((String)null);
	}
	
	public void verbose(String msg) {
		if (loggingEnabled) {
			Log.v(tag, msg);
		}

	}
	
	public void debug(String msg) {
		if (loggingEnabled && isDebugModeOn) {
			Log.d(tag, msg);
		}
	}
	
	public void info(String msg) {
		if (loggingEnabled) {
			Log.i(tag, msg);
		}
	}

	public void warning(String msg) {
		if (loggingEnabled) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Unlike warning(String), this variant also needs debug mode, so outside it nothing is logged,
	 * not even the message.
	 */
	public void warning(String msg, Throwable t) {
		if (loggingEnabled && isDebugModeOn) {
			Log.w(tag, msg, t);
		}
	}
	
	public void error(String msg) {
		if (loggingEnabled) {
			Log.e(tag, msg);
		}
	}

	public void error(Throwable tr) {
		if (loggingEnabled && isDebugModeOn) {
			Log.e(tag, "Error occured: ", tr);
		}
	}
	
	public void error(String msg, Throwable tr) {
		if (loggingEnabled && isDebugModeOn) {
			Log.e(tag, msg, tr);
		}
	}
	
	public void debugError(Throwable tr) {
		if (loggingEnabled && isDebugModeOn) {
			Log.e(tag, "Error occured: ", tr);
		}
	}
	
	public void debugError(String msg, Throwable tr) {
		if (loggingEnabled && isDebugModeOn) {
			Log.e(tag, msg, tr);
		}
	}

	public boolean isDebugLoggable(){
		// Ignores isDebugModeOn and asks Log.isLoggable whether the tag's level permits DEBUG.
		return loggingEnabled ? Log.isLoggable(tag, Log.DEBUG) : false;
	}
	
	public void disableLogging() {
		// The flag is static, so calling this on any one logger silences every logger, and nothing
		// in this class turns it back on.
		loggingEnabled = false;
	}
}
