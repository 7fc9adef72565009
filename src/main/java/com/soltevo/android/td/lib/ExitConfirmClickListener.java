package com.soltevo.android.td.lib;

class ExitConfirmClickListener implements android.content.DialogInterface.OnClickListener {

    final ConnectionHelper helper;
    private final android.app.Activity activity;

    ExitConfirmClickListener(ConnectionHelper helper, android.app.Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    /**
     * Passes the activity and the global enableTimeoutRetry default to pauseAllAndExit; the button
     * index is ignored.
     */
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        this.helper.pauseAllAndExit(this.activity,
                com.soltevo.android.td.preferences.DownloadDefaults.enableTimeoutRetry);
    }
}
