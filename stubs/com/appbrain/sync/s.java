// Stand-in for AppBrain's retrying sync task base (ad SDK, not served): records each run's result
// in the task's preferences.
package com.appbrain.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbrain.c.l;
import com.appbrain.d.b;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class s {
    /** Preference keys: time of the first failure (or of the last success), earliest retry, failure count. */
    final String g;
    final String h;
    final String i;
    /** Set while a run is in progress. */
    final AtomicBoolean f = new AtomicBoolean(false);
    final long retryDelay;
    /** The retry waiting for its timer, if any. */
    volatile TimerTask pendingRetry;

    s(String name, long retryDelay) {
        this.g = name + "_first_fail";
        this.h = name + "_min_retry";
        this.i = name + "_fail_count";
        this.retryDelay = retryDelay;
    }

    protected abstract SharedPreferences a(Context context);

    protected abstract void a() throws l, b;

    final void a(long firstFailTime, long minRetryTime, long failCount, SharedPreferences preferences) {
        preferences.edit().putLong(g, firstFailTime).putLong(h, minRetryTime).putLong(i, failCount).commit();
    }
}
