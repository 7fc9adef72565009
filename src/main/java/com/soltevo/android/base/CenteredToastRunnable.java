/*
 * UiHelper.postCenteredToast posts this runnable to a caller's handler. When run, it shows a long
 * centred toast through UiHelper.showToastWithGravity, which posts again to the main looper.
 */
package com.soltevo.android.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class CenteredToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	CenteredToastRunnable(Context context, String message)
	{
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		UiHelper.showToastWithGravity(context, message, Gravity.CENTER, Toast.LENGTH_LONG);
	}
}
