/*
 * Handles the webpage dialog's Get Files button. It sends the download URL as plain text to the
 * link finder activity, with searchNow set, and stores the URL in QueueFragment.shareText. It then
 * dismisses the dialog and finishes the new-download activity.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadDefaults;

class ShareUrlClickListener implements DialogInterface.OnClickListener {
	final NewDownloadActivity activity;
	private final Download download;

	ShareUrlClickListener(NewDownloadActivity activity, Download download) {
		this.activity=activity;
		this.download = download;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent sendIntent = new Intent(
				activity.getBaseContext(),
				DownloadDefaults.linkFinderClass);
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, download.urlPath);
		sendIntent.putExtra(Intent.EXTRA_TEXT, download.urlPath);
		sendIntent.putExtra("searchNow", true);
		// The same URL goes into the static shareText as well as the intent extras, so
		// QueueFragment can read it directly.
		QueueFragment.shareText = download.urlPath;
		activity.startActivity(sendIntent);

		if (null != dialog)
			dialog.dismiss();

		// Finishing here ends the new-download flow, so no download is started for this request.
		activity.finish();

	}

}
