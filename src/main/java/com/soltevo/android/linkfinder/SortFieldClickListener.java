/*
 * Passes the clicked sort-field index to the FileBrowser, which opens the order dialog, then
 * closes this dialog.
 */
package com.soltevo.android.linkfinder;

import android.content.DialogInterface;

class SortFieldClickListener implements DialogInterface.OnClickListener {
    final FileBrowser activity;
    SortFieldClickListener(FileBrowser a) {
        super();
        activity = a;
    }

    public void onClick(DialogInterface dialog,
                        int id) {
        activity.showOrderDialog(id);
        dialog.cancel();
    }
}
