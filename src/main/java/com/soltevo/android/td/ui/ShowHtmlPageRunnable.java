/*
 * Main-thread step posted by ConnectTask for an HTML response; it shows the host's web page dialog
 * for the current download.
 */
package com.soltevo.android.td.ui;

class ShowHtmlPageRunnable implements Runnable {
    final ConnectTask task;

    ShowHtmlPageRunnable(ConnectTask task) { this.task = task; }

    @Override
    public void run() {
        task.host.showWebpageDialog(task.host.download, task.host.activity);
    }
}
