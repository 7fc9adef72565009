/*
 * Button listener for a login dialog that passes the two typed fields to the FileBrowser as a
 * username and password pair, then closes the dialog.
 */
package com.soltevo.android.linkfinder;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.soltevo.android.base.StringPair;

class CredentialsClickListener implements View.OnClickListener {
    final FileBrowser activity;
    final private EditText usernameField;
    final private EditText passwordField;
    final private Dialog dialog;

    CredentialsClickListener(FileBrowser a, EditText u, EditText p, Dialog d) {
        activity=a;
        usernameField=u;
        passwordField=p;
        dialog=d;
    }

    public void onClick(View v) {
        // Concatenating with an empty string turns each field's Editable text into a String.
        String username = "" + usernameField.getText();
        String password = "" + passwordField.getText();
        activity.downloadCredentialsApproved(activity.activity,new StringPair(username,password));
        dialog.cancel();
    }
}
