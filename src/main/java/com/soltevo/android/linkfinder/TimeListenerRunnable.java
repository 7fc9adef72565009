package com.soltevo.android.linkfinder;

/**
 * Blocks its thread until timerDone is true.
 */
class TimeListenerRunnable implements Runnable {
    final FileBrowser activity;
    TimeListenerRunnable(FileBrowser a) {
        super();
        activity = a;
    }

    public void run() {
        try {
            activity.runTimeListener();
            synchronized (activity.syncLock) {
                // The loop rechecks the flag after every wake-up, so timerDone must be set while
                // holding syncLock. A thread that a newer timer replaced does not wait.
                while (!activity.timerDone && activity.timerThread == Thread.currentThread()) {
                    activity.syncLock.wait();
                }
                // Passes the wake-up on to any other thread waiting on the same lock.
                activity.syncLock.notifyAll();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
