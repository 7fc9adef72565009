/*
 * Dialog click listener whose onClick ignores its arguments and does nothing.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final NewDownloadActivity host;

    NoOpClickListener(NewDownloadActivity host) { this.host = host; }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
