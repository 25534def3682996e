/*
 * Holds one bet's data in mutable fields with plain getters and setters, and renders a one-line
 * summary in toString. No accessor here reads or writes startTime, so only this class, subclasses
 * or same-package code can set it, yet toString still prints it.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

public class Bet {

	protected float[] odds;
	protected String[] outcomes;
	protected String leagueName;
	protected int sportId;
	protected String name;
	protected int id;
	protected String description;
	protected long startTime;
	protected long timeLeft;
	protected int betType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored array itself, and setOdds keeps the caller's array, so a change to either
	 * array shows up in this bet; the same holds for outcomes.
	 */
	public float[] getOdds() {
		return odds;
	}

	public void setOdds(float[] odds) {
		this.odds = odds;
	}

	public String[] getOutcomes() {
		return outcomes;
	}

	public void setOutcomes(String[] outcomes) {
		this.outcomes = outcomes;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	public int getSportId() {
		return sportId;
	}

	public void setSportId(int sportId) {
		this.sportId = sportId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}

	public int getBetType() {
		return betType;
	}

	public void setBetType(int betType) {
		this.betType = betType;
	}

	@Override
	public String toString() {
		// The summary leaves out odds, outcomes and name, so two bets that differ only in those
		// print alike.
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("Bet: ");
		stringBuffer.append("id=" + id);
		stringBuffer.append(", description=" + description);
		stringBuffer.append(", startTime=" + startTime);
		stringBuffer.append(", timeLeft=" + timeLeft);
		stringBuffer.append(", betType=" + betType);
		stringBuffer.append(", sportId=" + sportId);
		stringBuffer.append(", leagueName=" + leagueName);

		return stringBuffer.toString();
	}

}
