/*
 * Compares two hash fields and reports whether they agree. After any text change it trims and
 * upper-cases both inputs, so case and surrounding spaces do not matter, and it writes one of
 * three status messages.
 */
package com.soltevo.android.td.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class Md5HashWatcher implements TextWatcher {

    private final EditText fileHashInput;
    private final EditText pastedHashInput;
    private final TextView statusView;

    Md5HashWatcher(EditText fileHashInput, EditText pastedHashInput, TextView statusView) {
        this.fileHashInput = fileHashInput;
        this.pastedHashInput = pastedHashInput;
        this.statusView = statusView;
    }

    public void afterTextChanged(Editable editable) {
        String fileHash = ("" + this.fileHashInput.getText()).trim().toUpperCase();
        String pastedHash = ("" + this.pastedHashInput.getText()).trim().toUpperCase();
        // Equality is checked first, so when both fields are empty the status reads as a match
        // rather than the paste prompt.
        if (fileHash.equals(pastedHash)) {
            this.statusView.setText("MD5 hash matches");
        } else if (pastedHash.equals("")) {
            this.statusView.setText("Paste the MD5 hash above");
        } else {
            this.statusView.setText("MD5 hash does not match");
        }
    }

    /**
     * Only the after-change callback does any work; this method and onTextChanged exist because
     * TextWatcher requires them.
     */
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
