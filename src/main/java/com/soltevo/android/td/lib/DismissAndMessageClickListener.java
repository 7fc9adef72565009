/*
 * On a dialog button press, dismisses the stored dialog if one was given and then sends message
 * code 1029 to the handler, so its owner reacts after the dialog is gone.
 */
package com.soltevo.android.td.lib;

class DismissAndMessageClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.app.AlertDialog dialog;
    private final android.os.Handler handler;

    DismissAndMessageClickListener(android.app.AlertDialog dialog, android.os.Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        com.soltevo.android.base.UiHelper.sendMessage(this.handler, 1029);
    }
}
