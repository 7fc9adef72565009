/*
 * Shows the download's error message in a long bottom toast; because of string concatenation, a
 * null message appears as the word null.
 */
package com.soltevo.android.td.lib;

class ErrorToastRunnable implements Runnable {

    final Download download;

    ErrorToastRunnable(Download download) {
        this.download = download;
    }

    public void run() {
        com.soltevo.android.base.UiHelper.showBottomLongToast(Download.appContext, "" + this.download.errorMessage);
    }
}
