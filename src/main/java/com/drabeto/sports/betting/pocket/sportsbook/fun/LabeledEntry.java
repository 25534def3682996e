package com.drabeto.sports.betting.pocket.sportsbook.fun;

import java.io.Serializable;

/**
 * A popup waiting to be shown: button texts, title, message and icon. The button texts can only
 * be set here.
 */
public class LabeledEntry implements Serializable {
	String firstButtonText;
	String secondButtonText;
	String message;
	String title;
	
	int iconResId;
	
	public void setFirstButtonText(String firstButtonText) {
		this.firstButtonText = firstButtonText;
	}

	public void setSecondButtonText(String secondButtonText) {
		this.secondButtonText = secondButtonText;
	}
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	
	public int getIconResId() {
		return iconResId;
	}
	
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}	
}
