/*
 * Copies every checked-state change of the don't-show-again checkbox into the controller's
 * setDontShowAgain; a setChecked call that changes the state also triggers it.
 */
package com.soltevo.android.base;

import android.widget.CompoundButton;

class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
    final PageDialog dialog;

    DontShowAgainListener( PageDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.owner.setDontShowAgain(isChecked);
    }
}
