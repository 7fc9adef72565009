package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Connections button of the new-download dialog: shows the thread count picker.
 */
class ConnsClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;

    ConnsClickListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View view) {
        dialog.showThreadPicker();
    }
}
