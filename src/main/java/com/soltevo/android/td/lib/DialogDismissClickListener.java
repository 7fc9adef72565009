/*
 * A dialog button handler whose dialog, finish flag and activity are fixed at construction. The
 * which argument is ignored, so every button it is attached to acts the same way.
 */
package com.soltevo.android.td.lib;

/**
 * Dismisses the dialog if there is one, then finishes the activity when finishOnDismiss is set.
 */
class DialogDismissClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.app.AlertDialog dialog;
    private final boolean finishOnDismiss;
    private final android.app.Activity activity;

    DialogDismissClickListener(android.app.AlertDialog dialog, boolean finishOnDismiss, android.app.Activity activity) {
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // activity is used only here, so it may be null only when finishOnDismiss is false.
        if (this.finishOnDismiss) {
            this.activity.finish();
        }
    }
}
