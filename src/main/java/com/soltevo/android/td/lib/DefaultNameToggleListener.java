package com.soltevo.android.td.lib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Auto-rename check box of the rename dialog. Checked picks a free "name (NNN).ext" name,
 * unchecked goes back to displayName; the field always shows the resulting fileName.
 */
class DefaultNameToggleListener implements View.OnClickListener {

    private final Download download;
    private final EditText nameInput;

    DefaultNameToggleListener(Download download, EditText nameInput) {
        this.download = download;
        this.nameInput = nameInput;
    }

    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            ConnectionHelper.resolveUniqueFileName(this.download, null);
        } else {
            this.download.fileName = this.download.displayName;
        }
        this.nameInput.setText(this.download.fileName);
    }
}
