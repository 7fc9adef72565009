/*
 * Watches a DownloadActivity's URL field. After each edit it derives a base file name and rebuilds
 * the download through createDownload. It then copies the file name into the local path field and
 * resets the progress, speed, time and size displays and the open label.
 */
package com.soltevo.android.td.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.soltevo.android.base.FormatUtils;

class DownloadUrlWatcher implements TextWatcher {

	final DownloadActivity owner;

	DownloadUrlWatcher(DownloadActivity owner) {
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

		// A non-empty resolvedFileName is used once and then cleared, so later edits take the name
		// from urlText.
		if (owner.resolvedFileName != null && !owner.resolvedFileName.equals("")) {
			owner.fileBaseName = owner.resolvedFileName;
			owner.resolvedFileName = null;
		} else {
			owner.fileBaseName = FormatUtils.getUrlFileName(""
					+ owner.urlText.getText());
			// Here slashes and colons become spaces instead of being stripped, so a:b/c gives "a b
			// c".
			owner.fileBaseName = owner.fileBaseName.replaceAll("/", " ")
					.replaceAll(":", " ");
		}

		if (owner.fileBaseName == null) {
			owner.fileBaseName = "";
		}

		// The file name shown below is read from the static currentDownload after createDownload
		// has run.
		owner.createDownload();

		if (null != DownloadActivity.currentDownload.fileName) {
			owner.localPathEdit
					.setText(DownloadActivity.currentDownload.fileName);
		}
		owner.progressBar.clear();
		owner.speedText.setText("");
		owner.openLabel.setEnabled(false);
		owner.timeText.setText("");
		owner.sizeText.setText("");
	}

}
