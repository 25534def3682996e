/*
 * Serializable holder of a numeric id and a message; SplashActivity reads it from an intent extra
 * and stores it in app.pendingNotification.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import java.io.Serializable;

/**
 * About to be serialized and sent to SplashActivity
 * */
public class C2dmInfo implements Serializable {

	private int id;
	private String message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
