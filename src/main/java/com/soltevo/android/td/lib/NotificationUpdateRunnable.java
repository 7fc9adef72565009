/*
 * Refreshes a download's custom notification view from its current state and then posts it. run
 * picks a download or upload prefix from resources and writes the file name, a size line, the
 * progress bar and the ETA into notificationView. It may also set a thumbnail, and it finally
 * passes the prefix followed by Started: to postStatusMessage with all five flags false.
 */
package com.soltevo.android.td.lib;

import com.soltevo.android.td.preferences.DownloadStatus;

class NotificationUpdateRunnable implements Runnable {

    final Download download;

    NotificationUpdateRunnable(Download download) {
        this.download = download;
    }

    public void run() {
        String statusMessage = download.context.getResources()
                .getString(com.soltevo.android.resources2.StringIds.DownloadVerb)
                + " ";
        // In upload mode the upload string replaces the download verb, so the prefix becomes that
        // text plus a space.
        if (this.download.uploadMode) {
            statusMessage = download.context.getResources()
                    .getString(com.soltevo.android.resources2.StringIds.upload)
                    + " ";
        }
        statusMessage = statusMessage + "Started: ";
        this.download.notificationView.setTextViewText(
                com.soltevo.android.resources2.ViewIds.FILE_NAME, this.download.fileName);
        String sizeTxt = "";
        // When both byte counts are zero, sizeTxt stays empty, so a fresh download shows no size
        // line rather than a zero-over-zero pair.
        if ((this.download.downloadedBytes != 0L) || (this.download.contentLength != 0L)) {
            String contentLen = com.soltevo.android.base.FormatUtils.formatSize(this.download.contentLength);
            // A contentLength of Long.MAX_VALUE is shown as Inf, while the downloaded part is
            // still formatted normally, giving something like the formatted bytes followed by
            // /Inf.
            if (this.download.contentLength == Long.MAX_VALUE)
                contentLen = "Inf";
            sizeTxt = com.soltevo.android.base.FormatUtils.formatSize(this.download.downloadedBytes)
                    + "/" + contentLen;
        }
        // The bar's maximum is 100, so progressPercent is read as a value from 0 to 100, and false
        // makes the bar determinate.
        this.download.notificationView.setProgressBar(com.soltevo.android.resources2.ViewIds.FILE_PROGRESS, 100,
                this.download.progressPercent, false);
        this.download.notificationView.setTextViewText(com.soltevo.android.resources2.ViewIds.FILE_SIZE, sizeTxt);
        this.download.notificationView.setTextViewText(com.soltevo.android.resources2.ViewIds.FILE_TIME,
                this.download.eta);
        // Completed image downloads get a thumbnail regardless of the setting and the flag
        if ((com.soltevo.android.td.preferences.SettingsActivity.isEnableThumbnailsNotif(this.download.context))
                && (!this.download.thumbnailLoaded)
                && (com.soltevo.android.base.FileUtils.isVideoFile(this.download.fileName))
                && ((this.download.hasReceivedData()) || (this.download.status == DownloadStatus.DOWNLOAD_COMPLETED))
                || ((this.download.status == DownloadStatus.DOWNLOAD_COMPLETED)
                        && (com.soltevo.android.base.FileUtils.isImageFile(this.download.fileName)))) {
            // thumbnailLoaded is set before loading, so the video branch fetches a thumbnail at most
            // once, even when the load returns null.
            this.download.thumbnailLoaded = true;
            android.graphics.Bitmap bitmap = com.soltevo.android.base.ImageLoader
                    .getThumbnail(this.download.getFilePath(), true, this.download.context);
            if (bitmap == null) {
                com.soltevo.android.base.UiHelper.logError(Download.TAG, "Notification Thumbnail is null");
            } else {
                // The thumbnail is passed through scaleBitmap with 64 before it is placed in the
                // remote view's icon slot.
                bitmap = com.soltevo.android.base.FileUtils.scaleBitmap(bitmap, 64);
                this.download.notificationView.setImageViewBitmap(
                        com.soltevo.android.resources2.ViewIds.FILE_ICON, bitmap);
            }
        }
        // All view fields are written before this call, so the posted notification carries the new
        // name, size, progress and ETA.
        this.download.postStatusMessage(statusMessage, false, false, false, false, false);
    }
}
