/*
 * On click, clears the download's checkOnly flag and cookie and sets its upload URL to the fixed
 * EMPTY_URL string. It then passes the download to HistoryFragment.startUpload.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

import com.soltevo.android.td.lib.Download;

class RenameUploadListener implements DialogInterface.OnClickListener {

	private final Download download;

	RenameUploadListener(Download download) {
		this.download = download;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		download.checkOnly = false;
		download.cookie = null;
		download.uploadUrl = "EMPTY_URL";
		HistoryFragment.startUpload(download);
	}

}
