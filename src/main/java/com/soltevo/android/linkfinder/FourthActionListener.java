package com.soltevo.android.linkfinder;

import android.view.View;

/**
 * A click opens the file-type dialog, the same as FileTypeClickListener.
 */
class FourthActionListener implements View.OnClickListener {
	final FileBrowser activity;

	FourthActionListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showFileTypeDialog();
	}
}
