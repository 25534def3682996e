/*
 * Maps each login outcome to the integer constant used by the API.
 */
package com.brivatia.common.ds;

public enum LoginStatus {
	
	GENERAL_ERROR(-1),
	SUCCESSFUL(1),
	LOGIN_REQUIRED(2),
	PASSWORD_REQUIRED(3),
	WRONG_CREDENTAILS(4),
	WRONG_UDID_ENCRYPTION(5),
	DEV_LOGIN_AS_USER(6),
	BLOCK(7);
	
	private int apiConstant;
	
	private LoginStatus(int apiConstant) {
		this.apiConstant = apiConstant;
	}
	
	public int getApiConstant() {
		return apiConstant;
	}
	
	/**
	 * Scans every value in declaration order and returns the first one whose constant matches.
	 */
	public static LoginStatus resolveFromApiConstant(int apiConstant) {
		for (LoginStatus type : values()) {
	        if (type.getApiConstant() == apiConstant) {
	        	return type;
	        }
	    }
	    
		// An unknown constant such as 0 yields null, so a switch on the result needs a null check
		// first.
		return null;
	}

}
