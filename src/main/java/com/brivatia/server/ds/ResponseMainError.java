/*
 * Maps numeric error codes from the JSON to named constants.
 */
package com.brivatia.server.ds;

public enum ResponseMainError {
	USER_NOT_FOUND(-1),
	SERVER_SESSION_ENDED(-10),
	ASSET_KEY_INVALID(-11),
	BALANCE_TOO_LOW(-12),
	FACEBOOK_MESSAGE_FAILED(-13);

	private int apiConstant;

	private ResponseMainError(int pApiConstant) {
		apiConstant = pApiConstant;
	}

	public int getApiConstant() {
		return apiConstant;
	}

	/**
	 * Scans values() in order and returns the match, so -12 gives BALANCE_TOO_LOW; a code that is
	 * not listed, such as 0, gives null.
	 */
	public static ResponseMainError resolveFromApiConstant(int pApiConstant) {
		for (ResponseMainError constant : ResponseMainError.values()) {
			if (constant.getApiConstant() == pApiConstant) {
				return constant;				
			}
        }
		
		return null;
	}
}
