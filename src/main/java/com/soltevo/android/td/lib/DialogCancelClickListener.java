package com.soltevo.android.td.lib;

/**
 * Cancel button of a plain dialog: dismisses it without changing anything.
 */
class DialogCancelClickListener implements android.view.View.OnClickListener {

    private final android.app.Dialog dialog;

    DialogCancelClickListener(android.app.Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(android.view.View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
