package com.soltevo.android.td.lib;

import android.content.Context;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadStatus;

/**
 * Removes a download from the queue. An active download is first canceled (permanent) or paused
 * and this waits until it has stopped. A permanent removal also deletes the file. The stored row
 * and its chunks are deleted, except for a completed download removed without deleting, which
 * stays stored so the history still lists it.
 */
class DeleteDownloadRunnable implements Runnable {

    final Download download;
    private final boolean permanent;

    DeleteDownloadRunnable(Context context, Download download, boolean permanent) {
        this.download = download;
        this.permanent = permanent;
    }

    public void run() {
        if (ConnectionHelper.isDownloadActive(download)) {
            if (permanent) {
                download.stop();
            } else {
                download.pause();
            }
            // The queue timer finishes the stop, so the download stays queued until then.
            while (ConnectionHelper.isDownloadActive(download)) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (QueueHolder.downloads != null) {
            QueueHolder.downloads.remove(download);
        }
        if (permanent) {
            if (!download.deleteDownloadFile())
                UiHelper.logDebug(Download.TAG, "No file deleted for " + download.getFilePath());
        }
        if (permanent || download.status != DownloadStatus.DOWNLOAD_COMPLETED) {
            QueueHolder.store.deleteChunks(download.seqId);
            QueueHolder.store.deleteDownload(download);
        }
        UiHelper.logDebug(Download.TAG, "Removed from queue: " + download.fileName + ", file deleted: " + permanent);
    }
}
