package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.td.lib.DownloadEntry;
import com.soltevo.android.td.lib.ConnectionHelper;

/**
 * Looks up file info off the main thread and touches views only through a post to the main looper.
 */
class ContentDispositionRunnable implements Runnable {

	final NewDownloadActivity activity;

	ContentDispositionRunnable(NewDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Cleared first, so a failed lookup leaves it null and no name is applied.
		activity.pageContent = null;

		try {
			// At most two lookups run: one for the URL, and one for downloadEntry.url if no name
			// came back.
			DownloadEntry downloadEntry = ConnectionHelper.getFileInfo(activity.activity, activity.download.urlPath, 3000);

			activity.pageContent = downloadEntry.name;
			activity.contentType = downloadEntry.contentType;

			if (downloadEntry.size > 0)
				activity.download.contentLength = downloadEntry.size;

			// Try the redirect target when no file name came back
			if (activity.pageContent == null && downloadEntry.url != null) {
				downloadEntry = ConnectionHelper.getFileInfo(activity.activity, downloadEntry.url, 3000);

				activity.pageContent = downloadEntry.name;
				activity.contentType = downloadEntry.contentType;

				if (downloadEntry.size > 0)
					activity.download.contentLength = downloadEntry.size;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Slashes and colons are stripped, and empty, "." and ".." are rejected, so the name
		// cannot refer to a directory entry.
		if (activity.pageContent != null)
			activity.pageContent = activity.pageContent.replaceAll("/", "")
					.replaceAll(":", "");

		if (activity.pageContent != null && !activity.pageContent.equals("")
				&& !activity.pageContent.equals(".")
				&& !activity.pageContent.equals(".."))
			activity.download.fileName = activity.pageContent;

		// The post happens even after an exception, so the views show whatever values were set.
		new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this));

	}

}
