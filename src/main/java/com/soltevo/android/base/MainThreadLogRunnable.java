/*
 * UiHelper.appendToLog runs this on a new background thread. Its only work is to post a new
 * LogTask, built from this runnable and the tag, message and colour, to the main looper's queue.
 */
package com.soltevo.android.base;

import android.os.Handler;
import android.os.Looper;

class MainThreadLogRunnable implements Runnable {
	private final String tag;
	private final String message;
	private final int color;

	MainThreadLogRunnable(final String tag, final String message, int color) {
		this.tag = tag;
		this.message = message;
		this.color = color;
	}

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(
				new LogTask(this, tag, message, color));

	}
}
