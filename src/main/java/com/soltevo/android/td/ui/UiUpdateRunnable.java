/*
 * Runs on the main thread after a ContentDispositionRunnable lookup and shows the resolved file
 * name and a formatted size. Each update is skipped when its view is unbound or its value is
 * missing.
 */
package com.soltevo.android.td.ui;

import com.soltevo.android.base.FormatUtils;

class UiUpdateRunnable implements Runnable {

	final ContentDispositionRunnable task;

	UiUpdateRunnable(ContentDispositionRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.host.localPathField != null
				&& task.host.download != null
				&& task.host.download.fileName != null) {
			task.host.localPathField.setText(task.host.download.fileName);
		}

		// A zero or negative length shows no size and keeps the previous text.
		if (task.host.sizeView != null
				&& task.host.download != null
				&& task.host.download.contentLength >0)
			task.host.sizeView.setText("Size: "
					+ FormatUtils.formatSize(task.host.download.contentLength));
	}

}
