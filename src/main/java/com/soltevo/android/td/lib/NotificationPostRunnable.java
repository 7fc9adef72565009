package com.soltevo.android.td.lib;

class NotificationPostRunnable implements Runnable {

    final Download download;
    private final String message;
    private final android.content.Intent intent;
    private final int icon;
    private final boolean sound;
    private final boolean autoCancel;
    private final boolean onetime;
    private final boolean overwrite;
    private final boolean vibrate;
    private final boolean lights;
    private final int color;

    NotificationPostRunnable(Download download,
            String message,
            android.content.Intent intent,
            int icon,
            boolean sound,
            boolean autoCancel,
            boolean onetime,
            boolean overwrite,
            boolean vibrate,
            boolean lights,
            int color) {
        this.download = download;
        this.message = message;
        this.intent = intent;
        this.icon = icon;
        this.sound = sound;
        this.autoCancel = autoCancel;
        this.onetime = onetime;
        this.overwrite = overwrite;
        this.vibrate = vibrate;
        this.lights = lights;
        this.color = color;
    }

    /**
     * The previous notification is passed in and the result is stored back, so repeated runs chain
     * through one field. notificationId and notificationView come from the download, and
     * ongoingNotification is read at run time, not at construction.
     */
    public void run() {
        this.download.notification = com.soltevo.android.base.NotificationHelper.showNotification(this.message,
                Download.appContext, this.intent, this.icon, this.download.notificationId,
                this.sound, this.autoCancel, this.download.notificationView, this.onetime, this.overwrite,
                this.download.notification, com.soltevo.android.td.preferences.DownloadDefaults.ongoingNotification,
                this.vibrate, this.lights, this.color);
    }
}
