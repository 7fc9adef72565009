/*
 * Reads the typed name when OK is pressed and applies it to an existing or a new download. Every
 * step runs inside one try block, so any exception skips finishing the activity and shows a rename
 * failure toast instead.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.lib.queue.QueueHolder;

/**
 * OK button of the rename dialog. For a download that is not new (fromIntent false) the file is
 * renamed on disk and the stored name updated. For a new download the typed name becomes its file
 * name and the download is started. finishAfter then closes the activity.
 */
class RenameDialogClickListener implements DialogInterface.OnClickListener {

    private final EditText nameInput;
    private final boolean fromIntent;
    private final Activity activity;
    private final Download download;
    private final SimpleAdapter adapter;
    private final Handler handler;
    private final boolean finishAfter;

    RenameDialogClickListener(EditText nameInput, boolean fromIntent, Activity activity, Download download,
                              SimpleAdapter adapter, Handler handler, boolean finishAfter) {
        this.nameInput = nameInput;
        this.fromIntent = fromIntent;
        this.activity = activity;
        this.download = download;
        this.adapter = adapter;
        this.handler = handler;
        this.finishAfter = finishAfter;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            // The concatenation turns the field's Editable into a String.
            String newName = "" + this.nameInput.getText();
            if (!this.fromIntent) {
                // The folder is kept and only the name changes, so localDir /sdcard/x with name
                // a.zip gives /sdcard/x/a.zip.
                String newPath = this.download.localDir + "/" + newName;
                // fileName and the stored record change only when the rename reports success, so a
                // failed rename leaves the record naming the existing file.
                if (FileUtils.renameFile(this.activity, this.download.getFilePath(), newPath)) {
                    this.download.fileName = newName;
                    QueueHolder.store.updateBaseFileName(this.download);
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // The name is set before postAndStartDownload, so the download starts under the
                // typed name.
                this.download.fileName = newName;
                ConnectionHelper.postAndStartDownload(this.activity, this.download, this.handler, this.finishAfter);
            }
            // This runs on both branches, even when renameFile returned false.
            if (this.finishAfter) {
                this.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast uses the application context and shows the failureRename text followed by
            // the exception message.
            UiHelper.showBottomShortToast(this.activity.getApplicationContext(),
                    this.activity.getResources().getString(StringIds.failureRename) + " " + e.getMessage());
        }
    }
}
