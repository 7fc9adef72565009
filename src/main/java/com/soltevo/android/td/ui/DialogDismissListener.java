/*
 * Button handler that dismisses the dialog handed to its constructor, if there is one. The clicked
 * DialogInterface and the button index are ignored, and owner is only stored.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    private final AlertDialog dialog;

    DialogDismissListener(DownloadActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
