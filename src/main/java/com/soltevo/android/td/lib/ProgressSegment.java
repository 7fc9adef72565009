package com.soltevo.android.td.lib;

/**
 * One bar segment of SegmentedDownloadProgressBar: the bytes from start to position of a file of
 * total bytes.
 */
public class ProgressSegment {

    public final long start;
    public final long position;
    public final long total;

    public ProgressSegment(long start, long position, long total) {
        this.start = start;
        this.position = position;
        this.total = total;
    }
}
