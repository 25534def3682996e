// Stand-in for AppLovin's task manager (ad SDK, not served): MAIN tasks run on the main looper,
// BACKGROUND tasks on a single worker thread.
package com.applovin.impl.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    void a(Runnable task, x queue) {
        if (queue == x.MAIN) {
            main.post(task);
        } else {
            background.execute(task);
        }
    }
}
