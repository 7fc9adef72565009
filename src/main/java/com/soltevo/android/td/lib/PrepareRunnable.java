/*
 * Wraps download.prepare() in a Runnable so the call can be posted to a thread or handler and run
 * later.
 */
package com.soltevo.android.td.lib;

class PrepareRunnable implements Runnable {

    final Download download;

    PrepareRunnable(Download download) {
        this.download = download;
    }

    public void run() {
        this.download.prepare();
    }
}
