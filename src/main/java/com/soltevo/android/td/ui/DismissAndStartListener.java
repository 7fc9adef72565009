/*
 * Button handler that dismisses the given dialog when one was passed, then calls the owner's
 * checkStorageAndStart. The start step still runs when the dialog is null.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissAndStartListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    private final AlertDialog dialog;

    DismissAndStartListener(DownloadActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialog != null) {
            dialog.dismiss();
        }
        owner.checkStorageAndStart();
    }
}
