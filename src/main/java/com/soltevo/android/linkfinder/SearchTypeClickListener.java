package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * Forwards clicks to onSearchTypeClick on the activity.
 */
class SearchTypeClickListener implements View.OnClickListener {
	final FileBrowser activity;

	SearchTypeClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSearchTypeClick();
	}
}
