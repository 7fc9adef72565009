/*
 * Confirms a clear-all dialog. With no selection mode active it acts on the whole history,
 * otherwise only on the selected items. The checkbox picks deleteAll or deleteSelected over
 * clearAll or removeSelected.
 */
package com.soltevo.android.td.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.soltevo.android.config.MenuAction;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {

	private final MenuAction action;
	private final CheckBox checkBox;

	ClearAllConfirmListener(MenuAction action, CheckBox checkBox) {
		this.action = action;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any action other than CLEARALL makes the click do nothing.
		if (action == MenuAction.CLEARALL) {
			if (!HistoryFragment.adapter.selectionMode) {
				if (checkBox.isChecked())
					HistoryFragment.deleteAll();
				else
					HistoryFragment.clearAll();
			} else {
				if (checkBox.isChecked()) {
					HistoryFragment.deleteSelected();
				} else {
					HistoryFragment.removeSelected();
				}
			}
		}
	}

}
