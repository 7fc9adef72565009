package com.soltevo.android.td.lib;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * OK button of the authentication dialog. The user name goes to authUser and the password to
 * sourceUrl, the two fields setAuthorizationHeader reads, and authRequired makes the next
 * requests send the header.
 */
class AuthSaveClickListener implements View.OnClickListener {

    private final Download download;
    private final EditText usernameInput;
    private final EditText passwordInput;
    private final Dialog dialog;

    AuthSaveClickListener(Download download, EditText usernameInput, EditText passwordInput, Dialog dialog) {
        this.download = download;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.download.authUser = "" + this.usernameInput.getText();
        this.download.sourceUrl = "" + this.passwordInput.getText();
        this.download.authRequired = true;
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
