/*
 * Runs on the main thread after loading, applies the highlight spans to the viewer's text and
 * closes its progress dialog; errors are only printed.
 */
package com.soltevo.android.linkfinder;

class TextLoadDoneRunnable implements Runnable {
	final TextLoaderRunnable loader;

	TextLoadDoneRunnable(TextLoaderRunnable loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			loader.viewer.applySpans();
			loader.viewer.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
