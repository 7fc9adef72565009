package com.soltevo.android.td.lib;

import android.content.Context;
import android.content.Intent;

import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;

/**
 * Starts a download directly, without going through the download service: a paused or failed
 * download is resumed from its saved chunks, any other is started afresh. start continues on its
 * own thread either way, so isAsync changes nothing here. The start is announced as the service
 * announces its own, so a screen showing the download follows its progress again.
 */
class StartDownloadRunnable implements Runnable {

    final Download download;
    private final boolean isAsync;
    private final Context context;

    StartDownloadRunnable(Download download, boolean isAsync, Context context) {
        this.download = download;
        this.isAsync = isAsync;
        this.context = context;
    }

    public void run() {
        com.soltevo.android.base.UiHelper.logDebug(Download.TAG, "Starting " + download.fileName + " (async=" + isAsync + ")");
        if (download.status == DownloadStatus.DOWNLOAD_PAUSED || download.status == DownloadStatus.DOWNLOAD_FAILED) {
            download.resume();
        } else {
            download.start();
        }
        context.sendBroadcast(new Intent(DownloadDefaults.actionDownloadStarted));
    }
}
