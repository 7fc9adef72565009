/*
 * OK-button listener for UiHelper.showAgreeDialog. It forwards the stored activity, key, version
 * name and handler to UiHelper.startUpdate, which calls VersionNotice.suppressVersionNotice and
 * then sends the handler a message of type 10.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

class UpdateClickListener implements DialogInterface.OnClickListener {
	    private final Activity activity;
    private final String app_ini_name;
    private final String versionname;
    private final Handler handler;
    
    UpdateClickListener(Activity activity, String app_ini_name, String versionname, Handler handler) {
	    this.activity=activity;
	    this.app_ini_name=app_ini_name;
	    this.versionname=versionname;
	    this.handler = handler;
	}
	
    @Override
	public void onClick(DialogInterface dialog, int which) {
	    UiHelper.startUpdate(activity, app_ini_name, versionname, handler);
	}

}
