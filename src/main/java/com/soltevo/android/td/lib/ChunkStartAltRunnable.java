package com.soltevo.android.td.lib;

class ChunkStartAltRunnable implements Runnable {

    final Download download;
    private final int index;

    ChunkStartAltRunnable(Download download, int index) {
        this.download = download;
        this.index = index;
    }

    public void run() {
        // Starts the chunk at index; an out-of-range index throws ArrayIndexOutOfBoundsException.
        this.download.downloaders[this.index].start(true);
    }
}
