/*
 * Runs one attempt of an s task and reports the outcome through the task's four-argument a, then
 * clears its f flag after either path.
 */
package com.appbrain.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A runnable that executes a retrying task.
 */
final class SyncRunnable implements Runnable {
  private final long startTime;
  private final SharedPreferences preferences;
  private final Context context;
  final s task;

  SyncRunnable(s task, Context context, long startTime,
      SharedPreferences preferences) {
    this.task = task;
    this.context = context;
    this.startTime = startTime;
    this.preferences = preferences;
  }

  @Override
  public final void run() {
    try {
      task.a();
      task.a(startTime, 0, 0, preferences);
    } catch (Exception e) {
      e.printStackTrace();
      // On failure the count stored under key i goes up by one, e.g. 2 to 3, and the value stored
      // under key g is passed first.
      long failCount = preferences.getLong(task.i, 0);
      long firstFailTime = preferences.getLong(task.g, 0);
      task.a(firstFailTime, startTime, failCount + 1,
          preferences);
    }
    task.f.set(false);
  }
}
