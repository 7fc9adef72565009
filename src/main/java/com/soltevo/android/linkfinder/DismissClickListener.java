package com.soltevo.android.linkfinder;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Closes the dialog given at construction, which need not be the one that fired the click.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final private AlertDialog dialog;
    final FileBrowser activity;
    DismissClickListener(FileBrowser a, AlertDialog d) {
        activity=a;
        dialog = d;
    }

    public void onClick(DialogInterface dialog2,
                        int id) {
        dialog.dismiss();
    }
}
