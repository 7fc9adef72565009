/*
 * Dismisses the dialog it was built with whichever button is clicked; the dialog passed to onClick
 * is not used.
 */
package com.soltevo.android.linkfinder;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final FileBrowser activity;
	private final AlertDialog dialogDlg;

	DialogDismissListener(FileBrowser activity, AlertDialog dialogDlg) {
		this.activity = activity;
		this.dialogDlg = dialogDlg;
	}

	public void onClick(final DialogInterface dialog, final int whichButton) {
		dialogDlg.dismiss();
	}
}
