package com.soltevo.android.td.ui;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.base.FileUtils;

class AddToMediaLibraryRunnable implements Runnable {

	private final Download download;

	AddToMediaLibraryRunnable(Download download) {
		this.download = download;
	}

	@Override
	public void run() {
		// Passes the download's file path to scanFile, with HistoryFragment's shared activity
		// as the context.
		FileUtils.scanFile(HistoryFragment.activity, download.getFilePath());
	}

}
