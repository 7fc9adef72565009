/*
 * The clicked view is not read, so every view wired to this listener triggers the same go action
 * on the owner.
 */
package com.soltevo.android.td.ui;

import android.view.View;

/**
 * Passes view clicks on to onGoClicked.
 */
class ToggleClickListener implements View.OnClickListener {
    final DownloadActivity owner;

    ToggleClickListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onGoClicked();
    }
}
