/*
 * Holds the FileBrowser given at construction and hands it every click; which view was clicked is
 * never used.
 */
package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * A click calls downloadSelected on the activity.
 */
class DownloadSelectedClickListener implements View.OnClickListener {
	final FileBrowser activity;

	DownloadSelectedClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.downloadSelected();
	}
}
