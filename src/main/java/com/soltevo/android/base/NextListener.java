/*
 * A click listener that moves its PageDialog forward one page through next on every click.
 */
package com.soltevo.android.base;

import android.view.View;

class NextListener implements View.OnClickListener {
    final PageDialog dialog;

    NextListener( PageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.next();
    }
}
