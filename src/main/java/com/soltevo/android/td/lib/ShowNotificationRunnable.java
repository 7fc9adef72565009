/*
 * Captures a notification text and its five flags at construction and, when run, forwards them
 * unchanged to the download's showNotification, so the call can be posted and carried out later on
 * another thread or handler.
 */
package com.soltevo.android.td.lib;

class ShowNotificationRunnable implements Runnable {

    final Download download;
    private final String text;
    private final boolean onetime;
    private final boolean overwrite;
    private final boolean withSound;
    private final boolean withVibration;
    private final boolean withLights;

    ShowNotificationRunnable(Download download,
            String text,
            boolean onetime,
            boolean overwrite,
            boolean withSound,
            boolean withVibration,
            boolean withLights) {
        this.download = download;
        this.text = text;
        this.onetime = onetime;
        this.overwrite = overwrite;
        this.withSound = withSound;
        this.withVibration = withVibration;
        this.withLights = withLights;
    }

    public void run() {
        // The flag values were fixed when this runnable was built; later changes to the caller's
        // variables do not reach this call.
        this.download.showNotification(this.text, this.onetime, this.overwrite, this.withSound, this.withVibration,
                this.withLights);
    }
}
