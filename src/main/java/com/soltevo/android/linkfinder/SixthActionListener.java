package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onDestroyHook on the activity.
 */
class SixthActionListener implements View.OnClickListener {
	final FileBrowser activity;

	SixthActionListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onDestroyHook();
	}
}
