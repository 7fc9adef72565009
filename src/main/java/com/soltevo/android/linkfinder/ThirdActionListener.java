package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onPauseHook on the activity.
 */
class ThirdActionListener implements View.OnClickListener {
	final FileBrowser activity;

	ThirdActionListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onPauseHook();
	}
}
