package com.soltevo.android.base;

/**
 * Runs on the main looper and appends one colored entry to UiHelper.logView. The view is checked
 * again here, since it may have been cleared after the entry was queued.
 */
class LogTask implements Runnable {
	final MainThreadLogRunnable owner;
	private final String tag;
	private final String message;
	private final int color;

	LogTask(MainThreadLogRunnable owner, String tag, String message, int color) {
		this.owner = owner;
		this.tag = tag;
		this.message = message;
		this.color = color;
	}

	@Override
	public void run() {
		if (UiHelper.logView != null)
			UiHelper.appendColoredLog(tag, message, color);
	}
}
