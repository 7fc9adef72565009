/*
 * Main-thread follow-up to the connection check that shows the owner's webpage prompt for the
 * current download.
 */
package com.soltevo.android.td.ui;

class OpenHtmlPageRunnable implements Runnable {
    final ConnectionCheckRunnable parent;

    OpenHtmlPageRunnable(ConnectionCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.showWebpagePrompt(DownloadActivity.currentDownload, parent.owner.activity);
    }
}
