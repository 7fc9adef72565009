/*
 * Checkbox handler for a download's file name field. When checked,
 * ConnectionHelper.resolveUniqueFileName is given the download, and the field then shows its
 * fileName. When unchecked, fileName goes back to displayName and the field shows that. The
 * download object itself is changed either way, not just the text.
 */
package com.soltevo.android.td.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;

class DefaultNameCheckListener implements View.OnClickListener {
    final DownloadActivity owner;
    private final Download download;
    private final EditText editText;

    DefaultNameCheckListener(DownloadActivity owner, Download download, EditText editText) {
        this.owner = owner;
        this.download = download;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if (checked) {
            ConnectionHelper.resolveUniqueFileName(download, null);
            editText.setText(download.fileName);
        } else {
            download.fileName = download.displayName;
            editText.setText(download.fileName);
        }
    }
}
