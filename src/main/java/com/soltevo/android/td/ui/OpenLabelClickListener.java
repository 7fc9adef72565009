package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Passes clicks on the open label on to the owning activity's openFile.
 */
class OpenLabelClickListener implements View.OnClickListener {
    final DownloadActivity owner;

    OpenLabelClickListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openFile();
    }
}
