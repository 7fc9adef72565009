/*
 * Derives the download's file name from the full text of the local path field after each edit; the
 * other two callbacks are left empty.
 */
package com.soltevo.android.td.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.soltevo.android.base.FileUtils;

/**
 * Keeps download.fileName and displayName in step with the path field; both always receive the
 * same value.
 */
class PathFieldTextWatcher implements TextWatcher {
    final NewDownloadDialog dialog;

    PathFieldTextWatcher(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the whole field rather than the edited span, and the concatenation yields a String
        // for FileUtils.getFileName.
        String path = "" + dialog.host.localPathField.getText();
        // Without a download entry the edit only changes the field.
        if (dialog.host.download != null) {
            dialog.host.download.fileName = FileUtils.getFileName(path);
            dialog.host.download.displayName = dialog.host.download.fileName;
        }
    }
}
