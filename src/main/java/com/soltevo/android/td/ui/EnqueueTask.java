package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.AdapterView;

/**
 * Background step of the context menu's Enqueue: resets and queues the download at the menu's
 * position, then redraws the list on the main thread.
 */
class EnqueueTask implements Runnable {

    private final AdapterView.AdapterContextMenuInfo info;

    EnqueueTask(AdapterView.AdapterContextMenuInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        QueueFragment.enqueueDownloadAt(info.position, true);
        new Handler(Looper.getMainLooper()).post(new RefreshListRunnable());
    }
}
