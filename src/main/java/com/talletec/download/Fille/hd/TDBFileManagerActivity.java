/*
 * File manager screen whose only change is to register itself as the activity before the inherited
 * FileBrowserActivity setup runs.
 */
package com.talletec.download.Fille.hd;

import android.os.Bundle;

import com.soltevo.android.base.FileBrowserActivity;

public class TDBFileManagerActivity extends FileBrowserActivity {

    @Override
    public void registerActivity() {
        activity = this;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Runs ahead of super.onCreate so that activity is already set when the inherited setup
        // executes.
        registerActivity();
        super.onCreate(icicle);
    }
}
