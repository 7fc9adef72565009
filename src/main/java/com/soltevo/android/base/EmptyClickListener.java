/*
 * Button listener that does nothing, so a click only closes the dialog.
 */
package com.soltevo.android.base;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
