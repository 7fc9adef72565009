/*
 * Main-thread follow-up to the connection check that hands over to the owner's
 * checkStorageAndStart.
 */
package com.soltevo.android.td.ui;

class ContinueDownloadRunnable implements Runnable {
    final ConnectionCheckRunnable parent;

    ContinueDownloadRunnable(ConnectionCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.checkStorageAndStart();
    }
}
