/*
 * Dismisses the stored dialog on a button press when one was given; no download or app state is
 * touched, so this choice simply closes the dialog.
 */
package com.soltevo.android.td.lib;

class ExitCancelClickListener implements android.content.DialogInterface.OnClickListener {

    final ConnectionHelper helper;
    private final android.app.AlertDialog dialog;

    ExitCancelClickListener(ConnectionHelper helper, android.app.AlertDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
