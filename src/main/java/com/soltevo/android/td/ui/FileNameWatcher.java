/*
 * Text watcher on a file name field. After each edit it runs
 * ConnectionHelper.updateFileExistsState with the field, the download, the dialog and the
 * activity. Any exception is logged under the owner's tag rather than passed on to the text
 * system. The other two TextWatcher callbacks are empty, so the check runs once per change, after
 * the new text is in place.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;

class FileNameWatcher implements TextWatcher {
    final DownloadActivity owner;
    private final EditText nameField;
    private final Download download;
    private final AlertDialog dialog;
    private final Activity activity;

    FileNameWatcher(DownloadActivity owner, EditText nameField, Download download, AlertDialog dialog, Activity activity) {
        this.owner = owner;
        this.nameField = nameField;
        this.download = download;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            ConnectionHelper.updateFileExistsState(nameField, download, dialog, true, null, activity);
        } catch (Exception e) {
            UiHelper.logError(owner.logTag, e.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
