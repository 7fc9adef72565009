/*
 * Cancel handler for a dialog: when the dialog is cancelled, it dismisses the stored dialog if one
 * was given, then finishes the given activity if finishOnCancel is set.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
    final DownloadActivity owner;
    private final AlertDialog dialog;
    private final boolean finishOnCancel;
    private final Activity activity;

    CancelFinishListener(DownloadActivity owner, AlertDialog dialog, boolean finishOnCancel, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.finishOnCancel = finishOnCancel;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (finishOnCancel) {
            // activity must not be null whenever finishOnCancel is true, or this call throws.
            activity.finish();
        }
    }
}
