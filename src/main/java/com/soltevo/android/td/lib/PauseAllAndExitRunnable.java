/*
 * Sends the pause-all action, then polls the helper once a second until its pending count reaches
 * zero, and only then calls exitApp with the stored exitProcess flag.
 */
package com.soltevo.android.td.lib;

class PauseAllAndExitRunnable implements Runnable {

    final ConnectionHelper helper;
    private final android.app.Activity activity;
    private final boolean exitProcess;

    PauseAllAndExitRunnable(ConnectionHelper helper, android.app.Activity activity, boolean exitProcess) {
        this.helper = helper;
        this.activity = activity;
        this.exitProcess = exitProcess;
    }

    public void run() {
        ConnectionHelper.sendPauseAllAction(this.activity);
        // This loop blocks the running thread until nothing is pending; an interrupt only prints a
        // stack trace, and polling continues.
        while (this.helper.getPendingCount() > 0) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.helper.exitApp(this.activity, this.exitProcess);
    }
}
