package com.soltevo.android.base;

import android.content.Context;

/**
 * Process-wide access to one MimeTypeRegistry, so the MIME table is parsed only once.
 */
public class FileNameHelper {

	private static MimeTypeRegistry registry;

	/**
	 * Builds the shared registry if it does not exist yet. The application context is kept, not
	 * the caller's activity.
	 */
	public static synchronized void init(Context context) {
		if (registry == null)
			registry = new MimeTypeRegistry(context.getApplicationContext());
	}

	/**
	 * The shared registry, built on first use.
	 */
	public static MimeTypeRegistry getInstance(Context context) {
		init(context);
		return registry;
	}

	public static MimeTypeRegistry getRegistry(Context context) {
		return getInstance(context);
	}
}
