/*
 * Main-thread step posted after a probe; the host's dialog is closed only when validateAndStart
 * returns true, otherwise it stays open.
 */
package com.soltevo.android.td.ui;

class DismissDialogRunnable implements Runnable {
    final ConnectTask task;

    DismissDialogRunnable(ConnectTask task) { this.task = task; }

    @Override
    public void run() {
        if (task.host.validateAndStart()) {
            if (task.host.dialog != null) {
                task.host.dialog.dismiss();
            }
        }
    }
}
