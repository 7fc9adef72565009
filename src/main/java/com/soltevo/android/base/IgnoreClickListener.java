package com.soltevo.android.base;

import android.content.DialogInterface;

/**
 * Leaves the click to the dialog's default dismissal.
 */
class IgnoreClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
