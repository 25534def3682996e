/*
 * Holds running bet-slip figures behind synchronized accessors, so a value written on one thread
 * is seen by reads on another: counts of multi and single bets, combined odds and total win.
 * reset() zeros all four fields under one lock. A series of separate setter calls, by contrast, is
 * not atomic as a group.
 */
package com.drabeto.sports.betting.pocket.sportsbook.fun;

public class BetTotals {
    private int multiBetCount;
    private int singleBetCount;
    private float totalOdds;
    private float totalWin;

    public synchronized void reset() {
        this.multiBetCount = 0;
        this.singleBetCount = 0;
        this.totalOdds = 0;
        this.totalWin = 0;
    }

    public synchronized int getMultiBetCount() {
        return multiBetCount;
    }
    public synchronized void setMultiBetCount(int multiBetCount) {
        this.multiBetCount = multiBetCount;
    }
    public synchronized int getSingleBetCount() {
        return singleBetCount;
    }
    public synchronized void setSingleBetCount(int singleBetCount) {
        this.singleBetCount = singleBetCount;
    }
    public synchronized float getTotalOdds() {
        return totalOdds;
    }
    public synchronized void setTotalOdds(float totalOdds) {
        this.totalOdds = totalOdds;
    }
    public synchronized float getTotalWin() {
        return totalWin;
    }
    public synchronized void setTotalWin(float totalWin) {
        this.totalWin = totalWin;
    }


}
