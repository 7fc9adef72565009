package com.soltevo.android.td.lib;

class AdWaitRunnable implements Runnable {

    final ConnectionHelper adController;
    private final android.app.Activity activity;
    private final boolean waitForAds;

    AdWaitRunnable(ConnectionHelper adController, android.app.Activity activity, boolean waitForAds) {
        this.adController = adController;
        this.activity = activity;
        this.waitForAds = waitForAds;
    }

    public void run() {
        ConnectionHelper.startMainService(this.activity);
        // Polls once a second until nothing is pending. An interrupt is printed and polling
        // continues, so this blocks its thread and must run off the UI thread.
        while (this.adController.getPendingCount() > 0) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.adController.exitApp(this.activity, this.waitForAds);
    }
}
