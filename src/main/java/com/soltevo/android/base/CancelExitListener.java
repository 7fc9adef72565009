package com.soltevo.android.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Exits only when prefKey is unset or true (the licence was not accepted). Any other cancel just
 * closes the dialog.
 */
class CancelExitListener implements DialogInterface.OnCancelListener {
	private final Activity activity;
	private final String prefKey;
	CancelExitListener (Activity activity, String prefKey)
	{
		this.activity = activity;
		this.prefKey = prefKey;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		if (UiHelper.getBooleanPref(activity, prefKey))
		{
        		NotificationHelper.cancelAllNotifications(activity);
        		System.exit (0);
		}
	
	}

}
