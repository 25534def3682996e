/*
 * Holds one pick for a bet slip, made of bet index, event id, choice index and odds, with selected
 * and enabled flags that callers can change after construction.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

import java.io.Serializable;

public class BetSelection implements Serializable {
	private int betIndex;
	private int eventId;
	private int choiceIndex;
	private float odds;
	
	private boolean selected;
	private boolean enabled;
	
	public BetSelection(int betIndex, int eventId, int choiceIndex, float odds) {
		super();
		this.betIndex = betIndex;
		this.eventId = eventId;
		this.choiceIndex = choiceIndex;
		this.odds = odds;
		// A new pick counts as selected and enabled until a caller clears either flag.
		this.selected = true;
		this.enabled = true;
	}

	public float getOdds() {
		return odds;
	}

	public int getBetIndex() {
		return betIndex;
	}

	public int getEventId() {
		return eventId;
	}

	public int getChoiceIndex() {
		return choiceIndex;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Equality uses event, bet index and choice only. Odds, selected and enabled are ignored, so the
	 * same pick with different odds counts as equal.
	 */
	@Override
	public boolean equals(Object other) {
		// Starts true, so the same reference is equal at the first check without any field being
		// compared.
		boolean result = true;
		if (this != other) {
			if (other == null)
				result = false;
			else if (getClass() != other.getClass())
				result = false;
			else {
				BetSelection otherBS = (BetSelection) other;
				if (eventId != otherBS.eventId)
					result = false;
				else if (betIndex != otherBS.betIndex)
					result = false;
				else if (choiceIndex != otherBS.choiceIndex)
					result = false;
			}
		}
				
		return result;
	}
}
