/*
 * A dialog click listener that does nothing, for buttons whose click needs no action.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
