/*
 * Any button click dismisses the stored dialog rather than the one passed to onClick. Nothing
 * happens if no dialog was given.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

	private final AlertDialog dialog;

	DismissDialogClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (dialog != null)
			dialog.dismiss();
	}

}
