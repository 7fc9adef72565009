package com.soltevo.android.td.lib.queue;

/**
 * Posted to the main thread by QueueHolder.enqueueNext, so the next downloads start after the
 * status change that reported the end of a download has returned.
 */
class StartNextRunnable implements Runnable {

    public void run() {
        QueueHolder.startPending();
    }
}
