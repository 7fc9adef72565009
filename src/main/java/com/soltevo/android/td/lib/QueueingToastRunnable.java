/*
 * Shows a short bottom toast built from the queueing_download string, a colon and the download's
 * file name, so for a.mp4 it reads as the resource text followed by : a.mp4.
 */
package com.soltevo.android.td.lib;

class QueueingToastRunnable implements Runnable {

    private final android.app.Activity activity;
    private final Download download;

    QueueingToastRunnable(android.app.Activity activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    public void run() {
        com.soltevo.android.base.UiHelper.showBottomShortToast(this.activity.getApplicationContext(),
                this.activity.getResources().getString(com.soltevo.android.resources2.StringIds.queueing_download)
                + ": " + this.download.fileName);
    }
}
