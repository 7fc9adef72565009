/*
 * Main-thread step after the file name lookup. It copies currentDownload's fileName into the
 * owner's path field and, when contentLength is positive, shows that length formatted by
 * FormatUtils.formatSize in the size text. Each update is skipped when its view or value is
 * missing.
 */
package com.soltevo.android.td.ui;

import com.soltevo.android.base.FormatUtils;

class UpdateFileNameRunnable implements Runnable {
    final FetchFileNameRunnable fetcher;

    UpdateFileNameRunnable(FetchFileNameRunnable fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        if (fetcher.owner.localPathEdit != null && DownloadActivity.currentDownload != null && DownloadActivity.currentDownload.fileName != null) {
            fetcher.owner.localPathEdit.setText(DownloadActivity.currentDownload.fileName);
        }
        if (fetcher.owner.sizeText != null && DownloadActivity.currentDownload != null && DownloadActivity.currentDownload.contentLength > 0) {
            fetcher.owner.sizeText.setText(FormatUtils.formatSize(DownloadActivity.currentDownload.contentLength));
        }
    }
}
