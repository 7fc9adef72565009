package com.soltevo.android.td.lib;

/**
 * A saved range of a download, one row of the download_chunks table. Download reads it as
 * resumeStart, bytesEnd, receivedBytes and bytesStart; the database reads and writes the same
 * values as start, end, read and origStart (the START, END, READ and ORIGSTART columns).
 */
public class Chunk {

    public long resumeStart;
    public long bytesEnd;
    public long receivedBytes;
    public long bytesStart;

    public long start;
    public long end;
    public long read;
    public long origStart;

    /**
     * Arguments in column order: START, END, READ, ORIGSTART.
     */
    public Chunk(long resumeStart, long bytesEnd, long receivedBytes, long bytesStart) {
        this.start = resumeStart;
        this.end = bytesEnd;
        this.read = receivedBytes;
        this.origStart = bytesStart;
        initialize();
    }

    /**
     * Copies the column values into the names Download uses, so a chunk whose column fields were
     * changed reads the same from both sides.
     */
    public void initialize() {
        resumeStart = start;
        bytesEnd = end;
        receivedBytes = read;
        bytesStart = origStart;
    }
}
