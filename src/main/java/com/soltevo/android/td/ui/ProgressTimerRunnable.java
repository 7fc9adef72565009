package com.soltevo.android.td.ui;

import com.soltevo.android.base.UiHelper;

class ProgressTimerRunnable implements Runnable {
    final DownloadActivity owner;

    ProgressTimerRunnable(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            UiHelper.logDebug(owner.logTag, "Time Listener Started...");
            // The timer loop runs first. The thread then waits on lock until timerStopped is set
            // and wakes the other waiters; a thread that a newer timer replaced does not wait.
            // The loop re-checks the flag after every wake.
            owner.runTimerLoop();
            synchronized (owner.lock) {
                while (true) {
                    if (owner.timerStopped || owner.uiTimer != Thread.currentThread()) break;
                    owner.lock.wait();
                }
                owner.lock.notifyAll();
            }
        } catch (Exception e) {
            UiHelper.logDebug(owner.logTag, "Timer Interrupted: " + e.getMessage());
        }
        UiHelper.logDebug(owner.logTag, "Time listener thread exited...");
    }
}
