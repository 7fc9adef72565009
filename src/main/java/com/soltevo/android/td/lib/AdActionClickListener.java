package com.soltevo.android.td.lib;

class AdActionClickListener implements android.content.DialogInterface.OnClickListener {

    final ConnectionHelper adController;
    private final android.app.Activity activity;

    AdActionClickListener(ConnectionHelper adController, android.app.Activity activity) {
        this.adController = adController;
        this.activity = activity;
    }

    /**
     * Passes the activity and the global enableTimeoutRetry default to the controller; the button
     * index is ignored.
     */
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        this.adController.pauseAllAndExit2(this.activity,
                com.soltevo.android.td.preferences.DownloadDefaults.enableTimeoutRetry);
    }
}
