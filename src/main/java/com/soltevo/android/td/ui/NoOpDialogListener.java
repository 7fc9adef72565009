/*
 * Button handler with an empty onClick, so a click does nothing beyond what the dialog itself
 * does.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;

    NoOpDialogListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
