/*
 * Handles the search key on the soft keyboard for the search field by hiding the keyboard and
 * toggling the activity's search.
 */
package com.soltevo.android.linkfinder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final FileBrowser activity;

	EditorActionListener(FileBrowser activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The search input's window token is used, so the keyboard is hidden for that field's
			// window.
			imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
			activity.toggleSearch();
			return true;
		} else {
			// Returning false leaves every other editor action to the default handling.
			return false;
		}
	}
}
