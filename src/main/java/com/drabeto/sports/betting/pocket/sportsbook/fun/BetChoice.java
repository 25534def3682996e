/*
 * Plain holder for one selectable bet option: an int choice, its display text, and a sport id that
 * can be set in this class but not read from it.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

public class BetChoice {
    private int choice;
    private String description;
    private int sportId;

    public int getChoice() {
        return choice;
    }
    public void setChoice(int choice) {
        this.choice = choice;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

}
