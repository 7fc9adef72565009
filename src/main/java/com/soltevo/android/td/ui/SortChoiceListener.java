/*
 * Passes the chosen sort field index to HistoryFragment.showOrderDialog, then cancels the choice
 * dialog.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;

class SortChoiceListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HistoryFragment.showOrderDialog(which);
		dialog.cancel();
	}

}
