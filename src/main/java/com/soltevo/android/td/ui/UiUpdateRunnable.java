package com.soltevo.android.td.ui;

import com.soltevo.android.base.FormatUtils;

class UiUpdateRunnable implements Runnable {

	final ContentDispositionRunnable task;

	UiUpdateRunnable(ContentDispositionRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Each view is updated only when it is bound and its value is present, because the dialog
		// may not be shown yet. A size of zero or less is never displayed.
		if (task.activity.localPathField != null
				&& task.activity.download != null
				&& task.activity.download.fileName != null) {
			task.activity.localPathField.setText(task.activity.download.fileName);
		}

		if (task.activity.sizeView != null
				&& task.activity.download != null
				&& task.activity.download.contentLength >0)
			task.activity.sizeView.setText("Size: "
					+ FormatUtils.formatSize(task.activity.download.contentLength));
	}

}
