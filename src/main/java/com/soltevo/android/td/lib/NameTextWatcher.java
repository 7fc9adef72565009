package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.soltevo.android.base.UiHelper;

/**
 * Rechecks after every edit of the rename field whether the typed name already exists, and
 * updates the dialog title and text color to match.
 */
class NameTextWatcher implements TextWatcher {

    private final EditText nameInput;
    private final Download download;
    private final AlertDialog dialog;
    private final Activity activity;

    NameTextWatcher(EditText nameInput, Download download, AlertDialog dialog, Activity activity) {
        this.nameInput = nameInput;
        this.download = download;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        try {
            ConnectionHelper.updateFileExistsState(this.nameInput, this.download, this.dialog, true, null, this.activity);
        } catch (Exception e) {
            UiHelper.logError(Download.TAG, e.toString());
        }
    }

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
