package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Passes view clicks on to the owning activity's openFile.
 */
class OpenFileClickListener implements View.OnClickListener {
    final DownloadActivity owner;

    OpenFileClickListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openFile();
    }
}
