package com.soltevo.android.td.ui;

/**
 * Body of the queue tab's timer thread; it runs the refresh loop until the timer is stopped.
 */
class QueueTimerTask implements Runnable {

    @Override
    public void run() {
        QueueFragment.runUiTimerLoop();
    }
}
