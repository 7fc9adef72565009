/*
 * Runs the scan in the background. It marks the activity as searching, resumes the search, starts
 * the time listener, clears the shared text matches and, when an input URL is set, filters the
 * results. Afterwards it clears the flag, stops the timer and pauses the search.
 */
package com.soltevo.android.linkfinder;

import android.os.AsyncTask;

import com.soltevo.android.base.UiHelper;

class ScanTask extends AsyncTask<Void, Void, Void> {
	final FileBrowser activity;

	ScanTask(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		activity.searching = true;
		activity.resumeSearch();
		UiHelper.logDebug("SearchFileManager", "Finished scanning...");

		activity.startTimeListener();

		FileBrowser.textMatches.clear();
		if (FileBrowser.inputUrl != null)
			activity.filterResults();

		return null;
	}

	protected void onPostExecute(final Void result) {
		activity.searching = false;
		activity.stopTimer();
		activity.pauseSearch();
	}
}
