/*
 * Handles the positive button of the dialog from UiHelper.showHtmlMessageDialog. It cancels that
 * dialog, then passes the activity, key, name and handler on to UiHelper.startDownload, which
 * resets a version flag and sends the handler message type 8.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

class AgreeClickListener implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;
	private final Activity activity;
	private final String app_ini_name;
	private final String appName;
	private final Handler handler;
	
	AgreeClickListener(AlertDialog dialog, Activity activity, String app_ini_name, String appName, Handler handler)
	{
		this.dialog = dialog;
		this.activity = activity;
		this.app_ini_name = app_ini_name;
		this.appName = appName;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialogo, int which) {
		// The stored dialog is cancelled, not the one passed to onClick.
		dialog.cancel();
		UiHelper.startDownload(activity, app_ini_name, appName, handler);
	}
}
