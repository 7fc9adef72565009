/*
 * Confirm button of a rename dialog, with two modes. Without nameOnly, it moves the file on disk
 * to the typed name in the same directory; on success it stores the new name through
 * QueueHolder.store and refreshes the list. With nameOnly and a handler, it only sets the new name
 * on the download and starts it again through the owner. Any exception shows a failure toast with
 * its message, and the activity is not finished.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadStatus;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    private final EditText nameField;
    private final boolean nameOnly;
    private final Activity activity;
    private final Download download;
    private final SimpleAdapter adapter;
    private final Handler handler;
    private final boolean finishActivity;

    RenameConfirmListener(DownloadActivity owner, EditText nameField, boolean nameOnly, Activity activity,
                          Download download, SimpleAdapter adapter, Handler handler, boolean finishActivity) {
        this.owner = owner;
        this.nameField = nameField;
        this.nameOnly = nameOnly;
        this.activity = activity;
        this.download = download;
        this.adapter = adapter;
        this.handler = handler;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Appending an empty string turns the field's Editable into a String.
            String newName = nameField.getText() + "";
            // The rename is stored and the list refreshed only when renameFile allows the move. If
            // it does not, nothing changes, but finishing still applies.
            if (!nameOnly) {
                // The new path joins localDir and the name with a slash, so localDir
                // /sdcard/Download and name a.zip give /sdcard/Download/a.zip.
                String newPath = download.localDir + "/" + newName;
                if (FileUtils.renameFile(activity, download.getFilePath(), newPath)) {
                    download.fileName = newName;
                    QueueHolder.store.updateBaseFileName(download);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (handler != null) {
                download.fileName = newName;
                // A paused download passes true to startDownload; any other status passes false.
                if (download.status == DownloadStatus.DOWNLOAD_PAUSED) {
                    owner.startDownload(true);
                } else {
                    owner.startDownload(false);
                }
            }
            if (finishActivity) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showBottomShortToast(activity.getApplicationContext(),
                    activity.getResources().getString(StringIds.failureRename) + " " + e.getMessage());
        }
    }
}
