package com.soltevo.android.td.lib;

class AdDismissClickListener implements android.content.DialogInterface.OnClickListener {

    final ConnectionHelper adController;
    private final android.app.AlertDialog dialog;

    AdDismissClickListener(ConnectionHelper adController, android.app.AlertDialog dialog) {
        this.adController = adController;
        this.dialog = dialog;
    }

    /**
     * Dismisses the given dialog, if any, and takes no other action on this button.
     */
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
