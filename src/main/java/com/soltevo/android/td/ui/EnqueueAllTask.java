package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Background step of "Reset/Enqueue all": every download in the list that is not running or in
 * a transitional state is reset and queued, then the list is redrawn on the main thread.
 */
class EnqueueAllTask implements Runnable {

    @Override
    public void run() {
        if (QueueFragment.adapter == null)
            return;
        for (int i = 0; i < QueueFragment.adapter.getCount(); i++) {
            QueueFragment.enqueueDownloadAt(i, true);
        }
        new Handler(Looper.getMainLooper()).post(new RefreshListRunnable());
    }
}
