/*
 * Receives search events as messages whose bundle holds an Integer "message_type" and updates the
 * activity on this handler's thread. Type 1016 refreshes the list, switches the search button to a
 * cancel icon and disables input. Type 1017 does a final refresh and reverses those changes. Type
 * 1022 only refreshes, 1023 adds one found file as a row, and 10 parses the last input again and
 * handles its URL. A message with no type, type 2, or any other type does nothing.
 */
package com.soltevo.android.linkfinder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.search.config.SearchConfig;

class SearchHandler extends Handler {
	final FileBrowser activity;

	SearchHandler(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public synchronized void handleMessage(final Message msg) {
		final Bundle bundle = msg.getData();
		Integer msgType = (Integer) bundle.get("message_type");
		if (msgType != null) {
			if (msgType.intValue() == 2) {
				// progress messages need no handling here
			} else if (msgType.intValue() == 1016) {
				// Skipped while the activity is finishing, so the views of a closing screen are
				// left alone.
				if (!activity.isFinishing()) {
					activity.refreshList(false);
					activity.searchButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
					activity.disableSearchInput();
				}
			} else if (msgType.intValue() == 1017) {
				UiHelper.logDebug("SearchFileManager", "EVENT_SEARCH_FINISH");
				if (!activity.isFinishing()) {
					activity.refreshList(true);
					activity.searchButton.setBackgroundResource(android.R.drawable.ic_menu_search);
					activity.enableSearchInput();
				}
			} else if (msgType.intValue() == 1022) {
				if (!activity.isFinishing()) {
					activity.refreshList(false);
				}
			} else if (msgType.intValue() == 1023) {
				if (!activity.isFinishing()) {
					String file = (String) bundle.get("file");

					UiHelper.logDebug("SearchFileManager", "Add file: " + file);

					// Each found file becomes one list row. "filepath" holds the path, and the
					// other keys are set empty only when the matching column is on.
					ImageCache imgCache = new ImageCache();

					imgCache.put("filepath", file);
					if (SearchConfig.showSizeColumn) {
						imgCache.put("filesize", "");
					}
					if (SearchConfig.showDateColumn) {
						imgCache.put("filedate", "");
					}
					if (SearchConfig.showExtraColumn) {
						imgCache.put("fileextra", "");
					}

					// The adapter is not notified here, so the new row appears once a list refresh
					// runs.
					activity.fileAdapter.items.add(imgCache);
				}
			} else if (msgType.intValue() == 10) {
				// Needs lastUri or lastBundle; parseInput gets both, and either one may be null.
				if (activity.lastUri != null || activity.lastBundle != null){
					activity.parseInput(activity.lastUri, activity.lastBundle);
					activity.handleUrlInput(FileBrowser.inputUrl, activity.activity, false, true);
				}
			}
		}
	}
}
