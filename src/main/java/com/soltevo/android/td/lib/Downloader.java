package com.soltevo.android.td.lib;

import android.content.Context;

import com.soltevo.android.base.ContentFile;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One HTTP connection of a Download. It asks for its range with an open-ended "bytes=start-"
 * header and writes what arrives into the target file, or into its own chunk file when chunk
 * splitting is on, until it has written byte bytesEnd. bytesEnd is inclusive, except for the last
 * slice, whose bytesEnd is the content length itself and which ends with the stream. A split may
 * lower bytesEnd while the thread runs.
 *
 * receivedBytes counts the bytes of the range already written, so bytesStart + receivedBytes is
 * the next byte to write. The parent Download is told of every step: onChunkStarted and
 * abortOverlappingChunks once the server accepted the range, onChunkCompleted when the range is
 * written, onChunkFailed on an error.
 */
public class Downloader extends Thread {

    public static String TAG = "Downloader";

    protected final String url;
    protected final String filePath;
    protected final Context context;
    protected final int bufferSize;
    protected final int index;
    protected final Download download;

    /** Set by Download when another downloader took over this range. */
    public volatile boolean aborted = false;
    /** The whole range is written. */
    public volatile boolean complete = false;
    /** The transfer loop has ended, for whatever reason. */
    public volatile boolean finished = false;
    /** The thread has ended; a pause waits for this. */
    public volatile boolean done = false;
    public volatile boolean started = false;
    /** Ended by a cancel request; a cancel waits for this. */
    public volatile boolean stopped = false;
    public volatile boolean hasError = false;
    /** The server accepted the request and data is being read. */
    public volatile boolean connected = false;
    /** Connecting, waiting for the response. */
    public volatile boolean connecting = false;
    /** The response length was read. */
    public volatile boolean sizeChecked = false;
    /** Opening and configuring the connection. */
    public volatile boolean settingUp = false;
    public int parentIndex = -1;

    public volatile long bytesStart;
    public volatile long bytesEnd;
    /** The position this downloader was created to start from. */
    public long resumeStart;
    public long startTime;
    public long updateTime;
    /** Offset of the last byte of the range held in the chunk file. */
    public volatile long lastByte;
    public long startByte;
    public volatile long currentByte;
    public volatile long endByte;
    public long progressStart;
    public volatile long progressPosition;
    /** Separate file for this range when chunk splitting is on, otherwise null. */
    public String chunkPath;

    private volatile long receivedBytes;
    private volatile boolean forceAbort = false;
    private boolean cancelRequested = false;
    private boolean pauseRequested = false;
    private boolean running = false;
    private final Object stateLock = new Object();
    private volatile HttpURLConnection connection;

    /**
     * resumeStart is where the transfer starts (bytesStart + receivedBytes on a resume); receivedBytes
     * is what an earlier run already wrote of this range.
     */
    public Downloader(String url, String filePath, Context context, long resumeStart, long bytesEnd,
                      long receivedBytes, int bufferSize, int index, long bytesStart, Download download) {
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.resumeStart = resumeStart;
        this.bytesEnd = bytesEnd;
        this.receivedBytes = receivedBytes;
        this.bufferSize = bufferSize;
        this.index = index;
        this.bytesStart = bytesStart;
        this.download = download;
        this.startByte = resumeStart;
        this.currentByte = resumeStart;
        this.endByte = bytesEnd;
        this.progressStart = bytesStart;
        this.progressPosition = bytesStart + receivedBytes;
        this.lastByte = receivedBytes - 1;
        if (!download.uploadMode && SettingsActivity.isEnableChunkSplitting(context)) {
            // Named by the range start, so a resumed range finds the file it wrote before.
            chunkPath = filePath + ".chunk" + bytesStart;
        }
    }

    @Override
    public void run() {
        synchronized (stateLock) {
            // A stop that came before the thread ran ends it at once.
            if (cancelRequested || pauseRequested || forceAbort) {
                markEnded();
                return;
            }
            running = true;
            started = true;
        }
        startTime = System.currentTimeMillis();
        updateTime = startTime;
        String failure = null;
        InputStream in = null;
        try {
            if (download.uploadMode) {
                upload();
            } else {
                in = transfer();
            }
        } catch (Throwable e) {
            if (!isStopRequested()) {
                if (e instanceof UnsupportedRangeException && (parentIndex >= 0 || download.singleConnection)) {
                    // The range is still held by the parent or the previous downloader of the
                    // chain, which gets the whole rest of the file, so this one just gives way.
                    UiHelper.logDebug(TAG + "(" + index + ")", "Range not supported, leaving range to the other downloader");
                    aborted = true;
                } else {
                    failure = e.getMessage() != null ? e.getMessage() : e.toString();
                    UiHelper.logError(TAG + "(" + index + ")", "Downloader failed: " + e);
                }
            }
        } finally {
            HttpUtils.disconnect(connection, in, null);
        }
        if (failure != null) {
            hasError = true;
            finished = true;
            connected = false;
            ConnectionHelper.getInstance().onDownloaderEvent(context, this, failure);
            download.onChunkFailed(index, failure);
        }
        synchronized (stateLock) {
            running = false;
            finished = true;
            connected = false;
            connecting = false;
            settingUp = false;
            markEnded();
        }
    }

    /**
     * Opens the ranged GET, checks the response and copies the body into the file. Returns the
     * response stream so run() can close it with the connection.
     */
    private InputStream transfer() throws Exception {
        settingUp = true;
        connection = ConnectionHelper.openConnection(context, url, download.allowHttps, download.httpAuthEnabled,
                download.useProxy, false, false, download.sendCookies);
        ConnectionHelper.setRangeHeader(connection, this);
        ConnectionHelper.configureGet(connection, download);
        connecting = true;
        if (DownloadDefaults.enableVerboseLog) {
            ConnectionHelper.retryConnection(connection, download);
        } else {
            connection.connect();
        }
        ConnectionHelper.checkResponse(connection, download, index);
        int code = connection.getResponseCode();
        if (code >= 300 && code < 400) {
            // A redirect that was not followed (for example http to https) carries no file data.
            throw new DownloadException("URL redirection, please check URL and resubmit: " + code + " "
                    + connection.getHeaderField("Location"));
        }
        checkSize(ConnectionHelper.parseRangeLength(connection));
        InputStream in = connection.getInputStream();
        connected = true;
        connecting = false;
        settingUp = false;
        UiHelper.logDebug(TAG + "(" + index + ")", "Connected, range " + startByte + " - " + bytesEnd);
        // Take over the range: a range that this one now covers is cut or aborted.
        download.abortOverlappingChunks(index);
        download.onChunkStarted(index, parentIndex);

        ContentFile out = new ContentFile(chunkPath != null ? chunkPath : filePath, "rw", context, true);
        if (out.randomAccess == null && out.documentFile == null)
            throw new IOException("Could not open file for writing: " + (chunkPath != null ? chunkPath : filePath));
        long base = chunkPath != null ? bytesStart : 0;
        boolean ended = false;
        try {
            out.seek(currentByte - base);
            byte[] buffer = new byte[bufferSize];
            while (!isStopRequested()) {
                long remaining = getEndPosition() - currentByte;
                if (remaining <= 0) {
                    ended = true;
                    break;
                }
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (count < 0) {
                    // The stream ended. That is the end of the range only when the size is unknown
                    // or every byte arrived.
                    if (download.contentLength != Long.MAX_VALUE && currentByte < getEndPosition())
                        throw new DownloadException("Connection closed by server at byte " + currentByte + " of " + getEndPosition());
                    ended = true;
                    break;
                }
                if (count == 0)
                    continue;
                out.write(buffer, 0, count);
                currentByte += count;
                receivedBytes += count;
                progressPosition = bytesStart + getReceivedBytes();
                lastByte = Math.min(currentByte - 1, bytesEnd) - bytesStart;
                updateTime = System.currentTimeMillis();
            }
        } finally {
            out.close();
        }
        if (ended) {
            complete = true;
            finished = true;
            UiHelper.logDebug(TAG + "(" + index + ")", "Range complete: " + bytesStart + " - " + bytesEnd);
            ConnectionHelper.getInstance().onDownloaderEvent(context, this, "complete");
            download.onChunkCompleted(index);
        }
        return in;
    }

    /**
     * Sends the local file from currentByte on as the body of a POST to the upload address, then
     * reads the answer into download.response.
     */
    private void upload() throws Exception {
        settingUp = true;
        connection = ConnectionHelper.openConnection(context, url, download.allowHttps, download.httpAuthEnabled,
                download.useProxy, false, true, download.sendCookies);
        // Streamed in chunks, so the file is not held in memory before sending.
        connection.setChunkedStreamingMode(bufferSize);
        ConnectionHelper.getInstance().configurePost(connection, download);
        connecting = true;
        ContentFile file = new ContentFile(filePath, "r", context, false);
        InputStream in = file.openInputStream();
        OutputStream out = null;
        try {
            long skipped = 0;
            while (skipped < currentByte) {
                long n = in.skip(currentByte - skipped);
                if (n <= 0)
                    break;
                skipped += n;
            }
            out = connection.getOutputStream();
            connected = true;
            settingUp = false;
            download.onChunkStarted(index, parentIndex);
            byte[] buffer = new byte[bufferSize];
            int count;
            while (!isStopRequested() && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                currentByte += count;
                receivedBytes += count;
                progressPosition = bytesStart + receivedBytes;
                updateTime = System.currentTimeMillis();
            }
            out.flush();
        } finally {
            file.close();
            if (out != null)
                out.close();
        }
        if (isStopRequested())
            return;
        ConnectionHelper.checkResponse(connection, download, -1);
        InputStream answer = connection.getInputStream();
        try {
            StringBuilder text = new StringBuilder();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = answer.read(buffer)) != -1) {
                text.append(new String(buffer, 0, count, "UTF-8"));
            }
            download.response = text.toString();
        } finally {
            answer.close();
        }
        complete = true;
        finished = true;
        download.onChunkCompleted(index);
    }

    /**
     * When the size of the download is still unknown, it is taken from the length of this response:
     * the rest of the file from startByte on. A response without a length leaves the size unknown
     * (Long.MAX_VALUE); the download then continues on this one connection until the stream ends.
     */
    private void checkSize(long length) {
        if (download.contentLength <= 0) {
            if (length > 0) {
                download.setContentLength(startByte + length);
            } else {
                download.setContentLength(Long.MAX_VALUE);
                download.normalMode = true;
                download.maxDownloaders = 1;
            }
            setBytesEnd(download.contentLength);
        }
        sizeChecked = true;
    }

    /**
     * One past the last byte to write. The last slice ends at the content length.
     */
    private long getEndPosition() {
        long end = bytesEnd;
        if (end >= download.contentLength)
            return download.contentLength;
        return end + 1;
    }

    private boolean isStopRequested() {
        return cancelRequested || pauseRequested || forceAbort;
    }

    /** Called under stateLock once the thread is over or will not run. */
    private void markEnded() {
        if (cancelRequested) {
            stopped = true;
            hasError = false;
        }
        done = true;
    }

    /**
     * Stops the transfer for a cancel. The download is done canceling once every downloader is
     * done and stopped.
     */
    public void cancelTransfer() {
        requestStop(true);
    }

    /**
     * Stops the transfer for a pause. What was written so far stays, and receivedBytes tells the
     * saved chunk where to resume.
     */
    public void pauseTransfer() {
        requestStop(false);
    }

    private void requestStop(boolean cancel) {
        synchronized (stateLock) {
            if (cancel)
                cancelRequested = true;
            else
                pauseRequested = true;
            if (!running) {
                markEnded();
                return;
            }
        }
        // Closing the connection ends a read that is waiting for data.
        HttpUtils.disconnect(connection, null, null);
    }

    public void setForceAbort(boolean forceAbort) {
        this.forceAbort = forceAbort;
        if (forceAbort)
            HttpUtils.disconnect(connection, null, null);
    }

    /**
     * Lowers (or sets) the last byte of the range. The chunk file never holds more than the
     * range, so lastByte follows.
     */
    public void setBytesEnd(long bytesEnd) {
        this.bytesEnd = bytesEnd;
        this.endByte = bytesEnd;
        if (lastByte > bytesEnd - bytesStart)
            lastByte = bytesEnd - bytesStart;
    }

    /**
     * Bytes of the range written so far. Bytes written past a lowered bytesEnd belong to the
     * range that took them over and are not counted here.
     */
    public long getReceivedBytes() {
        long received = receivedBytes;
        if (bytesEnd < download.contentLength && bytesEnd >= bytesStart && received > bytesEnd - bytesStart + 1)
            return bytesEnd - bytesStart + 1;
        return received;
    }

    public boolean hasFailed() {
        return hasError && !stopped && !aborted;
    }

    public boolean isComplete() {
        return complete;
    }

    /** Percent of the range written, 0 while the end is unknown. */
    public int getProgress() {
        long end = bytesEnd >= download.contentLength ? download.contentLength : bytesEnd + 1;
        long span = end - bytesStart;
        if (span <= 0 || end == Long.MAX_VALUE)
            return 0;
        return (int) (getReceivedBytes() * 100 / span);
    }
}
