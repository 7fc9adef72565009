package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Opens the settings screen from the new-download dialog.
 */
class SettingsClickListener implements View.OnClickListener {
    final ThreadSpeedDialog dialog;

    SettingsClickListener(ThreadSpeedDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View view) {
        dialog.host.openSettings();
    }
}
