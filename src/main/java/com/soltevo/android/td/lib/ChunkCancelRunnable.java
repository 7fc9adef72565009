package com.soltevo.android.td.lib;

class ChunkCancelRunnable implements Runnable {

    final Download download;
    private final int index;

    ChunkCancelRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    public void run() {
        // index must be a valid slot in downloaders; that chunk is asked to stop for a cancel.
        this.download.downloaders[this.index].cancelTransfer();
    }
}
