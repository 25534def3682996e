// Stand-in for Google Analytics' Android SDK v1 tracker (an analytics service, not rebuilt): one
// tracker per process that queues page views and events of a started session; stopSession ends
// the session and hands the queue on (here it is emptied, nothing is sent).
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private final List<String> hits = new ArrayList<String>();
    private String accountId;
    private boolean anonymizeIp;
    private int sampleRate = 100;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * dispatchPeriod and context are ignored and no hit is ever sent, unlike the GA v1 SDK, where
     * the period sets how many seconds pass between automatic dispatches.
     */
    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
    }

    public synchronized void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public synchronized void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public synchronized void trackPageView(String pageUrl) {
        queue("page " + pageUrl);
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        queue("event " + category + "/" + action + "/" + label + "/" + value);
    }

    /** Ends the session and hands on its queued hits. */
    public synchronized void stopSession() {
        hits.clear();
        accountId = null;
    }

    /** Hits are kept only inside a session, and only the sampled share of them. */
    private void queue(String hit) {
        if (accountId != null && Math.random() * 100 < sampleRate) {
            hits.add(accountId + (anonymizeIp ? " aip " : " ") + hit);
        }
    }
}
