/*
 * Sends the cancel-all action to the download service by starting a service intent from the
 * activity; unlike the single-download cancel, no URL or path extras are added here.
 */
package com.soltevo.android.td.lib;

class CancelAllActionRunnable implements Runnable {

    private final android.app.Activity activity;

    CancelAllActionRunnable(android.app.Activity activity) {
        this.activity = activity;
    }

    public void run() {
        android.content.Intent intent = ConnectionHelper.newServiceIntent((android.content.Context) this.activity,
                com.soltevo.android.td.preferences.DownloadDefaults.actionCancelAll);
        this.activity.startService(intent);
    }
}
