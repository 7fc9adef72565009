package com.soltevo.android.td.lib;

import android.content.Context;

/**
 * The downloader Download picks when the OkHttp connection type (2) is chosen in the settings.
 * OkHttp is not part of this build, so the range is fetched with the same HttpURLConnection
 * transfer as Downloader.
 */
public class DownloadTask extends Downloader {

    public DownloadTask(String url, String filePath, Context context, long resumeStart, long bytesEnd,
                        long receivedBytes, int bufferSize, int index, long bytesStart, Download download) {
        super(url, filePath, context, resumeStart, bytesEnd, receivedBytes, bufferSize, index, bytesStart, download);
    }
}
