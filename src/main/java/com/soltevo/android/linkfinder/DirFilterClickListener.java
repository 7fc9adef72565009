package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onDirFilterClick on the activity.
 */
class DirFilterClickListener implements View.OnClickListener {
	final FileBrowser activity;

	DirFilterClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onDirFilterClick();
	}
}
