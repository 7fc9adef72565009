package com.soltevo.android.linkfinder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the stored query in step with the search box and updates the filter header; the query
 * cannot change while a search runs.
 */
class SearchTextWatcher implements TextWatcher {
	final FileBrowser activity;

	SearchTextWatcher(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String newText = s.toString();
		// Unchanged text, such as the restore below echoing back, is ignored.
		if (!activity.searchQuery.equals(newText)) {
			if (activity.searching) {
				activity.stopSearch();
				// Restores the box to the query the running search uses.
				s.replace(0, s.length(), activity.searchQuery);
			} else {
				activity.searchQuery = newText;
				activity.updateFilterHeader();
			}
		}
	}
}
