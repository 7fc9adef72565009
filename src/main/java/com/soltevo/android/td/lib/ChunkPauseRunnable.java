package com.soltevo.android.td.lib;

class ChunkPauseRunnable implements Runnable {

    final Download download;
    private final int index;

    ChunkPauseRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    public void run() {
        // Asks the chunk at index to stop for a pause; an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        this.download.downloaders[this.index].pauseTransfer();
    }
}
