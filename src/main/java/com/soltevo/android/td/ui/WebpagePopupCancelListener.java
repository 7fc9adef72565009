/*
 * Cancelling the webpage dialog dismisses the stored dialog, if one was given. The activity is
 * kept in a field but not used, so it is not finished here.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class WebpagePopupCancelListener implements DialogInterface.OnCancelListener {
	final NewDownloadActivity activity;
	private final AlertDialog dialog;

	WebpagePopupCancelListener(NewDownloadActivity activity, AlertDialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialog != null)
			dialog.dismiss();

	}

}
