/*
 * Passes context menu creation for a view on to the activity's buildContextMenu, so that method
 * decides what the menu holds.
 */
package com.soltevo.android.linkfinder;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuListener implements View.OnCreateContextMenuListener {
	final FileBrowser activity;

	ContextMenuListener(FileBrowser activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		activity.buildContextMenu(menu, v, menuInfo);
	}
}
