/*
 * Button handler that resets the download for a new upload run: checkOnly on, cookie cleared,
 * uploadUrl set to the fixed EMPTY_URL text. It then calls HistoryFragment.startUpload.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

import com.soltevo.android.td.lib.Download;

class OverwriteUploadListener implements DialogInterface.OnClickListener {
    private final Download download;

    OverwriteUploadListener(Download download) {
        this.download = download;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        download.checkOnly = true;
        download.cookie = null;
        download.uploadUrl = "EMPTY_URL";
        HistoryFragment.startUpload(download);
    }
}
