/*
 * On a dialog button press, sends message code 1028 to the stored handler; with a null handler the
 * press does nothing, and the button index is ignored.
 */
package com.soltevo.android.td.lib;

class RestartDownloadClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.os.Handler handler;

    RestartDownloadClickListener(android.os.Handler handler) {
        this.handler = handler;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.handler != null) {
            com.soltevo.android.base.UiHelper.sendMessage(this.handler, 1028);
        }
    }
}
