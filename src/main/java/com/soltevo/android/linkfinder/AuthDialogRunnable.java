/*
 * Shows the activity's login dialog for the shared input URL once posted to the main thread.
 */
package com.soltevo.android.linkfinder;

class AuthDialogRunnable implements Runnable {
	final LinkFetchTask task;

	AuthDialogRunnable(LinkFetchTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showAuthDialog(FileBrowser.inputUrl);
	}
}
