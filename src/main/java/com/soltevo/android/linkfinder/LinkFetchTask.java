/*
 * Gets the links for the shared input URL in the background and then starts the scan. It marks the
 * activity as searching and clears the previous link list and results. It then fills
 * FileBrowser.allFiles either from page content already held or by fetching the URL. An
 * AppException posts the login dialog to the main thread, and any other exception shows an error
 * toast. onPostExecute clears the searching flag, reports when nothing was found without a
 * failure, and calls startScan in every case.
 */
package com.soltevo.android.linkfinder;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.base.AppException;
import com.soltevo.android.base.StringPair;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources.StringResources;
import com.soltevo.android.search.LinkFetcher;
import com.soltevo.android.search.config.SearchConfig;

class LinkFetchTask extends AsyncTask<Void, Void, Void> {
	final FileBrowser activity;
	/**
	 * Credentials passed on to the fetch; LinkFetchLauncher sets them before execute.
	 */
	public StringPair credentials;
	/**
	 * Set in either catch, so onPostExecute adds no "no URLs" toast on top of the error.
	 */
	private boolean failed;

	LinkFetchTask(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		activity.searching = true;
		// Rebuilds the options menu so it can reflect the searching flag just set.
		activity.supportInvalidateOptionsMenu();

		if (FileBrowser.allFiles != null)
			FileBrowser.allFiles.clear();
		if (activity.results != null)
			activity.results.clear();

		try {
			// Page content already held is parsed directly. Otherwise links are fetched from the
			// URL using the user agent and the credentials.
			if (activity.htmlContents != null) {
				FileBrowser.allFiles = LinkFetcher.fetchLinksFromPage(activity, FileBrowser.inputUrl, activity.htmlContents);
			} else {
			FileBrowser.allFiles = LinkFetcher.fetchLinks(activity, FileBrowser.inputUrl, FileBrowser.handler, SearchConfig.userAgent, credentials, activity.sendCookies);
			}
		} catch (AppException e) {
			failed = true;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new AuthDialogRunnable(this));
		} catch (final Exception e) {
			failed = true;
			e.printStackTrace();
			UiHelper.showCenterLongToast(activity.activity, activity.getResources().getString(StringResources.errorWhileGettingLinks) + ": " + e);
		}

		// Logs the link count, or null when the list is missing or empty.
		UiHelper.logDebug("SearchFileManager", "Got Links: " + (FileBrowser.allFiles != null && !FileBrowser.allFiles.isEmpty() ? FileBrowser.allFiles.size() : null));
		return null;
	}

	protected void onPostExecute(final Void result) {
		activity.searching = false;
		if ((FileBrowser.allFiles == null || FileBrowser.allFiles.isEmpty()) &&!failed) {
			UiHelper.showCenterLongToast(activity.activity, activity.getResources().getString(StringResources.noURLsFound));
		}
		// The scan starts even after a failure and works on whatever allFiles holds.
		activity.startScan();
	}
}
