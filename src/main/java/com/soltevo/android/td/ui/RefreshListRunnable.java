package com.soltevo.android.td.ui;

/**
 * Rebuilds the queue list from the download queue, on the main thread.
 */
class RefreshListRunnable implements Runnable {

    @Override
    public void run() {
        QueueFragment.updateList();
    }
}
