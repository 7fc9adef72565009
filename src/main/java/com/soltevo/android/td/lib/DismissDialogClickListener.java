/*
 * Button listener that only dismisses the dialog it was given; the button index and the interface
 * passed to onClick are ignored, and a null dialog makes it a no-op.
 */
package com.soltevo.android.td.lib;

class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.app.AlertDialog dialog;

    DismissDialogClickListener(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
