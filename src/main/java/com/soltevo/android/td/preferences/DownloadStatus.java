package com.soltevo.android.td.preferences;

/**
 * States of a download. DownloadDatabase stores the ordinal in the STATUS column and reads it back
 * with values()[n], so this order is the on-disk format: add new states only at the end.
 */
public enum DownloadStatus {
    DOWNLOAD_PENDING,
    DOWNLOAD_QUEUED,
    DOWNLOAD_RUNNING,
    DOWNLOAD_RESUMED,
    DOWNLOAD_PAUSING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_CANCELING,
    DOWNLOAD_CANCELED,
    DOWNLOAD_FAILING,
    DOWNLOAD_FAILED,
    DOWNLOAD_FINALIZE,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_NULL
}
