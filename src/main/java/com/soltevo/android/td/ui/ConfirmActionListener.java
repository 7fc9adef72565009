package com.soltevo.android.td.ui;

import android.content.DialogInterface;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.td.preferences.DownloadDefaults;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;

    ConfirmActionListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens DownloadDefaults.lastSavedName whichever button was pressed, not the file shown in
        // this dialog.
        FileUtils.openUrl(owner.activity, DownloadDefaults.lastSavedName);
    }
}
