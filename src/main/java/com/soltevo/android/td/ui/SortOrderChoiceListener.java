package com.soltevo.android.td.ui;

import android.content.DialogInterface;

class SortOrderChoiceListener implements DialogInterface.OnClickListener {

	private final int selectedIndex;

	SortOrderChoiceListener(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 (ascending) sets sortDescending, the descending flag, to false and 1 (descending)
		// sets it to true. Any other index keeps the previous value for applySort.
		switch (which) {
		case 0:
			HistoryFragment.sortDescending = false;
			break;
		case 1:
			HistoryFragment.sortDescending = true;
			break;
		default:
			break;
		}

		HistoryFragment.applySort(selectedIndex, HistoryFragment.sortDescending);

		dialog.cancel();
	}

}
