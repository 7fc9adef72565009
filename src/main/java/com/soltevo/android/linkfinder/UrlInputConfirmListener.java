/*
 * Takes the URL typed in the input dialog, stores it as the shared input URL and hands it to the
 * activity; any exception is printed and shown in a short toast with its message.
 */
package com.soltevo.android.linkfinder;

import android.content.DialogInterface;
import android.widget.EditText;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources.StringResources;

class UrlInputConfirmListener implements DialogInterface.OnClickListener {
	final FileBrowser activity;
	private final EditText input;

	UrlInputConfirmListener(FileBrowser activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	public void onClick(final DialogInterface dialog, final int whichButton) {
		try {
			// Appending "" turns the editable text into a plain String.
			FileBrowser.inputUrl = input.getText() + "";
			activity.handleUrlInput(FileBrowser.inputUrl, activity.activity, false, true);
		} catch (final Exception e) {
		  e.printStackTrace();
			UiHelper.showBottomShortToast(activity.activity, activity.activity.getResources().getString(StringResources.failureGetUrl) + ": " + e.getMessage());
		}
	}
}
