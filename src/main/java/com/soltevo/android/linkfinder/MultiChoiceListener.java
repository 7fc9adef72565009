/*
 * Reacts to ticks in the file type multi-choice dialog. Item 0 works as select-all: ticking or
 * unticking it sets every other entry in typeChecked and in the dialog's list to the same state.
 * Each tick then records the label, applies the type filter, dims the type view's background for
 * any item except 0, refreshes the filter header and toggles the search.
 */
package com.soltevo.android.linkfinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final FileBrowser activity;
	private final CharSequence[] items;

	MultiChoiceListener(FileBrowser activity, CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (which == 0) {
			// Starts at 1, so the dialog keeps handling item 0's own state.
			for (int j = 1; j < FileBrowser.typeChecked.length; j++) {
				FileBrowser.typeChecked[j] = isChecked;
				((AlertDialog) dialog).getListView().setItemChecked(j, isChecked);
			}
		}
		// The label is updated on unticking as well as on ticking.
		FileBrowser.allFilesLabel = items[which] + "";
		activity.applyTypeFilter(items[which] + "", isChecked);
		if (which > 0) {
			// Keeps the original background once, so choosing item 0 can restore it. Any other item
			// shows a copy at alpha 50 of 255.
			if (activity.selectedBackground == null)
				activity.selectedBackground = activity.searchTypeView.getBackground();
			Drawable background = activity.selectedBackground.getConstantState().newDrawable();
			background.setAlpha(50);
			activity.searchTypeView.setBackgroundDrawable(background);
		} else {
			if (activity.selectedBackground != null) {
				activity.searchTypeView.setBackgroundDrawable(activity.selectedBackground);
			}
		}
		activity.updateFilterHeader();
		activity.toggleSearch();
	}
}
