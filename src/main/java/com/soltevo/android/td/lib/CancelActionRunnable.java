/*
 * Asks the download service to cancel one download: run builds a service intent for the cancel
 * action, attaches the download's URL and local file path under the keys url and localPath, and
 * starts the service from the activity.
 */
package com.soltevo.android.td.lib;

class CancelActionRunnable implements Runnable {

    private final android.app.Activity activity;
    private final Download download;

    CancelActionRunnable(android.app.Activity activity, Download download) {
        this.activity = activity;
        this.download = download;
    }

    public void run() {
        android.content.Intent intent = ConnectionHelper.newServiceIntent((android.content.Context) this.activity,
                com.soltevo.android.td.preferences.DownloadDefaults.actionCancel);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("url", this.download.urlPath);
        bundle.putString("localPath", this.download.getFilePath());
        intent.putExtras(bundle);
        this.activity.startService(intent);
    }
}
