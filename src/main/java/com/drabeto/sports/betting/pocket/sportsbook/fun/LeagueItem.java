/*
 * Plain holder for one league row: display name, favorite flag, and the league id that
 * LeagueAdapter sends and stores in the selected id list.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

public class LeagueItem {
	private String name;
	private boolean favorite;
	private int leagueId;
	
	public int getLeagueId() {
		return leagueId;
	}
	
	public void setLeagueId(int subcategoryId) {
		this.leagueId = subcategoryId;
	}
	
	public boolean getFavorite() {
		return favorite;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
