/*
 * Handles the decline button of the licence dialog. It writes true under the bare preference key,
 * because the version is empty, then cancels all notifications and ends the process with
 * System.exit(0).
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.DialogInterface;

class DeclineClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final String prefKey;
	DeclineClickListener(Activity activity, String prefKey)
	{
		this.activity = activity;
		this.prefKey = prefKey;
	}

    @Override
	public void onClick(DialogInterface dialog1, int which1) {
		UiHelper.setVersionPreference (activity, "", prefKey);
	    NotificationHelper.cancelAllNotifications(activity);
	    System.exit(0);
	}	
}
