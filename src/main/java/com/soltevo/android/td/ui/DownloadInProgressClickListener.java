/*
 * Click handler that only tells the user a download is already running, with a long toast at the
 * top built from the downloadIsInProgress string. It starts nothing.
 */
package com.soltevo.android.td.ui;

import android.view.View;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;

class DownloadInProgressClickListener implements View.OnClickListener {
    final DownloadActivity owner;

    DownloadInProgressClickListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        UiHelper.showTopLongToastCopy(owner.activity, owner.activity.getResources().getString(StringIds.downloadIsInProgress));
    }
}
