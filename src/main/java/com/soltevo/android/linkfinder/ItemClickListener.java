/*
 * Handles taps on list rows. In selection mode a tap toggles the row's path in the adapter's
 * selected map and redraws the list. Otherwise it records the tapped file on the activity and then
 * either opens the context menu or opens the file.
 */
package com.soltevo.android.linkfinder;

import android.view.View;
import android.widget.AdapterView;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.search.config.SearchConfig;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowser activity;

	ItemClickListener(FileBrowser activity) {
		this.activity = activity;
	}

	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The row id, not the position, is the index into the adapter's items; negative ids are
		// ignored.
		final int index = (int) id;
		if (index >= 0) {
			final ImageCache ic = (ImageCache) activity.fileAdapter.items.get(index);
			final String filePath = (String) ic.get("filepath");
			if (activity.fileAdapter.selectionMode) {
				// Selected items are keyed by path, so a path is held at most once and a second
				// tap removes it.
				if (activity.fileAdapter.selectedItems.containsKey(filePath)) {
					activity.fileAdapter.selectedItems.remove(filePath);
				} else {
					activity.fileAdapter.selectedItems.put(filePath, filePath);
				}
				activity.fileAdapter.notifyDataSetChanged();
			} else {
				activity.clickedFile = new File(filePath);
				if (activity.clickedFile != null) {
					// With clickOpensContextMenu on, a click opens the context menu instead of the file.
					// clickedFile is set before either branch.
					if (SearchConfig.clickOpensContextMenu && activity.activity != null && view != null) {
						activity.activity.openContextMenu(view);
					} else {
						FileUtils.openFile(activity.activity, activity.clickedFile.getPath());
					}
				}
			}
		}
	}
}
