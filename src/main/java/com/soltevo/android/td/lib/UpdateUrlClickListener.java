/*
 * On a button press, copies the text in urlInput into the download's urlPath and then asks the
 * queue store to record that change.
 */
package com.soltevo.android.td.lib;

import android.widget.EditText;

import com.soltevo.android.td.lib.queue.QueueHolder;

class UpdateUrlClickListener implements android.content.DialogInterface.OnClickListener {

    private final EditText urlInput;
    private final Download download;

    UpdateUrlClickListener(EditText urlInput, Download download) {
        this.urlInput = urlInput;
        this.download = download;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        String url = "" + this.urlInput.getText();
        // urlPath is assigned before the store update, so updateUrlPath receives the download
        // already carrying the new URL.
        this.download.urlPath = url;
        QueueHolder.store.updateUrlPath(this.download);
    }
}
