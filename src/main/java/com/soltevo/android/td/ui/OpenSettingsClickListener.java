/*
 * Forwards a view click to the owner's openSettings and keeps no state of its own.
 */
package com.soltevo.android.td.ui;

import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {

	final DownloadActivity owner;

	OpenSettingsClickListener(DownloadActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.openSettings();
	}

}
