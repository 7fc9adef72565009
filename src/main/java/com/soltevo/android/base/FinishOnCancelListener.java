/*
 * Cancel listener for the dialog from UiHelper.showAgreeDialog. On cancel it finishes the parent
 * activity if there is one, or otherwise the activity itself.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	private final Activity activity;

	FinishOnCancelListener (Activity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.getParent()!=null)
		{
			activity.getParent().finish();
		} else
		{
			activity.finish();
		}

	}
	
}
