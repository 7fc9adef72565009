/*
 * Ties clicks to the FileBrowser passed in at construction; the clicked view is ignored and the
 * activity does all the work.
 */
package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * A click opens the file-type dialog.
 */
class FileTypeClickListener implements View.OnClickListener {
	final FileBrowser activity;

	FileTypeClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showFileTypeDialog();
	}
}
