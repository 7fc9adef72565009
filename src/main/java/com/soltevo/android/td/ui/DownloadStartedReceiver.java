/*
 * Broadcast receiver that, on each download-started broadcast, logs it under the owner's tag and
 * keeps the owner's UI timer going through ensureTimerRunning. The intent's contents are not read.
 */
package com.soltevo.android.td.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltevo.android.base.UiHelper;

class DownloadStartedReceiver extends BroadcastReceiver {
    final DownloadActivity owner;

    DownloadStartedReceiver(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UiHelper.logDebug(owner.logTag, "Receive download started broadcast");
        owner.ensureTimerRunning();
    }
}
