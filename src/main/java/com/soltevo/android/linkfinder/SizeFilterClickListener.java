package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onSizeFilterClick on the activity.
 */
class SizeFilterClickListener implements View.OnClickListener {
	final FileBrowser activity;

	SizeFilterClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSizeFilterClick();
	}
}
