package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onDateFilterClick on the activity.
 */
class DateFilterClickListener implements View.OnClickListener {
	final FileBrowser activity;

	DateFilterClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onDateFilterClick();
	}
}
