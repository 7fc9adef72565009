/*
 * Background lookup of the current download's file name and size. getFileInfo is called on its URL
 * with a 3000 timeout; when that reports no name but a url, the lookup is repeated once on that
 * url. A non-empty name replaces currentDownload.fileName. UpdateFileNameRunnable is then posted
 * to the main looper to show the results.
 */
package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.DownloadEntry;

class FetchFileNameRunnable implements Runnable {
    final DownloadActivity owner;

    FetchFileNameRunnable(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resolvedFileName = null;
        try {
            DownloadEntry entry = ConnectionHelper.getFileInfo(owner.activity,
                    DownloadActivity.currentDownload.urlPath, 3000);
            if (entry != null) {
                owner.resolvedFileName = entry.name;
                // Sizes of zero or less are skipped, so a known contentLength is not overwritten
                // by a server that reports none.
                if (entry.size > 0) {
                    DownloadActivity.currentDownload.contentLength = entry.size;
                }
                if (owner.resolvedFileName == null && entry.url != null) {
                    DownloadEntry redirectEntry = ConnectionHelper.getFileInfo(owner.activity, entry.url, 3000);
                    if (redirectEntry != null) {
                        owner.resolvedFileName = redirectEntry.name;
                        if (redirectEntry.size > 0) {
                            DownloadActivity.currentDownload.contentLength = redirectEntry.size;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((owner.resolvedFileName != null) && !owner.resolvedFileName.equals("")) {
            DownloadActivity.currentDownload.fileName = owner.resolvedFileName;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new UpdateFileNameRunnable(this));
    }
}
