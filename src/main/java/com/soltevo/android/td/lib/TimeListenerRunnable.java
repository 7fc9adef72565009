package com.soltevo.android.td.lib;

class TimeListenerRunnable implements Runnable {

    final Download download;

    TimeListenerRunnable(Download download) {
        this.download = download;
    }

    public void run() {
        try {
            com.soltevo.android.base.UiHelper.logDebug(Download.TAG, "Download Time Listener Started...");
            this.download.runTimer();
            // After runTimer returns, this blocks on timerLock until timerStopped is set, unless a
            // newer timer thread has replaced this one. The flag is rechecked after every wake-up,
            // then other waiters are notified.
            synchronized (this.download.timerLock) {
                for (; !this.download.timerStopped && this.download.timerThread == Thread.currentThread(); this.download.timerLock.wait()) {
                }
                this.download.timerLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.soltevo.android.base.UiHelper.logDebug(Download.TAG,
                    "Download Time listener thread error: " + e.getMessage());
        }
        com.soltevo.android.base.UiHelper.logDebug(Download.TAG, "Time listener thread exited...");
    }
}
