/*
 * Confirm button for stopping the current download. It asks ConnectionHelper to pause or cancel
 * DownloadActivity.currentDownload, depending on the flag given at construction, using the passed
 * activity as context, and then tells the user the download is stopping.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.lib.ConnectionHelper;

class StopDownloadDialogListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    /**
     * Fixed per listener: true makes this a pause button, false a cancel button.
     */
    private final boolean pauseOnStop;
    private final Activity activity;

    StopDownloadDialogListener(DownloadActivity owner, boolean pauseOnStop, Activity activity) {
        this.owner = owner;
        this.pauseOnStop = pauseOnStop;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With pauseOnStop set, a pause action is sent; otherwise sendCancelAction sends the
        // service's cancel action. Both paths show the same stopping toast.
        if (pauseOnStop) {
            ConnectionHelper.sendPauseAction(activity, DownloadActivity.currentDownload);
        } else {
            ConnectionHelper.sendCancelAction(activity, DownloadActivity.currentDownload);
        }
        // The toast uses the owner's application context, not the passed activity.
        UiHelper.showBottomShortToast(owner.getApplicationContext(), owner.getResources().getString(StringIds.StoppingDownload));
    }
}
