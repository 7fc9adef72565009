/*
 * Handles the accept button of the licence dialog from UiHelper.showLicenseDialog. It stores false
 * under the preference key, so the cancel check that reads that key no longer exits the app. When
 * a handler was given, it is then sent a message of type 10.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

class AcceptClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final String prefKey;
	private final Handler handler;
	
	AcceptClickListener (Activity activity, String prefKey, Handler handler)
	{
		this.activity = activity;
		this.prefKey = prefKey;
		this.handler = handler;
	}
	
    @Override
	public void onClick(DialogInterface dialog1, int which1) {
	    UiHelper.disablePreference(activity, prefKey);
		if (handler != null)
			UiHelper.sendMessage(handler, 10);
	    return;
	}
}
