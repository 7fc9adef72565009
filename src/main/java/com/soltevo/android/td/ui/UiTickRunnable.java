package com.soltevo.android.td.ui;

/**
 * One timer tick on the main thread: every visible queue row is redrawn from its download.
 */
class UiTickRunnable implements Runnable {

    @Override
    public void run() {
        QueueFragment.updateAllRows();
    }
}
