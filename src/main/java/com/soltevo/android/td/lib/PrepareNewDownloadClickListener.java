package com.soltevo.android.td.lib;

class PrepareNewDownloadClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.os.Handler handler;

    PrepareNewDownloadClickListener(android.os.Handler handler) {
        this.handler = handler;
    }

    /**
     * Posts message code 1027 (ignore the paused download and prepare the new one) to the
     * handler; with no handler the click does nothing.
     */
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.handler != null) {
            com.soltevo.android.base.UiHelper.sendMessage(this.handler, 1027);
        }
    }
}
