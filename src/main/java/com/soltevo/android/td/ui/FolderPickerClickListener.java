package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Passes clicks to the owner's requestWritePermission (folder picker) and keeps no state of its own.
 */
class FolderPickerClickListener implements View.OnClickListener {

	final DownloadActivity owner;

	FolderPickerClickListener(DownloadActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.requestWritePermission();
	}

}
