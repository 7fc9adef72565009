/*
 * Background connection check that runs before a download starts. It asks
 * ConnectionHelper.getFileInfo about the current download's URL with a 5000 timeout, keeps the
 * reported content type on the owner, and shows a toast when no entry comes back. It then posts
 * one follow-up to the main looper: OpenHtmlPageRunnable for an HTML page with the link finder on,
 * or ContinueDownloadRunnable otherwise. Both reach the owner through this object.
 */
package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.DownloadEntry;
import com.soltevo.android.td.preferences.DownloadDefaults;

class ConnectionCheckRunnable implements Runnable {
    final DownloadActivity owner;

    ConnectionCheckRunnable(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cleared first so that a type left over from an earlier check cannot steer the branch
        // below when this lookup fails.
        owner.contentType = null;
        DownloadEntry entry = null;
        try {
            entry = ConnectionHelper.getFileInfo(owner.activity, DownloadActivity.currentDownload.urlPath, 5000);
            if (entry != null) owner.contentType = entry.contentType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entry == null) {
            UiHelper.showCenterShortToast(owner.activity, owner.getResources().getString(StringIds.cannotConnectToServer));
        }
        // With the link finder on, a contentType containing "text/html" shows the webpage prompt instead of
        // starting. This also needs the views and the file name to be present.
        if (DownloadDefaults.enableLinkFinder) {
            if (owner.localPathEdit != null && DownloadActivity.currentDownload != null && DownloadActivity.currentDownload.fileName != null
                    && owner.sizeText != null && DownloadActivity.currentDownload != null && owner.contentType != null && owner.contentType.contains("text/html")) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new OpenHtmlPageRunnable(this));
                return;
            }
        }
        // Also reached after a failed lookup, so the storage check and start still run.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ContinueDownloadRunnable(this));
    }
}
