/*
 * A click listener that moves its PageDialog back one page through previous on every click.
 */
package com.soltevo.android.base;

import android.view.View;

class PreviousListener implements View.OnClickListener {
    final PageDialog dialog;

    PreviousListener( PageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) { dialog.previous(); }
}
