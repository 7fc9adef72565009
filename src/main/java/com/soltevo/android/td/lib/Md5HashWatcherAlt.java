package com.soltevo.android.td.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class Md5HashWatcherAlt implements TextWatcher {

    private final EditText fileHashInput;
    private final EditText pastedHashInput;
    private final TextView statusView;

    Md5HashWatcherAlt(EditText fileHashInput, EditText pastedHashInput, TextView statusView) {
        this.fileHashInput = fileHashInput;
        this.pastedHashInput = pastedHashInput;
        this.statusView = statusView;
    }

    /**
     * Trims and upper-cases both fields before comparing, so " 9f0a" equals "9F0A". Equality is
     * checked before emptiness, so two blank fields read as a match. Only a blank paste against a
     * filled field shows the prompt.
     */
    public void afterTextChanged(Editable editable) {
        String fileHash = ("" + this.fileHashInput.getText()).trim().toUpperCase();
        String pastedHash = ("" + this.pastedHashInput.getText()).trim().toUpperCase();
        if (fileHash.equals(pastedHash)) {
            this.statusView.setText("MD5 hash matches");
        } else if (pastedHash.equals("")) {
            this.statusView.setText("Paste the MD5 hash above");
        } else {
            this.statusView.setText("MD5 hash does not match");
        }
    }

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
