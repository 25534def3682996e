/*
 * Plain holder for one sport row: the title and icon resource that SportAdapter shows, and a sport
 * id that SportAdapter does not read.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

public class SportItem {
	private String title;
	private int iconResId;
	private int sportId;
	
	public int getSportId() {
		return sportId;
	}
	
	public void setSportId(int sportId) {
		this.sportId = sportId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getIconResId() {
		return iconResId;
	}
	
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
	
}
