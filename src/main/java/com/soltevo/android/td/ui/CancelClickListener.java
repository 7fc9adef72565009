package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Cancel button of the new-download dialog: closes the dialog and quits the host, so no download
 * is added.
 */
class CancelClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;

    CancelClickListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.host.quitApp();
    }
}
