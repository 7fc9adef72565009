package com.soltevo.android.td.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltevo.android.base.UiHelper;

/**
 * On a download-list-updated broadcast, rebuilds the queue list so added or removed downloads
 * show up.
 */
class QueueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UiHelper.logDebug(QueueFragment.logTag, "Receive download list updated broadcast");
        QueueFragment.updateList();
    }
}
