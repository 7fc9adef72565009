package com.soltevo.android.linkfinder;

import com.soltevo.android.base.StringPair;

/**
 * Each run starts a new LinkFetchTask that carries the given credentials.
 */
class LinkFetchLauncher implements Runnable {
	final FileBrowser activity;
	private final StringPair credentials;

	LinkFetchLauncher(FileBrowser activity, StringPair credentials) {
		this.activity = activity;
		this.credentials = credentials;
	}

	@Override
	public void run() {
		final LinkFetchTask task = new LinkFetchTask(activity);
		task.credentials = this.credentials;
		task.execute();
	}
}
