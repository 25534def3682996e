/*
 * Robolectric tests for SyncRunnable and TimedSyncTask against a real preferences file named sync.
 * The settings helper builds a v whose syncPreferences either returns or throws one shared
 * FAILURE. Each test checks what a run leaves in the preferences and in the task.
 */
package com.appbrain.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.appbrain.c.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncRunnableTest {
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("sync", Context.MODE_PRIVATE);

    /**
     * A single shared instance, so the retry test can use assertSame to check that the task
     * rethrows this exact object.
     */
    private static final l FAILURE = new l("no server");

    private v settings(boolean failing) {
        return new v(preferences) {
            @Override
            void syncPreferences() throws l {
                if (failing) {
                    throw FAILURE;
                }
            }
        };
    }

    @Test
    public void runsRecordZeroOnSuccessAndCountFailures() {
        TimedSyncTask task = new TimedSyncTask(settings(false), "settings", 1000);
        // Set to true first, so the final check shows that a successful run clears it.
        task.f.set(true);
        new SyncRunnable(task, null, 500, preferences).run();
        assertEquals(0, preferences.getLong(task.i, -1));
        assertEquals(500, preferences.getLong(task.g, -1));
        assertFalse(task.f.get());

        TimedSyncTask failing = new TimedSyncTask(settings(true), "settings", 1000);
        new SyncRunnable(failing, null, 700, preferences).run();
        // After two failing runs given 700 and then 900, the value under failing.i is expected to
        // be 2 and failing.h to hold 900.
        new SyncRunnable(failing, null, 900, preferences).run();
        assertEquals(2, preferences.getLong(failing.i, -1));
        assertEquals(900, preferences.getLong(failing.h, -1));
        assertFalse(failing.f.get());
    }

    @Test
    public void failingTimedTaskSchedulesRetryAMinuteLaterAndRethrows() {
        TimedSyncTask task = new TimedSyncTask(settings(true), "settings", 1000);
        long before = System.currentTimeMillis();
        try {
            task.a();
            fail("expected the failure");
        } catch (Exception e) {
            assertSame(FAILURE, e);
        }
        assertNotNull(task.pendingRetry);
        long delay = task.pendingRetry.scheduledExecutionTime() - before;
        // The retry must be due 60 000 ms after the call, within 1 000 ms. Cancelling it keeps it
        // from firing after the test ends.
        assertEquals(60_000, delay, 1000);
        task.pendingRetry.cancel();
    }
}
