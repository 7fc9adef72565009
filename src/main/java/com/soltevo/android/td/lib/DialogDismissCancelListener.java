/*
 * Dismisses the stored alert dialog when a cancel event arrives; a null stored dialog makes the
 * callback do nothing, and the interface passed in is ignored.
 */
package com.soltevo.android.td.lib;

class DialogDismissCancelListener implements android.content.DialogInterface.OnCancelListener {

    private final android.app.AlertDialog dialog;

    DialogDismissCancelListener(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(android.content.DialogInterface dialogInterface) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
