package com.soltevo.android.td.ui;

import android.os.Handler;
import android.os.Looper;

import com.soltevo.android.base.ImageCache;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;

/**
 * Background step of "Enqueue/Start selected": the selected downloads are reset and queued, the
 * queue is started, and the list is redrawn on the main thread.
 */
class EnqueueSelectedTask implements Runnable {

    @Override
    public void run() {
        if (QueueFragment.adapter == null)
            return;
        for (int i = 0; i < QueueFragment.adapter.getCount(); i++) {
            ImageCache item = (ImageCache) QueueFragment.adapter.getItem(i);
            Download download = (Download) item.get("download");
            if (QueueFragment.adapter.selectedIds.containsKey(download.seqId))
                QueueFragment.enqueueDownloadAt(i, true);
        }
        ConnectionHelper.startAutoService(QueueFragment.activity, false, true);
        new Handler(Looper.getMainLooper()).post(new RefreshListRunnable());
    }
}
