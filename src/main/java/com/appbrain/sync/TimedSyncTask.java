/*
 * An s task whose attempt calls syncPreferences on its v holder; when that throws, it schedules an
 * aa timer task 60,000 ms later on a daemon Timer and then rethrows.
 */
package com.appbrain.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbrain.c.l;
import com.appbrain.d.b;

import java.util.Timer;

/**
 * A sync task that schedules a timer task one minute after a failed run.
 */
final class TimedSyncTask extends s {

  final v prefsHolder;

  TimedSyncTask(v prefsHolder, String name, long retryDelay) {
    super(name, retryDelay);
    this.prefsHolder = prefsHolder;
  }

  @Override
  protected final SharedPreferences a(Context context) {
    return v.a().d();
  }

  @Override
  protected final void a() throws l, b {
    try {
      prefsHolder.syncPreferences();
    } catch (Exception e) {
      aa timerTask = new aa(this);
      new Timer(true).schedule(timerTask, 60 * 1000);
      // Rethrowing keeps the failure visible to SyncRunnable, so its failure path still runs.
      throw e;
    }
  }
}
