package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Passes view clicks on to onGoClicked, the same as ToggleClickListener.
 */
class ActionToggleListener implements View.OnClickListener {
    final DownloadActivity owner;

    ActionToggleListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onGoClicked();
    }
}
