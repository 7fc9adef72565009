/*
 * Dialog button listener whose onClick does nothing at all.
 */
package com.soltevo.android.td.lib;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(android.content.DialogInterface dialogInterface, int which) {
    }
}
