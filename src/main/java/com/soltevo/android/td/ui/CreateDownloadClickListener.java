/*
 * Handles the webpage dialog's Get Webpage button. It closes the stored dialog, runs
 * validateAndStart on the activity, and dismisses the clicked dialog only when that returns true.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CreateDownloadClickListener implements DialogInterface.OnClickListener {
	final NewDownloadActivity activity;
	private final AlertDialog dialog;

	CreateDownloadClickListener(NewDownloadActivity activity, AlertDialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

		if (dialog != null)
			dialog.dismiss();

		if (activity.validateAndStart()) {
			if (dialogInterface != null)
				dialogInterface.dismiss();

		}
	}

}
