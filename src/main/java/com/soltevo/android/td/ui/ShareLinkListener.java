/*
 * Button handler that hands the download's link to the link finder screen with a send intent.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadDefaults;

/**
 * Sends the download's URL as both subject and text to DownloadDefaults.linkFinderClass. It is an
 * explicit target, not a chooser.
 */
class ShareLinkListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    private final Download download;

    ShareLinkListener(DownloadActivity owner, Download download) {
        this.owner = owner;
        this.download = download;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The target class is read from DownloadDefaults each time a click runs, not when the
        // listener is created.
        Intent sendIntent = new Intent(owner.getBaseContext(), DownloadDefaults.linkFinderClass);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, download.urlPath);
        sendIntent.putExtra(Intent.EXTRA_TEXT, download.urlPath);
        // Adds the searchNow extra, set to true, next to the link.
        sendIntent.putExtra("searchNow", true);
        // The owner keeps the same URL in shareText before the screen is started.
        owner.shareText = download.urlPath;
        owner.startActivity(sendIntent);
    }
}
