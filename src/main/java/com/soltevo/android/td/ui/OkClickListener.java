package com.soltevo.android.td.ui;

import android.view.View;

/**
 * OK button of the new-download dialog. The field watchers have already copied the URL and the
 * file name into the download, so this only starts the content check, which then validates and
 * starts the download or offers the web-page choice.
 */
class OkClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;

    OkClickListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View view) {
        dialog.host.startContentCheck();
    }
}
