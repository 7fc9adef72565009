/*
 * Treats cancelling a dialog and pressing one of its buttons the same way: the stored dialog is
 * dismissed if one was given, and when finishOnCancel is set the activity's task is sent to the
 * background.
 */
package com.soltevo.android.td.lib;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener,
        android.content.DialogInterface.OnClickListener {

    private final android.app.Activity activity;
    private final boolean finishOnCancel;
    private final android.app.AlertDialog dialog;

    DialogCancelListener(android.app.AlertDialog dialog, boolean finishOnCancel, android.app.Activity activity) {
        this.dialog = dialog;
        this.finishOnCancel = finishOnCancel;
        this.activity = activity;
    }

    public void onCancel(android.content.DialogInterface dialogInterface) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.finishOnCancel) {
            // With false, moveTaskToBack only moves the task when this activity is its root; the
            // activity is not finished either way.
            this.activity.moveTaskToBack(false);
        }
    }

    /**
     * A Cancel button does the same as cancelling the dialog.
     */
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        onCancel(dialogInterface);
    }
}
