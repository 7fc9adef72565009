/*
 * Handles the OK click. When the don't-show box is checked and owner.showHelp is true, it first
 * shows the seeSettingsHelp string as a toast, then dismisses the dialog.
 */
package com.soltevo.android.base;

import android.view.View;

class OkListener implements View.OnClickListener {
    final PageDialog dialog;

    OkListener( PageDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if ( dialog.owner.dontShowCheckBox.isChecked() && dialog.owner.showHelp )
        {
            String showString = dialog.owner.activity.getResources().
                    getString( StringResources.seeSettingsHelp );
            UiHelper.showBottomShortToast( dialog.owner.activity.getApplicationContext(), showString );
        }
        // A failure while dismissing is dropped, so onClick never throws from here.
        try {
            dialog.dismiss();
        } catch ( Exception ex) {}
    }
}
