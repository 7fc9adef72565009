/*
 * Toggles the activity's search whenever the bound view is clicked.
 */
package com.soltevo.android.linkfinder;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final FileBrowser activity;

	SearchClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSearch();
	}
}
