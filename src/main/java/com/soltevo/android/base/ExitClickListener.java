package com.soltevo.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Handles the exit button of UiHelper.showHtmlMessageDialog. It cancels the dialog, then finishes
 * the parent activity when one exists, or otherwise the activity itself.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;
	private final Activity activity;
	
	ExitClickListener(AlertDialog dialog, Activity activity)
	{
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog1, int which) {
		dialog.cancel();
		if (activity.getParent()!=null)
		{
			activity.getParent().finish();
		} else
		{
			activity.finish();
		}
	}
}
