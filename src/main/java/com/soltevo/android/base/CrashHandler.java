package com.soltevo.android.base;

/**
 * Exceptions from threads whose names start with "AdWorker" are logged and dropped. All others go
 * to the handler that was the default before this one.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	final BaseActivity activity;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	CrashHandler(final BaseActivity context,
			final Thread.UncaughtExceptionHandler defaultHandler) {
		this.activity = context;
		this.defaultHandler = defaultHandler;
	}

	// Called if we encounter an unhandled and uncaught exception.
	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		if (t.getName().startsWith("AdWorker")) {
			// Exceptions from AdMob worker threads are only logged.
			UiHelper.logDebug("ADMOB", "AdWorker thread thrown an exception."
					+ e);
		} else {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(t, e);
			} else {
				// With no previous handler, the exception is rethrown wrapped, from inside the
				// handler itself.
				throw new RuntimeException("No default uncaught exception handler.", e);
			}
		}
	}
}
