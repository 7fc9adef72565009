/*
 * Button listener that cancels the dialog it was given, so that dialog's cancel handling runs
 * rather than a plain dismiss.
 */
package com.soltevo.android.linkfinder;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FileBrowser activity;
    final private Dialog dialog;

    CancelClickListener(FileBrowser a, Dialog d) {
        activity=a;
        dialog = d;
    }

    public void onClick(View v) {
        dialog.cancel();
    }
}
