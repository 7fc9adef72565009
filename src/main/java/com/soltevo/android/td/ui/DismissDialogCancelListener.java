/*
 * On cancel, dismisses the stored dialog, which need not be the one cancelled. A null dialog makes
 * this do nothing.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogCancelListener implements DialogInterface.OnCancelListener {

	private final AlertDialog dialog;

	DismissDialogCancelListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialog != null)
			dialog.dismiss();
	}

}
