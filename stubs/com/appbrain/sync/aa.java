// Stand-in for AppBrain's retry timer task (ad SDK, not served): runs the failed task again.
package com.appbrain.sync;

import java.util.TimerTask;

class aa extends TimerTask {
    private final s task;

    aa(s task) {
        this.task = task;
        task.pendingRetry = this;
    }

    @Override
    public void run() {
        task.pendingRetry = null;
        if (task.f.compareAndSet(false, true)) {
            new SyncRunnable(task, null, System.currentTimeMillis(), task.a(null)).run();
        }
    }
}
