package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onStopHook on the activity.
 */
class SecondActionListener implements View.OnClickListener {
	final FileBrowser activity;

	SecondActionListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onStopHook();
	}
}
