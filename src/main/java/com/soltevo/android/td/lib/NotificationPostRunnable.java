package com.soltevo.android.td.lib;

class NotificationPostRunnable implements Runnable {

    final Download download;
    private final String message;
    private final android.content.Intent intent;
    private final int requestCode;
    private final boolean showNotification;
    private final boolean persist;
    private final boolean retry;
    private final boolean silent;
    private final boolean wifiOnly;
    private final boolean force;
    private final int priority;

    NotificationPostRunnable(Download download,
            String message,
            android.content.Intent intent,
            int requestCode,
            boolean showNotification,
            boolean persist,
            boolean retry,
            boolean silent,
            boolean wifiOnly,
            boolean force,
            int priority) {
        this.download = download;
        this.message = message;
        this.intent = intent;
        this.requestCode = requestCode;
        this.showNotification = showNotification;
        this.persist = persist;
        this.retry = retry;
        this.silent = silent;
        this.wifiOnly = wifiOnly;
        this.force = force;
        this.priority = priority;
    }

    /**
     * The previous notification is passed in and the result is stored back, so repeated runs chain
     * through one field. notificationId and notificationView come from the download, and
     * enableResumeSupport is read at run time, not at construction.
     */
    public void run() {
        this.download.notification = com.soltevo.android.base.NotificationHelper.showNotification(this.message,
                Download.appContext, this.intent, this.requestCode, this.download.notificationId,
                this.showNotification, this.persist, this.download.notificationView, this.retry, this.silent,
                this.download.notification, com.soltevo.android.td.preferences.DownloadDefaults.enableResumeSupport,
                this.wifiOnly, this.force, this.priority);
    }
}
