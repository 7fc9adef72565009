/*
 * Runs on a background thread to ask the server for a download's file name, content type and size,
 * and writes them into the host activity and its download. When the first lookup gives no name but
 * returns a URL, a second lookup is made at that URL. It then posts a UiUpdateRunnable to the main
 * thread so the views show the results.
 */
package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.td.lib.DownloadEntry;
import com.soltevo.android.td.lib.ConnectionHelper;

class ContentDispositionRunnable implements Runnable {

	final NewDownloadActivity host;

	ContentDispositionRunnable(NewDownloadActivity host) {
		this.host = host;
	}

	@Override
	public void run() {

		// Cleared first so a name from an earlier run is not reused when the lookup throws.
		host.resolvedFileName = null;

		try {
			DownloadEntry downloadEntry = ConnectionHelper.getFileInfo(host.activity, host.download.urlPath, 3000);

			host.resolvedFileName = downloadEntry.name;
			host.contentType = downloadEntry.contentType;

			// A size of zero or less leaves the previous contentLength in place.
			if (downloadEntry.size > 0)
				host.download.contentLength = downloadEntry.size;

			// Try the redirect target when no file name came back
			if (host.resolvedFileName == null && downloadEntry.url != null) {
				downloadEntry = ConnectionHelper.getFileInfo(host.activity, downloadEntry.url, 3000);

				host.resolvedFileName = downloadEntry.name;
				host.contentType = downloadEntry.contentType;

				if (downloadEntry.size > 0)
					host.download.contentLength = downloadEntry.size;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Slashes and colons are stripped, so a name like a/b:c becomes abc.
		if (host.resolvedFileName != null)
			host.resolvedFileName = host.resolvedFileName.replaceAll("/", "")
					.replaceAll(":", "");

		// Empty, "." and ".." names are rejected, so the download keeps the name it already had.
		if (host.resolvedFileName != null && !host.resolvedFileName.equals("")
				&& !host.resolvedFileName.equals(".")
				&& !host.resolvedFileName.equals(".."))
			host.download.fileName = host.resolvedFileName;

		// Views may only be touched on the main thread, so the update is posted to the main
		// looper.
		new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this));

	}

}
