/*
 * On a button press, turns off the promptOpenFile preference and then opens the file at path,
 * through a chooser when external is set and directly otherwise.
 */
package com.soltevo.android.td.lib;

class OpenFileClickListener implements android.content.DialogInterface.OnClickListener {

    private final android.app.Activity activity;
    private final boolean external;
    private final String path;

    OpenFileClickListener(android.app.Activity activity, boolean external, String path) {
        this.activity = activity;
        this.external = external;
        this.path = path;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        // The preference is switched off before either open call runs, so it stays off whichever
        // branch is taken.
        com.soltevo.android.base.UiHelper.disablePreference(this.activity, "promptOpenFile");
        if (this.external) {
            com.soltevo.android.base.FileUtils.openWithChooser(this.activity, this.path);
        } else {
            com.soltevo.android.base.FileUtils.openFile(this.activity, this.path);
        }
    }
}
