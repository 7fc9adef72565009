/*
 * A click listener that calls the controller's openLink on every click, whichever view was
 * clicked.
 */
package com.soltevo.android.base;

import android.view.View;

class LinkListener implements View.OnClickListener {
    final PageDialog dialog;

    LinkListener(PageDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.owner.openLink();
    }
}
