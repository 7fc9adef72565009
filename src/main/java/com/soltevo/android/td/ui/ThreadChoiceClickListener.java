/*
 * Handles a pick in the thread picker by saving the count, updating the host's connection icon and
 * closing the picker.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

import com.soltevo.android.td.preferences.SettingsActivity;

class ThreadChoiceClickListener implements DialogInterface.OnClickListener {
    final NewDownloadDialog dialog;

    ThreadChoiceClickListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Positions start at 0 while counts start at 1, so position 1, the second item, stores 2
        // chunks.
        SettingsActivity.setNumChunks(dialog.host.activity, position + 1);
        dialog.host.setConnectionIcon(position + 1);
        dialogInterface.cancel();
    }
}
