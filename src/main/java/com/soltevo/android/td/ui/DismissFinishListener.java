/*
 * Button counterpart of CancelFinishListener: a click dismisses the stored dialog if present and,
 * when finishOnDismiss is set, finishes the given activity. Dismissal comes first, so the dialog
 * is closed before its activity goes.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    private final AlertDialog dialog;
    private final boolean finishOnDismiss;
    private final Activity activity;

    DismissFinishListener(DownloadActivity owner, AlertDialog dialog, boolean finishOnDismiss, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (finishOnDismiss) {
            activity.finish();
        }
    }
}
