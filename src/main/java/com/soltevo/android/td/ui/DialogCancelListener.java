package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * On cancel, dismisses its own dialog if there is one. The activity stays open.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DownloadActivity owner;
    private final AlertDialog dialog;

    DialogCancelListener(DownloadActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
