package com.soltevo.android.td.lib.queue;

/**
 * Body of the shared queue timer thread started by QueueHolder.startQueueTimer.
 */
class QueueTimerRunnable implements Runnable {

    public void run() {
        com.soltevo.android.base.UiHelper.logDebug(QueueHolder.TAG, "Queue timer started");
        QueueHolder.runQueueTimer();
        com.soltevo.android.base.UiHelper.logDebug(QueueHolder.TAG, "Queue timer exited");
    }
}
