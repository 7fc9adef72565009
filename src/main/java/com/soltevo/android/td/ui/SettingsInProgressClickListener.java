/*
 * Any click shows a long toast at the top with the download-in-progress text. It uses the owner's
 * activity as the context and the owner's resources for the string.
 */
package com.soltevo.android.td.ui;

import android.view.View;

import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.base.UiHelper;

class SettingsInProgressClickListener implements View.OnClickListener {

	final DownloadActivity owner;

	SettingsInProgressClickListener(DownloadActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		UiHelper.showTopLongToastCopy(owner.activity, owner.getResources().getString(StringIds.downloadIsInProgress));
	}

}
