/*
 * Runnable that shows a stored message as a long toast at the bottom.
 */
package com.soltevo.android.base;

import android.content.Context;

class ToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	ToastRunnable(final Context context, final String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		// Appending an empty string turns a null message into "null".
		UiHelper.showBottomLongToast(context, message + "");
	}

}
