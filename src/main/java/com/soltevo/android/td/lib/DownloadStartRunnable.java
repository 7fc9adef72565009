package com.soltevo.android.td.lib;

class DownloadStartRunnable implements Runnable {

    final Download download;

    DownloadStartRunnable(Download download) {
        this.download = download;
    }

    /**
     * Runs the download's prepare step on whichever thread executes this runnable.
     */
    public void run() {
        this.download.prepare();
    }
}
