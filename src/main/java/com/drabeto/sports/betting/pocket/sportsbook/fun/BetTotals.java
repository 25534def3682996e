package com.drabeto.sports.betting.pocket.sportsbook.fun;

public class BetTotals {
    private int count;
    private int limit;
    private float minOdds;
    private float maxOdds;

    public synchronized void reset() {
        this.count = 0;
        this.limit = 0;
        this.minOdds = 0;
        this.maxOdds = 0;
    }

    public synchronized int getCount() {
        return count;
    }
    public synchronized void setCount(int count) {
        this.count = count;
    }
    public synchronized int getLimit() {
        return limit;
    }
    public synchronized void setLimit(int limit) {
        this.limit = limit;
    }
    public synchronized float getMinOdds() {
        return minOdds;
    }
    public synchronized void setMinOdds(float minOdds) {
        this.minOdds = minOdds;
    }
    public synchronized float getMaxOdds() {
        return maxOdds;
    }
    public synchronized void setMaxOdds(float maxOdds) {
        this.maxOdds = maxOdds;
    }


}
