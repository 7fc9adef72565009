package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Browse button of the new-download dialog: opens the folder picker. The chosen folder comes back
 * through the host's onActivityResult.
 */
class BrowseClickListener implements View.OnClickListener {
    final NewDownloadDialog dialog;

    BrowseClickListener(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onClick(View view) {
        dialog.host.requestWritePermission(dialog.host.activity, dialog.host.getIntent());
    }
}
