package com.drabeto.sports.betting.pocket.sportsbook.fun;

import java.io.Serializable;

/**
 * Text fields for one labeled entry plus a sort order. Title and subtitle can only be set here.
 */
public class LabeledEntry implements Serializable {
	String title;
	String subtitle;
	String caption;
	String text;
	
	int sortOrder;
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}	
}
