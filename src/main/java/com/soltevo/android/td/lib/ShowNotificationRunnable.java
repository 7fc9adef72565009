package com.soltevo.android.td.lib;

class ShowNotificationRunnable implements Runnable {

    final Download download;
    private final String text;
    private final boolean resume;
    private final boolean showProgress;
    private final boolean fromUser;
    private final boolean keepFile;
    private final boolean notify;

    ShowNotificationRunnable(Download download,
            String text,
            boolean resume,
            boolean showProgress,
            boolean fromUser,
            boolean keepFile,
            boolean notify) {
        this.download = download;
        this.text = text;
        this.resume = resume;
        this.showProgress = showProgress;
        this.fromUser = fromUser;
        this.keepFile = keepFile;
        this.notify = notify;
    }

    /**
     * Forwards the stored arguments in constructor order. The five booleans share a type, so
     * swapping two of them compiles and silently changes the meaning.
     */
    public void run() {
        this.download.showNotification(this.text, this.resume, this.showProgress, this.fromUser, this.keepFile,
                this.notify);
    }
}
