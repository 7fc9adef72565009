package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Opens the settings screen from the new-download dialog.
 */
class SettingsClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;

    SettingsClickListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View view) {
        dialog.host.openSettings();
    }
}
