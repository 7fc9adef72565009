/*
 * Shows a toast with the given text, duration and gravity, at zero x and y offset.
 * UiHelper.showToastWithGravity posts it to the main looper, so it runs on the UI thread.
 */
package com.soltevo.android.base;

import android.content.Context;
import android.widget.Toast;

class GravityToastRunnable implements Runnable {
	private final int gravity;
	private final Context context;
	private final String text;
	private final int duration;
	
	GravityToastRunnable(Context context, String text, int duration, int gravity)
	{
		this.context =  context;
		this.text = text;
		this.duration = duration;
		this.gravity = gravity;
	}
	
	@Override
	public void run()
	{
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
