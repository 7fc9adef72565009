package com.soltevo.android.td.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.soltevo.android.base.FormatUtils;

/**
 * Keeps download.urlPath in step with the URL field. When the URL really changes, the file name
 * is taken from the new URL and shown in the path field; setting the same URL again, as
 * populateFields does, keeps a name that came with the intent.
 */
class UrlFieldTextWatcher implements TextWatcher {
    final NewDownloadDialog dialog;

    UrlFieldTextWatcher(NewDownloadDialog dialog) { this.dialog = dialog; }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable editable) {
        String url = "" + dialog.host.urlField.getText();
        // With no download object the edit is ignored.
        if (dialog.host.download != null && !url.equals(dialog.host.download.urlPath)) {
            dialog.host.download.urlPath = url;
            dialog.host.download.fileName = FormatUtils.getUrlFileName(url);
            dialog.host.download.displayName = dialog.host.download.fileName;
            dialog.host.localPathField.setText(dialog.host.download.fileName);
        }
    }
}
