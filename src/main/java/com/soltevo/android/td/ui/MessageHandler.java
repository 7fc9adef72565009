/*
 * Handles messages for NewDownloadActivity, reading a message_type integer from the data bundle.
 * Type 9 shows an agreement dialog built from the bundle's title, body and license. Type 10 shows
 * a settings hint toast and then processes the intent data that onCreate held back. Type 1025 and
 * any other type do nothing.
 */
package com.soltevo.android.td.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.base.UiHelper;

class MessageHandler extends Handler {

	final NewDownloadActivity host;

	MessageHandler(NewDownloadActivity host) {
		super();
		this.host = host;
	}

	@Override
	public synchronized void handleMessage(Message msg) {

		Bundle bundle = msg.getData();

		Integer messageType = (Integer) bundle.get("message_type");
		// A bundle without message_type yields null, and every branch checks for null before
		// unboxing.
		if (null != messageType && messageType == 9) {
			UiHelper.showAgreeDialog((String) bundle.get("title"),
					(String) bundle.get("body"), (String) bundle.get("license"),
					host.activity, host.appName, getClass().getPackage().getName(), this);
		} else if (messageType != null
				&& messageType == 1025) {

		} else if (messageType != null
				&& messageType == 10) {
			UiHelper.showTopShortToast(
					host.activity,
					host.activity.getResources().getString(
							StringIds.seeSettings));

			// Handle the intent data that onCreate kept back
			if (host.pendingUri != null
					|| host.pendingExtras !=null)
				host.handleIntentData(host.pendingUri,
						host.pendingExtras);

		}

	}

}
