package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onStartHook on the activity.
 */
class FifthActionListener implements View.OnClickListener {
	final FileBrowser activity;

	FifthActionListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onStartHook();
	}
}
