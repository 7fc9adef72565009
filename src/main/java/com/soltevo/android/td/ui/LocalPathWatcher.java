package com.soltevo.android.td.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the owner's file base name and the current download's file name in step with the
 * file name field.
 */
class LocalPathWatcher implements TextWatcher {

	final DownloadActivity owner;

	LocalPathWatcher(DownloadActivity owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.fileBaseName = "" + owner.localPathEdit.getText();
		if (DownloadActivity.currentDownload != null) {
			DownloadActivity.currentDownload.fileName = owner.fileBaseName;
		}
	}

}
