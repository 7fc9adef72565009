/*
 * Reads the viewer's file from the filesystem into the shared content field on a worker thread. It
 * then posts TextLoadDoneRunnable to the main looper, so the spans are applied on the UI thread.
 */
package com.soltevo.android.linkfinder;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.config.StorageType;

class TextLoaderRunnable implements Runnable {
	final TextViewerActivity viewer;

	TextLoaderRunnable(TextViewerActivity viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		TextViewerActivity.content = FileUtils.readTextSource(viewer.hostActivity, TextViewerActivity.filePath, StorageType.FILESYSTEM, 0);

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new TextLoadDoneRunnable(this));
	}
}
