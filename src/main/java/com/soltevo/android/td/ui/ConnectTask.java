/*
 * Probes the download URL, then hands the next UI step to the main thread. When the link finder is
 * on, the dialog's views exist and the response is HTML, a page view opens. Any other outcome,
 * including a failed probe, goes on to validateAndStart through DismissDialogRunnable.
 */
package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.DownloadEntry;
import com.soltevo.android.td.preferences.DownloadDefaults;

class ConnectTask implements Runnable {
    final NewDownloadActivity host;

    ConnectTask(NewDownloadActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
		DownloadEntry fileProperties = null;
		// Cleared first so a type left over from an earlier run cannot steer this run into the
		// HTML branch.
		host.contentType = null;
		try {
			fileProperties = ConnectionHelper.getFileInfo(host.activity, host.download.urlPath,
					5000);
			if(fileProperties != null)
				host.contentType = fileProperties.contentType;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fileProperties == null) {
			UiHelper.showCenterShortToast(host.activity,
					host.getResources().getString(StringIds.cannotConnectToServer));
		}
		// With the link finder on, an HTML response is shown as a page instead of being downloaded
		if (DownloadDefaults.enableLinkFinder && host.localPathField != null
				&& host.download != null && host.download.fileName != null && host.sizeView != null
				&& host.download != null && host.contentType != null
				&& host.contentType.contains("text/html")) {
			// Only containment is tested, so a type such as "text/html; charset=utf-8" also takes
			// this branch.
			new Handler(Looper.getMainLooper()).post(new ShowHtmlPageRunnable(this));
		} else {
			new Handler(Looper.getMainLooper()).post(new DismissDialogRunnable(this));
		}
	}
}
