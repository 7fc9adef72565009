package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * A click calls downloadSelected on the activity.
 */
class ResetClickListener implements View.OnClickListener {
	final FileBrowser activity;

	ResetClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.downloadSelected();
	}
}
