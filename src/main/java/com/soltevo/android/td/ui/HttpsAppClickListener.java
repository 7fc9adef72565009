package com.soltevo.android.td.ui;

import android.content.DialogInterface;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.td.preferences.DownloadDefaults;

/**
 * Opens whatever DownloadDefaults.httpsAppUrl holds when clicked; the dialog and button index
 * are ignored.
 */
class HttpsAppClickListener implements DialogInterface.OnClickListener {
    final NewDownloadActivity host;

    HttpsAppClickListener(NewDownloadActivity host) { this.host = host; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FileUtils.openUrl(host.activity, DownloadDefaults.httpsAppUrl);
    }
}
