/*
 * Renames a file to the name typed in a dialog field, then stores the new path in the entry's
 * "filepath" key so the list shows it.
 */
package com.soltevo.android.linkfinder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.soltevo.android.base.StringResources;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.base.ImageCache;

class RenameClickListener implements DialogInterface.OnClickListener {
    final FileBrowser activity;
    final private EditText nameField;
    final private String basePath;
    final private String oldName;
    final private ImageCache fileInfo;
    RenameClickListener(FileBrowser a, EditText n, String path, String old, ImageCache map) {
        activity = a;
        nameField = n;
        basePath = path;
        oldName = old;
        fileInfo = map;
    }

    public void onClick(DialogInterface dialog,
                        int id) {
        try {
            String newLink = "" + nameField.getText();

            // basePath is the source, and the target joins oldName and the typed text with a
            // slash, so "docs" and "a.txt" give "docs/a.txt".
            com.soltevo.android.base.FileUtils.renameFile((Context) activity.activity, basePath, oldName+"/"+newLink);
            fileInfo.remove("filepath");
            fileInfo.put("filepath",oldName+"/"+newLink);
            // The adapter may not exist yet, and then the refresh is skipped.
            if (activity.fileAdapter != null)
                activity.fileAdapter.notifyDataSetChanged();

        }catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from the rename, is shown in a short toast with its
            // message appended.
            UiHelper.showBottomShortToast(activity.activity, activity.activity.getResources().getString(StringResources.failureRename) + " " + e.getMessage());
        }
    }

}
