package com.soltevo.android.linkfinder;

import com.soltevo.android.base.StringPair;

/**
 * Each run starts a new LinkFetchTask that carries the given link filter.
 */
class ScanLauncher implements Runnable {
	final FileBrowser activity;
	private final StringPair linkInfo;

	ScanLauncher(FileBrowser activity, StringPair linkInfo) {
		this.activity = activity;
		this.linkInfo = linkInfo;
	}

	@Override
	public void run() {
		final LinkFetchTask task = new LinkFetchTask(activity);
		task.filter = this.linkInfo;
		task.execute();
	}
}
