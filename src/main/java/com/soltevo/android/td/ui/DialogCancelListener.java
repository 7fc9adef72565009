package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * On cancel, dismisses its own dialog if there is one. The activity stays open, except for the
 * new-download dialog, whose cancel quits its host activity.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DownloadActivity owner;
    private final AlertDialog dialog;
    private NewDownloadDialog newDownloadDialog;

    DialogCancelListener(DownloadActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    DialogCancelListener(NewDownloadDialog newDownloadDialog) {
        this.owner = null;
        this.dialog = null;
        this.newDownloadDialog = newDownloadDialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (newDownloadDialog != null) {
            newDownloadDialog.host.quitApp();
        }
    }
}
