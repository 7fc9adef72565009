/*
 * Keeps the state of one transfer, a download or an upload, whose byte range is split across
 * Downloader threads, and drives it from start to a final status. start() checks storage, sets
 * RUNNING and hands the rest to a low-priority PrepareRunnable thread. prepare() preallocates the
 * file, learns the size and starts the per-range workers through startDownloader(). The per-range
 * callbacks onChunkStarted, onChunkCompleted and onChunkFailed take a downloader index; they chain
 * new workers and split the largest unfinished range. A periodic tick() sums progress, recomputes
 * speed and ETA, and moves PAUSING, CANCELING or completed transfers to their next status.
 * setStatus() persists every change through QueueHolder.store, posts notifications and asks the
 * queue for its next entry; getChunkList() and saveState() store the ranges so resume() can
 * continue them.
 */
package com.soltevo.android.td.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;

import com.soltevo.android.base.ContentFile;
import com.soltevo.android.base.FileNameHelper;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.base.NotificationHelper;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.resources2.Layouts;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class Download {

    /**
     * Used as the log tag, and in debug mode as the prefix that showError and addError put before
     * each appended error line.
     */
    public static String TAG = "Download";
    public String postParams = "";
    public String totalSizeText = "";
    /**
     * Set by prepare() just before the first worker starts; updateStats measures elapsed time from
     * it, and the completion toast uses endTime minus this value.
     */
    public long startTime = 0;
    /**
     * Stays -1 until the first setStatus on a persistent transfer calls assignSeqId(). It is the
     * key for stored chunks and, with multiple notifications enabled, the notification id.
     */
    public int seqId = -1;
    /**
     * Long.MAX_VALUE marks an unknown size: prepare() then drops to one worker, progress shows
     * "Inf", and on completion the value is replaced by downloadedBytes.
     */
    public long contentLength;
    public String fileName;
    public long endTime = 0;
    public String localDir;
    /**
     * One slot per byte range. onChunkCompleted grows the array by one for each split, so its
     * length can exceed maxDownloaders. A null slot with a saved chunk at the same index counts
     * that chunk's received bytes in the progress sums.
     */
    public Downloader[] downloaders;
    public String authUser;
    /**
     * True only while createEmptyFile runs preallocateFile; stopAllocating() clears it, and the
     * growth loop then gives up at its next step.
     */
    public boolean allocating;
    /**
     * Bytes preallocated so far. While allocating, updateProgress turns it into progressPercent,
     * e.g. 26,214,400 of 104,857,600 gives 25.
     */
    long allocatedBytes;
    public DownloadStatus status = DownloadStatus.DOWNLOAD_PENDING;
    public String sourceUrl;
    private long averageSpeed;
    public String accountName;
    public String displayName;
    public int progressPercent;
    public String cookie;
    public String progressText;
    public double speed;
    public String speedText;
    public boolean persistent = false;
    public String fileId = null;
    /**
     * Saved ranges, either loaded from the store or rebuilt by getChunkList. When non-null they
     * size the downloaders array in start() and supply resume offsets in startDownloader.
     */
    public ArrayList chunks;
    /**
     * Snapshot of connected ranges only, refreshed on each tick when the segment detail view is
     * enabled; kept apart from chunks so the resume data is not overwritten.
     */
    public ArrayList savedChunks;
    public long elapsed;
    public boolean reserved = false;
    public boolean resumable;
    public boolean queued = false;
    public String errorMessage = null;
    public long downloadedBytes = 0;
    public long timeRemaining;
    public boolean shared;
    public String folderName;
    public String folderId;
    public String thumbnailLink;
    public int maxDownloaders;
    /**
     * When true, reset() sets a single worker and prepare() skips the size query.
     */
    public boolean normalMode = false;
    public Context context = null;
    /**
     * findChunkToSplit refuses to split until this is set; onChunkStarted sets it once no further
     * worker is to be chained.
     */
    public boolean allDownloadersStarted;
    public int notificationId;
    RemoteViews notificationView;
    Notification notification;
    private int progressCounter = 0;
    public boolean mergeStarted = false;
    protected String lastTitle = null;
    private boolean verifying = false;
    public boolean restartRequested = false;
    /**
     * Counts wait-phase refreshes; modulo 4 it picks 0 to 3 trailing dots for the "Please Wait"
     * text.
     */
    private int animationFrame;
    public boolean notifyOnRun = false;
    public String checksum = null;
    public boolean allowHttps = false;
    public boolean changed = false;
    /**
     * Set in start(); when true startDownloader takes offsets from saved chunks and
     * single-connection mode keeps each range's saved end.
     */
    boolean resumedMode = false;
    private boolean notified = false;
    /**
     * Used as the target URL in place of urlPath when uploadMode is set.
     */
    public String uploadUrl = "EMPTY_URL";
    public boolean uploadMode = false;
    boolean thumbnailLoaded = false;
    public boolean autoRemove = false;
    public boolean autoRetry;
    /**
     * Raised by one in setStatus each time the status becomes FAILED and stored as TRIALS; start()
     * clears it unless autoRetry is set.
     */
    public int autoRetryTrials = 0;
    public String urlPath;
    public String lastUpdated;
    public String md5;
    public String response = "";
    public String responseError = "";
    public boolean autoRetryPending;
    public boolean singleConnection;
    /**
     * Rebuilt from scratch on every updateStats call, so it only ever shows the latest sample.
     */
    public StringBuilder debugLog = new StringBuilder();
    public boolean checkOnly = false;
    /**
     * Start offset for uploads: startDownloader uses it both as the current position and as the
     * bytes already sent.
     */
    public long uploadOffset = 0;
    public String referer;
    public boolean authRequired;
    public String altUrl;
    /**
     * Recomputed by every updateStats call from the worker flags, so writes from elsewhere last
     * only until the next tick.
     */
    public boolean connecting;
    public boolean waitingForData;

    public String remoteFileName;

    public boolean deleted;
    public boolean inTrash;
    /**
     * Content length as first passed to the constructor; later size queries change contentLength
     * but not this.
     */
    public long initialLength = 0;
    /**
     * When set, onChunkStarted stops chaining the next worker in single-connection mode.
     */
    public boolean chunkSplitBlocked = false;
    /**
     * Byte count at the start of the current speed window; with lastSpeedSampleTime it gives the
     * moving average in speed mode 1.
     */
    private long lastSpeedSampleBytes = 0;

    public boolean runningNotified = false;
    /**
     * Elapsed time loaded from the store for a resumed transfer; updateStats adds it to the time
     * since startTime so elapsed keeps counting across sessions.
     */
    public long resumedElapsed;
    public boolean largeFile;
    DownloadStatus previousStatus;
    /**
     * Static, so every instance shares it, and each constructor that calls initAppContext replaces
     * it with its own context.
     */
    public static Context appContext;
    /**
     * True from prepare() until the first worker has been started; it lets updateStatus finish a
     * pause or cancel requested before any worker exists.
     */
    private boolean connectionStarting;
    /**
     * Cleared by start() and reset(), and printed by toString().
     */
    private int stallCounter;
    /**
     * Set when preallocation was aborted. saveState then keeps the stored chunks, and updateStatus
     * lets a pause or cancel finish without waiting for workers.
     */
    private boolean preallocSkipped;
    public String description;
    public boolean selected = false;
    public String title;
    public boolean useProxy = false;
    public boolean failSilent;
    public boolean queueOnly;
    public boolean overwrite;

    /**
     * Asks the server for the size. On an exception, with alternate URLs enabled and altUrl set,
     * it tries altUrl once; otherwise the error is rethrown wrapped. A size of 0 or less also triggers one try
     * with altUrl, when one is set.
     */
    protected long getDownloadContentLength() throws Exception
    {
        // Tries the primary URL first. An exception falls back to the alternate URL only when
        // alternate retries are enabled and altUrl exists; otherwise it is rethrown wrapped.
        long length = 0;
        boolean usedAltUrl = false;
        UiHelper.logDebug(TAG, "getContentLengthDownload Start");
        UiHelper.logDebug(TAG, "getContentLengthDownload url=" + urlPath);

        try {
            length = ConnectionHelper.getContentLength(appContext, this);

        } catch (Exception ex) {
            ex.printStackTrace();

            if (DownloadDefaults.enableAltUrlRetry && altUrl != null)
            {
                //try alt link
                UiHelper.logError(TAG, "getContentLengthDownload Error: " + ex.getMessage() + " Attempting fresh url");
                // getAltContentLength also switches urlPath to altUrl, so every later worker
                // connects to the alternate URL too.
                length = getAltContentLength();
                usedAltUrl = true;

            }else
            {
                throw new Exception(ex);
            }
        }

        // usedAltUrl keeps the alternate URL from being tried a second time after the exception
        // path. When alternate retries are disabled, getAltContentLength returns 0, so a primary
        // size of 0 then ends here as 0.
        if (!usedAltUrl && length <= 0 && altUrl != null && !urlPath.equals(""))
        {
            //retry with fresh url
            UiHelper.logDebug(TAG, "getContentLengthDownload Size: " + length + " Attempting fresh url");
            length = getAltContentLength();
        }

        UiHelper.logDebug(TAG, "getContentLengthDownload Size=" + length);
        UiHelper.logDebug(TAG, "getContentLengthDownload end");
        return length;
    }

    /**
     * Replaces urlPath with altUrl before asking for the size, so the switch outlasts this call.
     * It returns 0 without any request when alternate retries are disabled, and rethrows any
     * failure wrapped.
     */
    private long getAltContentLength() throws Exception {
        long length = 0;
        UiHelper.logDebug(TAG, "getContentLengthAlt start enableAltUrlRetry = " + DownloadDefaults.enableAltUrlRetry);
        if (DownloadDefaults.enableAltUrlRetry)
        {
            UiHelper.logDebug(TAG, "getContentLengthAlt urlPathAlt = " + altUrl);
            // Written before the request so ConnectionHelper, which reads this object, queries the
            // alternate address.
            urlPath = altUrl;
            try {
                length = ConnectionHelper.getContentLength(appContext, this);
            } catch (Exception e) {
                e.printStackTrace();
                UiHelper.logError(TAG, "getContentLengthAlt Error: " + e.getMessage());

                throw new Exception(e);

            }
            UiHelper.logDebug(TAG, "getContentLengthAlt End");
        }
        return length;
    }

    /**
     * Clears all run state, both in memory and in the stored chunks. Uploads fall back to one
     * downloader when DownloadDefaults.showIconBadge is off.
     */
    public void reset()
    {
        // Clears flags that would otherwise carry an earlier run's error, stall or split state
        // into the next start().
        runningNotified = false;
        errorMessage = null;
        stallCounter = 0;
        responseError = "";
        response = "";
        chunkSplitBlocked = false;
        allDownloadersStarted = false;
        autoRetryTrials = 0;
        progressPercent = 0;
        chunks = null;
        // Stored chunks are deleted as well as the in-memory list, so a later resume() finds
        // nothing and starts from byte 0.
        QueueHolder.store.deleteChunks(seqId);
        // Once set here, normalMode stays true for later runs too, since nothing below clears it.
        if (uploadMode && !DownloadDefaults.showIconBadge)
            normalMode = true;
        if (!normalMode) {
            maxDownloaders = SettingsActivity.getNumChunks(appContext);
        } else {
            maxDownloaders = 1;
        }
        downloaders = null;

        elapsed = 0;
        lastSpeedSampleTime = 0;
        resumedElapsed = 0;
        downloadedBytes = 0;
        lastSpeedSampleBytes = 0;
        notification = null;
        notificationView = null;
        thumbnailLoaded = false;
        thumbnailRequested = false;
        // Lets the store clear its own copy of the progress fields after the in-memory fields have
        // been zeroed.
        QueueHolder.store.resetDownload(this);
    }

    /**
     * Does nothing for non-persistent transfers. It must run while the status is still PAUSED or
     * FAILED, which is why resume() calls it before changing the status.
     */
    public void loadChunks()
    {
        if (persistent)
        {
            chunks = QueueHolder.store.loadChunks(seqId);
            // Matching maxDownloaders to the stored chunk count lets start() build one worker per
            // saved range; a stored list of 3 chunks gives 3 workers.
            if ((status== DownloadStatus.DOWNLOAD_PAUSED || status== DownloadStatus.DOWNLOAD_FAILED) && chunks!=null)
                maxDownloaders = chunks.size();
            // Elapsed time is loaded from the store too, so the shown duration continues from
            // where the earlier session stopped.
            this.resumedElapsed = QueueHolder.store.getTimeElapsed(seqId);
        }
    }
    /**
     * Builds a transfer from stored or new values. A modeInfo of "U" turns on upload mode; the
     * length is also kept in initialLength; the cookie and HTTP auth settings are read once here
     * and again in start().
     */
    public Download(Context context, String localDir, String fileName, int maxDownloaders, String urlPath, DownloadStatus status, String lastUpdated,
                    int seqId, long contentLength, int progressPercent, boolean normalMode, boolean persistent, String fileId,
                    String modeInfo
    )
    {
        this.localDir = localDir;
        this.fileName = fileName;
        this.displayName = fileName;
        this.context = context;
        this.maxDownloaders = maxDownloaders;
        this.urlPath = urlPath;
        this.status = status;
        this.lastUpdated = lastUpdated;
        this.seqId = seqId;
        // Any modeInfo other than "U", including null, leaves the transfer as a download.
        if (modeInfo!=null && modeInfo.equals("U"))
        {
            this.uploadMode =true;

        }
        this.downloaders = null;
        this.contentLength = contentLength;
        this.initialLength = contentLength;
        this.progressPercent = progressPercent;
        this.normalMode = normalMode;
        this.persistent = persistent;
        this.fileId = fileId;
        // allowHttps is taken from DownloadDefaults.useLegacyStorage as it stands.
        this.allowHttps = DownloadDefaults.useLegacyStorage;
        // Must come before the settings reads below, since initAppContext also creates the
        // main-thread handler used for toasts and notifications.
        initAppContext(context);
        this.sendCookies =  SettingsActivity.isEnableCookies(context);
        this.httpAuthEnabled =  SettingsActivity.isHttpAuthEnabled(context);
    }

    /**
     * Overwrites the static appContext shared by all instances and gives this instance a handler
     * bound to the main looper, which showError and postStatusMessage post to.
     */
    private void initAppContext(Context context) {
        appContext = context;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Leaves context, appContext and handler unset; setStatus reads context.getResources(), so a
     * caller must set context before any status change.
     */
    public Download()
    {
    }

    public Hashtable headers = new Hashtable();
    public boolean sendCookies = false;
    public boolean httpAuthEnabled = false;

    private long lastSpeedSampleTime=0;
    public boolean thumbnailRequested = false;
    private boolean mergeChecked = false;

    private void resetRunState() {
    }

    /**
     * Starts or resumes a run from the caller's thread. The network and disk work continues on a
     * background thread so this returns quickly.
     */
    public void start()
    {
        UiHelper.logDebug(TAG, "start");
        sendCookies =  SettingsActivity.isEnableCookies(context);
        httpAuthEnabled =  SettingsActivity.isHttpAuthEnabled(context);
        resetRunState();
        // Trials are kept across manual restarts only when autoRetry is on, so automatic retries
        // can keep counting.
        if (!autoRetry)
            autoRetryTrials = 0;
        stallCounter = 0;
        errorMessage = null;
        allDownloadersStarted = false;
        runningNotified = false;
        thumbnailLoaded = false;
        // With saved chunks the array has one slot per saved range; otherwise it has
        // maxDownloaders slots, e.g. 4 chunks give 4 slots whatever maxDownloaders says.
        if (chunks != null && chunks.size() > 0) {
            downloaders = new Downloader[chunks.size()];
        } else {

            downloaders = new Downloader[maxDownloaders];
        }
        // For a resumed run each saved range gets a worker object here. The loop reads
        // chunks.get(i) for i below maxDownloaders, which matches the list when loadChunks set
        // maxDownloaders from it. These objects are not started here; startDownloader later
        // replaces each slot.
        if (status == DownloadStatus.DOWNLOAD_RESUMED && chunks != null)
        {
            for(int i=0;i< maxDownloaders;i++)
            {
                Chunk chunk = (Chunk) chunks.get(i);
                Downloader downloader = new Downloader(uploadMode ? uploadUrl : (urlPath + ""), getFilePath(),
                        appContext, chunk.resumeStart, chunk.bytesEnd, chunk.receivedBytes, SettingsActivity.getBufferSizeBytes(appContext), i, chunk.bytesStart, this);
                downloaders[i] = downloader;
                // A range whose start plus received bytes reaches its end is marked complete so
                // the completion check in updateStatus does not wait on it.
                if (chunk.bytesStart + chunk.receivedBytes >= chunk.bytesEnd)
                {
                    downloader.complete = true;
                }
            }
        }
        // With external storage not mounted the run fails at once and no background thread starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showError(context.getResources().getString(StringIds.sd_card_not_mounted));
            setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
        } else if (!uploadMode ? checkLocalDir() : validateUpload()) {
            // Uploads resume from the saved offset only when DownloadDefaults.resumeUploadsFromOffset is
            // set. Downloads always resume when the status is RESUMED.
            if (uploadMode && status == DownloadStatus.DOWNLOAD_RESUMED && DownloadDefaults.resumeUploadsFromOffset)
            {
                resumedMode = true;
            }else if (!uploadMode && status == DownloadStatus.DOWNLOAD_RESUMED)
            {
                resumedMode = true;
            }else
            {
                resumedMode = false;
            }
            // Remembers whether this run began as a resume before the status is overwritten with
            // RUNNING.
            previousStatus = status;
            UiHelper.logDebug(TAG, "Update Status to Running");
            setStatus(DownloadStatus.DOWNLOAD_RUNNING, true);
            // Preparation runs on a low-priority thread; the status is already RUNNING, so
            // startDownloader accepts the workers it starts.
            Thread downThread = new Thread(new PrepareRunnable(this));
            downThread.setPriority(Thread.MIN_PRIORITY);
            downThread.start();
        }
    }

    /**
     * Prepares the transfer and starts its workers, with each failure ending in FAILED. prepare()
     * returns early, with no status change, when preallocation is aborted.
     */
    public void prepare() {

        UiHelper.logDebug(TAG, "Set conn mode");
        if (SettingsActivity.getConnectionModeDefault(context)) {
            singleConnection = true;
        } else {
            singleConnection = false;
        }
        // Both flags are reset per run; connectionStarting stays true until the loop below has
        // started the first worker.
        preallocSkipped = false;
        connectionStarting = true;
        // The timer starts before any slow disk or network step, so ticks can already report
        // allocation progress and finish a pause or cancel requested meanwhile.
        startTimer();
        // For uploads the size comes from the local file; a missing file leaves contentLength as
        // it was.
        if (uploadMode) {
            File file = new File(getFilePath());

            if (file.exists()) {
                setContentLength(file.length());
            }
        }else {
            try {
                // Preallocation runs only when both DownloadDefaults.enableSslCheck and the
                // preallocate setting are on. A false result means it was aborted through
                // stopAllocating, so the run returns without starting workers and marks
                // preallocSkipped.
                if (DownloadDefaults.enableSslCheck) {
                    if (SettingsActivity.isPreallocateFileSize(context)) {
                        if (!createEmptyFile()) {
                            preallocSkipped = true;
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                stopTimer();
                showError(fileName + ": Could not preallocate file: " + ex + "\nMake sure you have enough space on the disk");
                setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                return;
            }
            try {
                // Building a URL only checks its syntax; a malformed urlPath throws into the catch
                // below and the run fails with "Could not get file size".
                if (!DownloadDefaults.skipUrlCheck) {
                    new URL(urlPath + "");
                }
                UiHelper.logDebug(TAG, "setContentLength start");
                // The size is asked for only when the file will be split into several ranges;
                // single-worker runs keep the stored length.
                if (!normalMode && maxDownloaders != 1 && !singleConnection) {
                    setContentLength(getContentLength());
                }
                // An unknown size cannot be divided into ranges, so the run is cut to one worker
                // and the array is rebuilt with a single slot.
                if (contentLength == Long.MAX_VALUE) {
                    normalMode = true;
                    maxDownloaders = 1;
                    downloaders = new Downloader[1];
                }
                UiHelper.logDebug(TAG, "setContentLength end");
            } catch (Exception ex) {
                ex.printStackTrace();
                stopTimer();
                showError(fileName + ": Could not get file size: " + ex.getMessage());
                setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                return;
            }
        }

        UiHelper.logDebug(TAG, "Check contentLength");
        // A missing size is fatal only for a multi-range download; a size of 0 with 4 workers
        // fails, while the same size with one worker goes on.
        if (contentLength <= 0 && !uploadMode &&  maxDownloaders != 1 && !singleConnection) {
            stopTimer();
            showError("Invalid file size: " + contentLength);
            setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
        } else {
            UiHelper.logDebug(TAG, "Start timing");
            // startTime is set here, after the slow steps, so allocation and size lookups are not
            // counted in elapsed time or speed.
            startTime = System.currentTimeMillis();
            if (downloaders != null) {
                // With a single connection only the first downloader is started here
                for (int i = 0; i < downloaders.length && (i <= 0 || !singleConnection); i++) {
                    UiHelper.logDebug(TAG, "Start Downloader: " + i);
                    startDownloader(i, -1, -1);
                    // Cleared right after the first startDownloader call returns.
                    connectionStarting = false;
                }
            }
        }
    }

    /**
     * Synchronized so two callers cannot grow the same file at once. It returns true without
     * allocating when no size can be found, and false only when preallocateFile was aborted.
     */
    public synchronized boolean createEmptyFile() throws IOException
    {
        boolean ret = true;
        if (contentLength <=0)
        {
            UiHelper.logDebug(TAG, "Content Length is zero cannot create empty file");
            // With no known size, a file-info request with a 15000 timeout argument is tried; only
            // a positive answer is used.
            DownloadEntry entry = ConnectionHelper.getFileInfo(context, urlPath, 15000);
            if (entry != null && entry.size > 0)
            {
                contentLength = entry.size;
            }
        }
        if (contentLength <=0)
        {
            UiHelper.logError(TAG, "Content Length is zero cannot create empty file");
        }else {
            // The allocating flag is raised only around preallocateFile, which makes the progress
            // report allocation and lets stopAllocating end it.
            allocating = true;
            allocatedBytes = 0;
            ret = preallocateFile();
            allocating = false;
        }
        return ret;
    }
    /**
     * Opens the target read-write and grows it in steps up to contentLength, or truncates it when
     * it is longer. For contentLength 120,000,000 the length goes 52,428,800, then 104,857,600,
     * then a last step of 15,142,400. It returns false only when allocating is cleared mid-way;
     * the file is closed in every case.
     */
    private boolean preallocateFile() throws IOException {
        ContentFile file = null;
        try {
            file= new ContentFile(getFilePath(), "rw", context, true);
            allocatedBytes =  file.length();
            // An existing partial file keeps its bytes: growth starts from its current length, not
            // from zero.
            if (allocatedBytes < contentLength) {
                long chunkSize;
                // Grow the file in steps of at most 50 MB
                while (allocatedBytes < contentLength) {
                    if (allocating) {
                        chunkSize = 52428800L;
                        if (allocatedBytes + chunkSize > contentLength) {
                            chunkSize = contentLength - allocatedBytes;
                        }
                        allocatedBytes += chunkSize;
                        UiHelper.logDebug(TAG, "Setting File Length to: " + allocatedBytes);
                        // With file locking enabled the native call gets the step size, not the
                        // new total, and its result is only logged; otherwise setLength is given
                        // the new total.
                        if (DownloadDefaults.enableFileLock) {
                            int ret = createEmptyFileJNI(getFilePath(), chunkSize);
                            UiHelper.logDebug(TAG, "createEmptyFileJNI: ret = " + ret);
                        } else {
                            if (file != null)
                                file.setLength(allocatedBytes);
                        }
                    } else {
                        UiHelper.logDebug(TAG, "Creating empty file aborted");
                        if (file != null)
                            file.close();
                        return false;
                    }
                }
            }else
            {
                // A target longer than contentLength is cut back, so a stale larger file does not
                // leave trailing bytes.
                if (allocatedBytes > contentLength)
                {
                    if (file != null)
                        file.setLength(contentLength);

                }
            }
        } finally {

            if (file!=null)
            {
                file.close();

            }
        }

        return true;
    }
    private boolean validateUpload() {
        return true;
    }

    /**
     * Returns false with no message when localDir is null or empty. Paths starting with "content"
     * are accepted without any check, since File cannot test them.
     */
    private boolean checkLocalDir() {
        boolean ret = false;
        if (localDir != null && !localDir.equals("")) {
            File file = new File(localDir);
            // Content paths also skip directory creation below.
            if (file.getPath().startsWith("content"))
                return true;
            if (!file.exists()) {
                if (!file.mkdirs()) {

                    showError("Could not create dir");
                    setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                    return false;
                }
                try {
                    file.setWritable(true);
                } catch (NoSuchMethodError ex) {
                    //Ignored where setWritable is unavailable
                }
            }
            // Also fails when localDir names an existing regular file rather than a directory.
            if (!file.isDirectory()) {
                addError("Error: Download directory is not writable!");
                setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                return false;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Creates and starts the worker for slot i. A parentDownloader of -1 gives an even share of
     * the file; a parent index 0 or above takes part of that parent's range. The tag only labels
     * log lines. Nothing happens unless the status is RUNNING, so pause or cancel stops any
     * further starts.
     */
    private synchronized void startDownloader(int i, int parentDownloader, int tag) {
        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "startDownloader index = " + i + ", parentIndex = " + parentDownloader);

        if (status != DownloadStatus.DOWNLOAD_RUNNING) {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + i + ")", "startDownloader Status is not running = " + status);
            return;
        }
        long bytesStart = 0;
        int bufferSize = SettingsActivity.getBufferSizeBytes(appContext);
        //A split takes part of the parent's range, otherwise the file size is divided by the number of downloaders
        if (parentDownloader >= 0) {
            // From an aborted parent the new range begins one byte past what the parent received,
            // e.g. start 0 with 200 received gives 201.
            if (downloaders[parentDownloader].aborted) {
                bytesStart = downloaders[parentDownloader].bytesStart + downloaders[parentDownloader].getReceivedBytes() + 1;
                UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "startDownloader index = " + i + ", parentIndex = " + parentDownloader + ", aborted = true, byteStart =" + bytesStart);
            } else {
                // From a live parent the new range takes the upper half of what remains: parent
                // 0..1000 with 200 received leaves 800, so the new start is 1000 - 400 = 600.
                bytesStart = downloaders[parentDownloader].bytesEnd - ((downloaders[parentDownloader].bytesEnd - downloaders[parentDownloader].bytesStart - downloaders[parentDownloader].getReceivedBytes()) / 2);
                UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "startDownloader index = " + i + ", parentIndex = " + parentDownloader + ", aborted = false, byteStart =" + bytesStart);
            }
        } else {
            // Even split: with contentLength 1000 and 4 slots, slot 1 starts at 250 and, from the
            // next step, ends at 499.
            bytesStart = (i * contentLength) / downloaders.length;
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "startDownloader index = " + i + ", parentIndex = " + parentDownloader + ", No parent, byteStart =" + bytesStart);
        }
        long bytesEnd = 0;
        //In case not last Downloader, set bytesEnd as byteStart of next Downloader and subtract 1 byte
        if (parentDownloader >= 0) {
            bytesEnd = downloaders[parentDownloader].bytesEnd;
        } else {
            // The last slot's end is set to contentLength itself, so slot 3 in that example covers
            // 750..1000.
            bytesEnd = (((i + 1) * contentLength) / downloaders.length) - 1;
            //In case last Downloader, set bytesEnd to file size
            if (i == downloaders.length - 1) {
                // A split child keeps its parent's end, and abortOverlappingChunks can later move
                // the parent's end below the child's start.
                bytesEnd = contentLength;
            }
        }
        //If chunks were saved for resume, continue from the saved position
        long resumePoint = 0;
        long currentStart;
        if (!uploadMode) {
            // Saved offsets apply only to first-level workers of a resumed download; split
            // children always use the computed range. A null saved chunk falls back to the
            // computed start.
            if (chunks != null && chunks.size() > 0 && i < chunks.size() && resumedMode && parentDownloader == -1) {
                Chunk chunk = (Chunk) chunks.get(i);
                if (chunk != null) {
                    currentStart = chunk.receivedBytes + chunk.bytesStart;
                    bytesEnd = chunk.bytesEnd;
                    resumePoint = chunk.receivedBytes;
                    bytesStart = chunk.bytesStart;
                    UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "Resuming Download: (" + i + "): " + bytesStart + "<" + (bytesStart + resumePoint) + "<" + bytesEnd);
                } else {
                    currentStart = bytesStart;
                }
            } else {
                UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "Starting: (" + i + "): " + bytesStart + "<" + (bytesStart + resumePoint) + "<" + bytesEnd);
                currentStart = bytesStart;
            }
        } else {
            // Uploads ignore ranges: the position is uploadOffset and bytesStart is fixed at 0.
            currentStart = uploadOffset;
            resumePoint = uploadOffset;
            bytesStart = 0;
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "Starting/Resuming Upload: (" + i + "): 0<" + (0L + resumePoint) + "<" + bytesEnd);
        }
        //Download remaining of file in case of single connection
        if (singleConnection && (parentDownloader == -1) && !resumedMode) {
            bytesEnd = contentLength;
        }
        // The OkHttp-based DownloadTask is used when OkHttp is enabled for this direction and the
        // connection type setting is 2; every other case uses the HttpURLConnection Downloader.
        if (((SettingsActivity.isEnableOkHttpAltDownloads(context) && !uploadMode ) || (SettingsActivity.isEnableOkHttpUploads(context) && uploadMode)) &&
                SettingsActivity.getOkHttpConnectionType(context) == 2) {
            UiHelper.logDebug(TAG, "Enabling OkHttpDownloader");
            downloaders[i] = new DownloadTask(uploadMode ? uploadUrl :  (urlPath + ""), (localDir + "/" + fileName), appContext, currentStart,
                    bytesEnd, resumePoint, bufferSize, i, bytesStart, this);
        }
        else {
            UiHelper.logDebug(TAG, "Enabling HttpUrlConnection");
            downloaders[i] = new Downloader(uploadMode ? uploadUrl :  (urlPath + ""), getFilePath(),
                    appContext, currentStart, bytesEnd, resumePoint, bufferSize, i, bytesStart, this);
        }
        // In a resumed run with a saved chunk for this slot, a range already fully received is
        // marked complete before its thread is started or skipped.
        if (downloaders[i].bytesStart + downloaders[i].getReceivedBytes() >= downloaders[i].bytesEnd && resumedMode
                && chunks != null && i < chunks.size())
        {
            downloaders[i].complete = true;

        }
        downloaders[i].parentIndex = parentDownloader;
        downloaders[i].setName("Downloader:"+ fileName + "(" + i + ")");
        // Priority setting 1, 2 or 3 maps to low, normal or high thread priority; any other value
        // leaves the thread's default.
        if (SettingsActivity.getPriority(context) == 1) {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "Setting Low Priority for downloader: " + i);
            downloaders[i].setPriority(Thread.MIN_PRIORITY);
        } else if (SettingsActivity.getPriority(context) == 2)
        {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "Setting Norm Priority for downloader: " + i);
            downloaders[i].setPriority(Thread.NORM_PRIORITY);
        }else if (SettingsActivity.getPriority(context) == 3)
        {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + tag + ")", "Setting High Priority for downloader: " + i);
            downloaders[i].setPriority(Thread.MAX_PRIORITY);
        }
        // An end of -1 is stored as 0.
        if (downloaders[i].bytesEnd == -1)
        {
            downloaders[i].bytesEnd = 0;
        }
        // When saved chunks exist and a slot has nothing left, it is marked finished and done
        // without starting its thread. One with its own chunk file hands on to the next slot, as a
        // started one does.
        if ((chunks != null && downloaders[i].resumeStart >= downloaders[i].bytesEnd)) {
            downloaders[i].finished = true;
            downloaders[i].done = true;
            if (downloaders[i].chunkPath != null) onChunkStarted(i, parentDownloader);
        }else {
            downloaders[i].start();
        }
    }


    /**
     * Persistent transfers write the new size to the store at once, so a restart sees it even
     * before the next saveState.
     */
    void setContentLength(long contentLength) {

        this.contentLength = contentLength;
        if (persistent)
            QueueHolder.store.updateProgressInfo(this);
    }

    /**
     * Inserts this transfer into the store and keeps the id it returns; throws when persistence is
     * off. setStatus calls it on the first change of a transfer whose seqId is still -1.
     */
    public void assignSeqId() throws Exception
    {
        if (!persistent)
            throw new Exception("Persistence is not enabled");
        seqId = QueueHolder.store.insertDownload(this);
    }
    /**
     * Rebuilds chunks from the live workers and stores them. It throws when persistence is off,
     * and when getChunkList returns null or an empty list nothing is written.
     */
    public void saveState()  {
        if (!persistent)
            throw new UnsupportedOperationException("Persistent Mode not enabled");
        chunks = getChunkList(false);
        if (chunks != null && chunks.size() > 0)
        {
            // After an aborted preallocation the workers never started, so the chunks stored
            // earlier are kept rather than replaced with empty ranges.
            if (!preallocSkipped)
            {
                QueueHolder.store.deleteChunks(seqId);
                QueueHolder.store.insertChunks(seqId, chunks);
            }
            QueueHolder.store.updateProgressInfo(this);
        }
    }

    /**
     * Records the message and shows it as a toast on the main thread. With a null argument only
     * the message already in errorMessage is logged and shown, which is how updateStatus reports a
     * failure found earlier. notifyOnRun is always cleared.
     */
    public void showError(String error) {
        notifyOnRun = false;
        if (error != null) {
            if (DownloadDefaults.debugEnabled) {
                // In debug mode each message is appended as a new line tagged with TAG instead of
                // replacing the previous one.
                errorMessage += "\n" + TAG + ":" + error;
            } else {
                errorMessage = error;
            }
        }
        if (errorMessage != null)
        UiHelper.logError(TAG, errorMessage);
        // Without a handler, as after the no-arg constructor, the toast is skipped.
        if (handler!=null)
            handler.post(new ErrorToastRunnable(this));

    }

    /**
     * Runs on each tick and from onChunkFailed. In order, it turns a failed worker into a pause,
     * finishes a pause or cancel, then checks completion. After a failure the status goes FAILING,
     * then PAUSING through pause(); once every started worker is done it becomes PAUSED and,
     * because hasFailedChunk is set, FAILED.
     */
    private void updateStatus() {
        int i;
        // Recomputed each call: during the PAUSING that follows a failure the worker still reports
        // a failure, so the flag is set again and the final FAILED is still reached.
        hasFailedChunk =false;
        if (downloaders != null) {
            for (i = 0; i < downloaders.length; i++) {
                if (downloaders != null && downloaders[i] != null && downloaders[i].hasFailed()
                        && status != DownloadStatus.DOWNLOAD_FAILING) {
                    hasFailedChunk =true;
                    if (status != DownloadStatus.DOWNLOAD_PAUSING) {
                        // Only the first detection pauses: once pause() has set PAUSING, later
                        // ticks set the flag but skip this block.
                        setStatus(DownloadStatus.DOWNLOAD_FAILING, true);
                        stopAllocating();
                        pause();
                        showError(null);
                    }
                    break;
                }
            }
        }
        // Returns as soon as any started worker is not done yet, so the pause is completed on a
        // later tick.
        if (status == DownloadStatus.DOWNLOAD_PAUSING) {
            boolean pausing = false;
            for (i = 0; i < downloaders.length; i++) {
                if (downloaders != null && downloaders[i] != null) {
                    //Wait until every started downloader is done
                    if (downloaders[i].done == false && downloaders[i].started == true) {
                        return;
                    }
                    pausing = true;
                }
            }
            // pausing is true when at least one slot exists. preallocSkipped or connectionStarting
            // let a pause finish when no worker ever ran.
            if (pausing || preallocSkipped || connectionStarting ) {
                stopTimer();
                UiHelper.logDebug(TAG, "Saving Download Chunks");

                if (persistent)
                {
                    try {
                        saveState();
                    } catch (Exception e) {
                        UiHelper.logError(TAG, "Error while saving state: " + e.getMessage());
                    }
                }
                UiHelper.logDebug(TAG, "Download is Paused!");

                setStatus(DownloadStatus.DOWNLOAD_PAUSED, true);
            }
            // A pause caused by a failed worker ends as FAILED right after PAUSED, so the failure
            // is what stays in the store.
            if (hasFailedChunk)
            {
                stopTimer();

                UiHelper.logDebug(TAG, "Download is Failed so we update Status!");

                setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
            }

        }
        // The cancel finishes only when every existing worker is done and stopped with no error;
        // one worker still running or in error keeps the status at CANCELING.
        if (status == DownloadStatus.DOWNLOAD_CANCELING) {
            boolean canceling = false;
            if (downloaders != null) {
                for (i = 0; i < downloaders.length; i++) {
                    if (downloaders != null && downloaders[i] != null) {
                        // The first slot that does not meet all three conditions resets the flag
                        // and ends the scan.
                        if (downloaders[i].done == true && downloaders[i].stopped == true && downloaders[i].hasError == false) {
                            canceling = true;
                        } else {
                            canceling = false;
                            break;
                        }
                    }
                }
            }
            if (canceling || preallocSkipped || connectionStarting) {
                UiHelper.logDebug(TAG, "Checking Download is Canceled");

                endTime = System.currentTimeMillis();
                UiHelper.logDebug(TAG, "Stop timing");
                stopTimer();

                markInfiniteSize();
                SettingsActivity.setLastDir(appContext, localDir);
                UiHelper.logDebug(TAG, "Download " + fileName + " is " + "Canceled!" );

                setStatus(DownloadStatus.DOWNLOAD_CANCELED, true);
                // The file is deleted after the CANCELED status is stored, then reset() clears the
                // chunks and counters so a later start() begins from zero.
                deleteDownloadFile();

                reset();
                return;
            }
        }
        // completed becomes true only if every counted slot, meaning not aborted or aborted but
        // connected, reports isComplete; with no counted slot it stays false.
        boolean completed = false;
        if (downloaders != null) {
            for (i = 0; i < downloaders.length; i++) {
                // An aborted worker that had connected still counts, so bytes it took over from
                // another range must be complete too.
                if (downloaders != null && downloaders[i] != null && ((!downloaders[i].aborted) || downloaders[i].connected)) {
                    if (!downloaders[i].isComplete()) {
                        completed = false;
                        break;
                    }
                    completed = true;
                }
            }
        }
        // The completion steps run once: pausing, canceling, failure and FINALIZE states are
        // excluded, and FINALIZE is set below before the slow merge or upload commit.
        if (completed && status != DownloadStatus.DOWNLOAD_PAUSED && status != DownloadStatus.DOWNLOAD_PAUSING &&
                status != DownloadStatus.DOWNLOAD_CANCELED && status != DownloadStatus.DOWNLOAD_CANCELING &&
                status != DownloadStatus.DOWNLOAD_FAILED && status != DownloadStatus.DOWNLOAD_FAILING &&
                status != DownloadStatus.DOWNLOAD_FINALIZE) {
            updateStats();

            // Uploads are not complete until ConnectionHelper accepts the result; a false answer
            // or an exception ends as FAILED with the error recorded.
            if (uploadMode)
            {
                setStatus(DownloadStatus.DOWNLOAD_FINALIZE, false);
                boolean canHandle;
                try {
                    canHandle = ConnectionHelper.instance.canHandleDownload(context, handler, this, checkOnly);
                } catch (Exception e) {
                    e.printStackTrace();
                    addError("Could not commit upload" + e.getMessage());
                    UiHelper.logError(TAG, errorMessage);
                    setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                    return;
                }
                if (!canHandle)
                {
                    addError("Could not commit upload");
                    UiHelper.logError(TAG, errorMessage);
                    setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                    return;
                }
            }
            // With chunk splitting on, ranges are joined into the target file first; a merge
            // failure sets FAILED, which is checked right after.
            if (SettingsActivity.isEnableChunkSplitting(context) && !uploadMode &&
                    status != DownloadStatus.DOWNLOAD_FINALIZE) {
                setStatus(DownloadStatus.DOWNLOAD_FINALIZE, false);
                mergeChunks();
                if (status == DownloadStatus.DOWNLOAD_FAILED)
                    return;
            }
            // An unknown size is replaced by the bytes received, so the final text and
            // notification show the real size.
            if (contentLength == Long.MAX_VALUE) {
                contentLength = downloadedBytes;
            }
            progressText = FormatUtils.formatSize(contentLength) + " / " + FormatUtils.formatSize(contentLength);
            endTime = System.currentTimeMillis();
            UiHelper.logDebug(TAG, "Stop timing");
            stopTimer();

            markInfiniteSize();

            UiHelper.logDebug(TAG, "Download is Complete!");
            // The file is trimmed before COMPLETED is set, so anything reacting to that status
            // sees the final length.
            trimFileToLength();
            setStatus(DownloadStatus.DOWNLOAD_COMPLETED, true);

        } else if (!completed && status == DownloadStatus.DOWNLOAD_RUNNING && speed != 0.0 && DownloadDefaults.enableNotifSound) {
            try {
                saveState();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Cuts the target back to contentLength when it is longer; a missing or shorter file is left
     * alone. IO errors are only printed.
     */
    private void trimFileToLength() {
        ContentFile file = new ContentFile(getFilePath(), "rw", context, false);
        if (file.exists() && file.length() > contentLength)
        {
            try {
                file.setLength(contentLength);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag makes the next step of the preallocateFile loop close the file and report
     * an abort.
     */
    public void stopAllocating() {
        allocating = false;
    }

    /**
     * Only the unknown-size marker sets the size text here.
     */
    private void markInfiniteSize()
    {
        if (contentLength == Long.MAX_VALUE)
        {
            totalSizeText = "Inf";
        }
    }

    /**
     * Adds up the bytes of non-aborted workers into progressPercent, then calls onUpdate(). An
     * aborted worker's bytes are left out here, while updateStats counts them.
     */
    private void updateProgress() {
        long totalDownloadedBytes = 0;
        int chunkProgress = 0;
        if (downloaders != null) {
            for (int i = 0; i < downloaders.length; i++) {
                // A null slot with a saved chunk adds that chunk's own percentage to
                // chunkProgress, e.g. 250 of 1000 bytes adds 25.
                if (downloaders != null && downloaders[i] != null && !downloaders[i].aborted) {
                    int progress = downloaders[i].getProgress();
                    totalDownloadedBytes += downloaders[i].getReceivedBytes();
                    chunkProgress += progress;
                }else if (downloaders[i] == null && chunks!=null && i < chunks.size() && chunks.get(i)!=null)
                {
                    Chunk chunk = (Chunk) chunks.get(i);
                    chunkProgress += (int) (chunk.receivedBytes / (double) (chunk.bytesEnd - chunk.bytesStart) * 100); // Saved Downloader Remaining Bytes
                }

            }
        }
        // allocating is only true after createEmptyFile confirmed contentLength above zero, so
        // this division cannot hit zero. The figure stays only when the download-based figure
        // below is not computed.
        if (allocating)
        {
            progressPercent = (int) (allocatedBytes * 100 / contentLength);
        }
        // Percent of the whole file, e.g. 300 of 1200 bytes gives 25; skipped when the size is
        // unknown as zero or negative, keeping the last value.
        if (downloaders != null && contentLength > 0) {
            countOpenChunks();
            progressPercent = (int) ((totalDownloadedBytes * 100) / contentLength);
        }
        onUpdate();
    }

    /**
     * Counts non-aborted workers but returns at least 1, so a caller can divide by it.
     */
    private int countOpenChunks() {
        int count =0;
        for (int i = 0; i < downloaders.length; i++) {
            if (downloaders != null && downloaders[i] != null && !downloaders[i].aborted) {
                count++;
            }
        }
        return count==0 ? 1 : count ;
    }

    /**
     * Empty hook called after each progress update so a subclass can refresh its view.
     */
    public void onUpdate() {
    }
    public String getFilePath() {
        String slash = "/";
        if (localDir.startsWith("content://"))
            slash = "%2F";
        String pathname = localDir;
        if (localDir != null && !localDir.endsWith(slash))
            pathname = localDir + slash;

        pathname += fileName;
        // A name that is blank around the separator gives null instead of a path.
        if (pathname == null || pathname.trim().equals(slash))
            return null;
        else
            return pathname;
    }
    /**
     * Native preallocation used when file locking is enabled; preallocateFile passes the step size
     * and only logs the returned code.
     */
    public native int createEmptyFileJNI(String path, long length);

    /**
     * Does nothing when no workers were ever created. Otherwise it sets CANCELING and stops each
     * worker on its own ChunkCancelRunnable thread, so it returns without waiting; a later
     * updateStatus finishes the cancel.
     */
    public synchronized void stop() {

        if (downloaders != null) {
            UiHelper.logDebug(TAG, "Stopping Download: " + getFilePath());
            setStatus(DownloadStatus.DOWNLOAD_CANCELING, true);
            progressPercent = 0;

            for (int i = 0; i < downloaders.length; i++) {
                if (downloaders[i] != null) {
                    // A separate thread per slot means one slow stop does not hold this
                    // synchronized method or the other slots.
                    Thread chunkStopper = new Thread(new ChunkCancelRunnable(Download.this, i));
                    chunkStopper.start();
                }
            }
        }
    }

    /**
     * Sets PAUSING even when no workers exist, and asks each worker to stop on its own
     * ChunkPauseRunnable thread; updateStatus turns PAUSING into PAUSED once they are done.
     */
    public synchronized void pause() {
        setStatus(DownloadStatus.DOWNLOAD_PAUSING, true);
        if (downloaders != null) {
            for (int i = 0; i < downloaders.length; i++) {
                if (downloaders[i] != null) {
                    Thread chunkStopper = new Thread(new ChunkPauseRunnable(Download.this, i));
                    chunkStopper.start();
                }
            }
        }
        // A paused transfer is no longer counted as waiting in the queue.
        queued = false;
    }

    /**
     * loadChunks must run before the status changes, because it only restores the worker count for
     * PAUSED or FAILED; start() then sees RESUMED with chunks loaded.
     */
    public void resume() {
        loadChunks();
        setStatus(DownloadStatus.DOWNLOAD_RESUMED, true);
        start();
    }
    /**
     * The thread that runTimer checks against; a new startTimer replaces it, which makes the old
     * loop exit.
     */
    public Thread timerThread;
    /**
     * Shared stop flag; stopTimer sets it and startTimer clears it.
     */
    public boolean timerStopped;
    public Object timerLock = new Object();

    /**
     * Any running timer is stopped first. With DownloadDefaults.enableDownloadHistory the shared
     * queue timer runs instead of a thread per download.
     */
    public void startTimer()
    {
        stopTimer();
        timerStopped = false;
        if (DownloadDefaults.enableDownloadHistory) {
            QueueHolder.startQueueTimer();
        } else {
            timerThread = new Thread(new TimeListenerRunnable(Download.this));
            timerThread.setPriority(Thread.MIN_PRIORITY);
            timerThread.setName("DownloadTimer:"+fileName);
            timerThread.start();
        }
    }

    /**
     * Sets the stop flag under timerLock and wakes any thread waiting on that lock; the runTimer
     * loop sees the flag at its next check.
     */
    protected void stopTimer() {
        synchronized(timerLock) {
            UiHelper.logDebug(TAG, "Download Time Listener Stopped");
            timerStopped = true;
            timerLock.notifyAll();
        }
    }

    /**
     * Stops at the first check after stopTimer, or once startTimer has replaced this thread with
     * a new one. That can take up to one refreshIntervalMs.
     */
    public void runTimer() {
        // Each pass runs one tick and then sleeps for the refresh interval.
        while(!timerStopped && timerThread == Thread.currentThread()) {

            tick();
            try {
                Thread.sleep(DownloadDefaults.refreshIntervalMs);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop then checks its exit conditions as usual.
                UiHelper.logDebug(TAG, "Could not sleep");
            }
        }
    }

    /**
     * Runs the three updates in this order so updateStatus acts on the byte counts and speed just
     * computed, and the notification shows them.
     */
    public void tick() {
        updateProgress();
        updateStats();
        updateStatus();

        if (status == DownloadStatus.DOWNLOAD_RUNNING &&
                downloadedBytes > 0 && DownloadDefaults.showSpeedGraph && SettingsActivity.isNotifEnabled(context)
         && notificationView!=null) {
            // While running with data flowing, the speed-graph notification is refreshed on the
            // main thread each tick, but only when its RemoteViews already exists.
            new Handler(context.getMainLooper()).post(new NotificationUpdateRunnable(Download.this));
        }
        // The connected-ranges snapshot is rebuilt only when segment logging and its setting are
        // both on, since getChunkList sorts every worker.
        if (DownloadDefaults.enableSegmentLog && SettingsActivity.isShowSegmentsDetail(appContext))
        {
            savedChunks = getChunkList(true);
        }
    }

    /**
     * Recomputes byte totals, speed, ETA and the progress and speed texts from the workers, and in
     * debug mode fills debugLog with one line and a 50-column bar per worker. connecting and
     * waitingForData are set here from worker flags for the wait texts below.
     */
    protected void updateStats() {

        connecting = false;
        waitingForData = false;
        long totalBytes = 0;
        long currentTime = System.currentTimeMillis();
        SettingsActivity.getNumChunks(appContext);
        debugLog = new StringBuilder();
        // Counted before the loop so the "(xN)" suffix reflects connections actually transferring.
        int parallel = countRunningChunks();
        if (downloaders != null) {
            for (int i = 0; i < downloaders.length; i++) {
                if (downloaders != null && downloaders[i] != null) {
                    long received = downloaders[i].getReceivedBytes();
                    totalBytes += received;
                    if (DownloadDefaults.debugEnabled) {
                        StringBuilder flags = new StringBuilder("");
                        if (downloaders[i].aborted) {
                            flags.append("|A");
                        }
                        if (downloaders[i].hasError) {
                            flags.append("|E");
                        }
                        if (downloaders[i].done) {
                            flags.append("|D");
                        }
                        if (downloaders[i].connected) {
                            flags.append("|CD");
                        }
                        if (downloaders[i].connecting) {
                            flags.append("|CN");
                        }
                        if (downloaders[i].finished) {
                            flags.append("|F");
                        }
                        if (downloaders[i].complete) {
                            flags.append("|CM");
                        }
                        if (downloaders[i].sizeChecked) {
                            flags.append("|SC");
                        }
                        if (downloaders[i].settingUp) {
                            flags.append("|S");
                        }

                        flags.append("(" +downloaders[i].parentIndex + ")");
                        debugLog.append(i + flags.toString() + ": " + downloaders[i].bytesStart + " <<< " + (downloaders[i].bytesStart + received) + " <<< " +  downloaders[i].bytesEnd + " | " + received);
                        debugLog.append(" ## ");
                        debugLog.append(new SimpleDateFormat("HH:mm:ss:SSS").format(new Date(downloaders[i].startTime)) + " :: " + new SimpleDateFormat("HH:mm:ss:SSS").format(new Date(downloaders[i].updateTime)));
                        debugLog.append("\n");
                    }
                    StringBuilder progress = new StringBuilder();
                    int startX = 0;
                    int endX = 0;
                    if (contentLength > 0) {
                        // Bar positions on 50 columns: with contentLength 1000, a worker at 500
                        // with 100 received gives startX 25 and endX 30, so columns 25 to 30 are
                        // drawn as '-'.
                        startX = (int) (downloaders[i].bytesStart * 50 / contentLength);
                        endX = (int) ((received + downloaders[i].bytesStart) * 50 / contentLength);
                    }
                    // With an unknown size of zero or less both positions stay 0, so only column 0
                    // is drawn as '-'.
                    for (int j = 0; j < 50; j++) {
                        if (j < startX || j > endX) {
                            progress.append("_");
                        }else
                        {
                            progress.append("-");
                        }
                    }
                    debugLog.append(progress.append("\n").toString());
                    // A worker still setting up with no size check yet and no error means the
                    // transfer shows the allocating or preparing text.
                    if ((!downloaders[i].finished && !downloaders[i].sizeChecked && downloaders[i].settingUp) && !downloaders[i].hasError)
                    {
                        connecting = true;
                    }
                    // In single-connection mode only slot 0 can put the transfer into the
                    // connecting state.
                    if ((i == 0 && singleConnection) || !singleConnection) {
                        if ((!downloaders[i].finished && downloaders[i].connecting && !downloaders[i].connected) && !downloaders[i].hasError) {
                            waitingForData = true;
                        }
                    }
                }else if (downloaders[i] == null && chunks!= null && i < chunks.size() && chunks.get(i)!=null)
                {
                    // An empty slot with a saved chunk still counts that chunk's received bytes,
                    // so totals do not drop while workers are recreated.
                    totalBytes += ((Chunk) chunks.get(i)).receivedBytes;
                }

            }
        }
        // Unlike updateProgress, this total includes aborted workers' bytes.
        downloadedBytes = totalBytes;
        // resumedElapsed is added on top of the time since startTime.
        elapsed = (currentTime - startTime) + resumedElapsed;
        elapsedText = FormatUtils.formatDuration(elapsed, 1);

        // Speed mode 1 computes a moving average over the current sample window, e.g. 3,000,000
        // bytes over 6000 ms gives 500,000 bytes per second.
        if (SettingsActivity.getSpeedMode(context) == 1) {
            long diffBytes = downloadedBytes - lastSpeedSampleBytes;
            averageSpeed = (long) ((double) diffBytes / (elapsed - lastSpeedSampleTime) * 1000.0);
        }
        // The plain speed averages over the whole elapsed time, e.g. 2,000,000 bytes in 4000 ms
        // gives 500,000 bytes per second.
        speed = (long) ((double) downloadedBytes / elapsed * 1000.0);
        // The sample window restarts after more than 15000 ms, or when elapsed goes below the last
        // sample, as after a new run resets the counters.
        if ((elapsed - lastSpeedSampleTime > 15000) || ((elapsed - lastSpeedSampleTime) < 0)) {
            lastSpeedSampleTime = elapsed;
            lastSpeedSampleBytes = downloadedBytes;
        }
        // ETA is remaining bytes divided by speed, in ms: 1,000,000 bytes left at 500,000 bytes
        // per second gives 2000. With no speed or nothing left the ETA text is empty.
        if (speed > 0 && (contentLength - downloadedBytes > 0)) {
            if (contentLength == Long.MAX_VALUE) {
                //Long.MAX_VALUE means the file size is not known
                timeRemaining = (long) (((contentLength - downloadedBytes) / speed) * 1000);
                // For an unknown size the number is still computed but the text says
                // "Indeterminate".
                eta = "Indeterminate";
            } else {
                //else we calculate remaining time using receiving speed and filesize
                timeRemaining = (long) (((contentLength - downloadedBytes) / speed) * 1000);
                eta = FormatUtils.formatDuration(timeRemaining, 1);
            }
        } else {
            timeRemaining = 0;
            eta = "";
        }


        if (SettingsActivity.getSpeedMode(context) == 1) {
            //Set speed as moving average speed
            speed = averageSpeed;
        }
        // In speed mode 1 the text shows the moving average assigned just above; an empty format
        // is shown as "0B".
        String speedFormat = FormatUtils.formatSize((long) speed);
        if (speedFormat.equals(""))
        {
            speedFormat = "0B";
        }
        speedText = speedFormat + "/sec";
        // The connection count is shown only when more than one connection is running and
        // DownloadDefaults.firstRunFlag is set, e.g. "1MB/sec (x3)".
        if (DownloadDefaults.firstRunFlag && parallel > 1)
        {
            speedText +=  " (x" + parallel + ")";
        }
        String maxSize = FormatUtils.formatSize(contentLength);
        if (contentLength == Long.MAX_VALUE)
        {
            maxSize = "Inf";
        }
        progressText = FormatUtils.formatSize(downloadedBytes) + " / " + maxSize;
        // The wait texts replace speed and ETA while a running transfer is connecting, waiting or
        // allocating, and during canceling or pausing.
        if ((this.status==DownloadStatus.DOWNLOAD_RUNNING && (this.connecting || this.waitingForData || allocating)) || this.status== DownloadStatus.DOWNLOAD_CANCELING
                || this.status== DownloadStatus.DOWNLOAD_PAUSING )
        {

            // Files of at least 100*1024*1024 bytes with a known size show "Large File" and set
            // largeFile, which adds to the allocating text.
            if (contentLength >= 100 * 1024 * 1024 && contentLength != Long.MAX_VALUE) {
                progressText = "Large File\n" + maxSize ;
                largeFile =true;
            }
            speedText = "Please Wait, ";
            if (status== DownloadStatus.DOWNLOAD_CANCELING) {
                speedText +=  "Canceling";
                eta = "--:--";
            }else if (status== DownloadStatus.DOWNLOAD_PAUSING) {
                speedText +=  "Pausing";
                eta = "--:--";
            }else if (connecting || allocating) {
                UiHelper.logDebug(speedFormat, "Preparing" + ", status" + this.status);
                if (largeFile) {
                    speedText +=  "Large File ";
                }
                speedText +=  "Allocating Space";
                eta = "--:--";
            }else
            {
                UiHelper.logDebug(speedFormat, "Connecting, status: " + this.status);
                speedText +=  "Connecting";
                eta = "--:--";
            }
            // The dots cycle 0, 1, 2, 3 as animationFrame grows.
            speedText +=  "...".substring(0, animationFrame % 4);
            animationFrame++;

        }
        if (DownloadDefaults.debugEnabled)
            speedText += " - status " + this.status;
    }

    /**
     * Set by updateStatus when a worker has failed; showNotification reads it to skip the PAUSED
     * notification of a pause that will end as FAILED.
     */
    private boolean hasFailedChunk =false;

    /**
     * Counts workers that have started and connected and are not finished, failed or aborted.
     * findChunkToSplit compares it with maxDownloaders, and onChunkFailed marks FAILED only when
     * it is 0.
     */
    public int countRunningChunks() {
        int parallel = 0;
        if (downloaders!=null)
        {
            for (int i=0; i< downloaders.length;i++)
            {
                if (downloaders[i] != null && !downloaders[i].finished && downloaders[i].started && !downloaders[i].hasError && downloaders[i].connected && !downloaders[i].aborted)
                {
                    parallel++;
                }
            }
        }
        return parallel;
    }

    /**
     * Both texts are written by updateStats on each tick; elapsedText also fills the completed
     * notification's time field.
     */
    public String elapsedText = "";
    public String eta = "";

    /**
     * The single place where the status changes. The steps run in a fixed order: count a failure
     * and save chunks, pick the message, get a seqId if needed, store the status, notify, persist,
     * run auto-remove and auto-retry, and hand on to the queue. Needs a non-null context.
     */
    public void setStatus(DownloadStatus status, boolean notify) {

        String label = context.getResources().getString(StringIds.DownloadVerb) + " ";
        if (uploadMode)
        {
            label = context.getResources().getString(StringIds.UploadVerb) + " ";
        }
        UiHelper.logDebug(TAG, "Update Status: " + fileName + " from " + this.status + " to " + status);
        String message = "";
        // Chunks are saved before the status field changes, so a failing run still keeps its
        // ranges for retry. A save error, such as for a non-persistent transfer, is only printed.
        if (status == DownloadStatus.DOWNLOAD_FAILED)
        {
            autoRetryTrials++;
            // Every FAILED, including one from a merge or upload commit, counts as a trial and is
            // stored at once.
            QueueHolder.store.updateField(this, "TRIALS", autoRetryTrials+"");
            try {
                saveState();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Only QUEUED sets the queued flag here; pause() is what clears it.
        if (status == DownloadStatus.DOWNLOAD_QUEUED)
        {
            message = label + context.getResources().getString(StringIds.queued) + ": ";
            queued = true;
        } else if (status == DownloadStatus.DOWNLOAD_RUNNING) {
            message = label + context.getResources().getString(StringIds.started) + ": ";
        } else if (status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILING) {
            if (authRequired)
            {
                message = label +  context.getResources().getString(StringIds.needsAuth) + ": ";
            }else {
                message = label + context.getResources().getString(StringIds.failed) + ": ";
            }
        } else if (status == DownloadStatus.DOWNLOAD_RESUMED)
        {
            message = label + context.getResources().getString(StringIds.resumed) + ": ";
        } else if (status == DownloadStatus.DOWNLOAD_COMPLETED)
        {
            message = label + context.getResources().getString(StringIds.finished) + ": ";
        }else if (status == DownloadStatus.DOWNLOAD_CANCELED)
        {
            message = label + context.getResources().getString(StringIds.canceled) + ": ";
        }else if (status == DownloadStatus.DOWNLOAD_CANCELING)
        {
            message = label + context.getResources().getString(StringIds.canceling) + ": ";
        }else if (status == DownloadStatus.DOWNLOAD_PAUSED)
        {
            message = label + context.getResources().getString(StringIds.paused) + ": ";
            // Entering PAUSED stores the chunks, so resume() finds the ranges even when the pause
            // came from outside updateStatus.
            try {
                saveState();
            } catch (Exception e) {
                e.printStackTrace();

            }


        }else if (status == DownloadStatus.DOWNLOAD_NULL)
        {
            // DOWNLOAD_NULL is only written to the store; the in-memory status, notifications and
            // queue are left unchanged.
            if (persistent)
            {
                QueueHolder.store.updateStatus(this, status.ordinal());
            }
            return;
        }
        // The first change of a new persistent transfer inserts it so the status update below has
        // a row to write.
        if (seqId == -1 && persistent)
        {
            try {
                assignSeqId();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Assigned before notifying because showNotification decides what to show from this field,
        // not from the message.
        this.status = status;
        // For RUNNING, COMPLETED and FAILED with that notification type off, the notification is
        // still posted but without sound, vibration or lights; every other case asks for all
        // three, which showNotification may still withhold.
        if (notify && SettingsActivity.isNotifEnabled(context)) {
            if (status == DownloadStatus.DOWNLOAD_RUNNING ||
                    status == DownloadStatus.DOWNLOAD_COMPLETED ||
                    status == DownloadStatus.DOWNLOAD_FAILED) {
                if ((!SettingsActivity.isNotifStarted(context) && status == DownloadStatus.DOWNLOAD_RUNNING) ||
                        (!SettingsActivity.isNotifCompleted(context) && status == DownloadStatus.DOWNLOAD_COMPLETED) ||
                        (!SettingsActivity.isNotifFailed(context) && status == DownloadStatus.DOWNLOAD_FAILED)) {
                    showNotification(message, false, true, false, false, false);
                } else {
                    showNotification(message, false, true, true, true, true);
                }
            } else {
                showNotification(message, false, true, true, true, true);
            }

        }
        // Written after the notification so the stored status matches the in-memory one even if
        // notification setup threw.
        if (persistent)
        {
            QueueHolder.store.updateStatus(this, status.ordinal());
        }
        // Runs after the status is stored so the deletion follows a final status.
        checkAutoRemove();
        // Interval auto-retry schedules an alarm after any failure, and after a pause or queueing
        // only when the setting to include them is on.
        if (SettingsActivity.isAutoRetryOnInterval(context)) {
            if (status == DownloadStatus.DOWNLOAD_PAUSED || status == DownloadStatus.DOWNLOAD_QUEUED) {
                if (SettingsActivity.isAutoRetryIncludePausedAndQueued(context)) {
                    ConnectionHelper.scheduleRetryAlarm(context);
                }
            } else if (status == DownloadStatus.DOWNLOAD_FAILED) {
                ConnectionHelper.scheduleRetryAlarm(context);
            }
        }
        checkNextInQueue();

    }

    /**
     * On a final or paused status with autoRemove set, deletes the local file and flags
     * autoRetryPending.
     */
    private void checkAutoRemove() {
        if (status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_CANCELED
                || status == DownloadStatus.DOWNLOAD_COMPLETED || status == DownloadStatus.DOWNLOAD_PAUSED)
        {
            if (autoRemove)
            {
                deleteDownloadFile();
                autoRetryPending = true;
            }

        }
    }

    /**
     * Hands on to the queue once this transfer stops using its slot, including the transient
     * FAILING and CANCELING states, so the next entry can start without waiting for them to
     * settle.
     */
    protected void checkNextInQueue() {
        UiHelper.logDebug(TAG, "CheckNext: " + fileName + " status = " + status);
        if (status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_CANCELED
                || status == DownloadStatus.DOWNLOAD_COMPLETED || status == DownloadStatus.DOWNLOAD_PAUSED
                || status == DownloadStatus.DOWNLOAD_FAILING || status == DownloadStatus.DOWNLOAD_CANCELING) {
            UiHelper.logDebug(TAG, "urlPath = " + urlPath + ", filebasename = " + fileName);
            QueueHolder.enqueueNext(Download.this, autoRetry);
        }


    }

    /**
     * Posts the notification work to the main thread; does nothing when handler is null.
     */
    protected void postStatusMessage(String msg, boolean onetime, boolean overwrite, boolean withSound,
                                     boolean withVibration, boolean withLights) {
        if (handler!=null)
            handler.post(new ShowNotificationRunnable(this, msg, onetime, overwrite, withSound, withVibration, withLights));
    }

    /**
     * Builds and posts the status notification for running, resumed, paused, failed and final
     * states, and for other states does nothing. The notification is posted on a separate
     * low-priority thread; the completion toast is shown here.
     */
    protected void showNotification(String label, boolean onetime, boolean overwrite, boolean withSound,
                                    boolean withVibration, boolean withLights)

    {
        if (status == DownloadStatus.DOWNLOAD_RUNNING ||
                status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILING || status == DownloadStatus.DOWNLOAD_COMPLETED
                || status == DownloadStatus.DOWNLOAD_CANCELED || status == DownloadStatus.DOWNLOAD_RESUMED
                || status==DownloadStatus.DOWNLOAD_PAUSED )
        {

            Intent intent = new Intent(appContext, DownloadDefaults.notificationActivityClass);
            //Set Notification ID by sequence ID
            notificationId = DownloadDefaults.defaultNotificationId;
            // With multiple notifications each transfer uses its seqId; otherwise all share the
            // default id, and each new status replaces the last one.
            if (SettingsActivity.isMultiNotif(appContext))
                notificationId = seqId;
            // Running and queued notifications stay put; completed, failed and canceled ones can
            // be dismissed; resumed and paused keep the multi-notification setting.
            boolean autoCancel =  SettingsActivity.isMultiNotif(appContext);
            if (status == DownloadStatus.DOWNLOAD_RUNNING || status == DownloadStatus.DOWNLOAD_QUEUED) {
                autoCancel = false;
            } else if (status == DownloadStatus.DOWNLOAD_COMPLETED ||
                    status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILING ||
                    status == DownloadStatus.DOWNLOAD_CANCELED) {
                autoCancel = true;
            }

            // Failures add errorMessage after the file name, so an unset message shows as "null".
            label = label + fileName;
            if (status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILING)
            {
                label = label + ", Error: " + errorMessage;
            }
            // Unless DownloadDefaults.enableMetered is set, cancel and plain pause remove the
            // notification instead of updating it.
            if ((status==DownloadStatus.DOWNLOAD_CANCELED || (status==DownloadStatus.DOWNLOAD_PAUSED && !hasFailedChunk)) && !DownloadDefaults.enableMetered)
            {
                // Removing the notification here also ends the method, so no sound or toast
                // follows a cancel or plain pause.
                NotificationHelper.cancelNotification(appContext, notificationId);
                return;
            }
            // A pause caused by a failed worker posts nothing, since FAILED follows at once and
            // brings its own notification.
            if (status == DownloadStatus.DOWNLOAD_PAUSED && hasFailedChunk)
            {
                return;
            }

            // Default icons are picked first and then replaced for uploads, failures and
            // completion; a failed or completed upload checks uploadMode again to get its own
            // pair.
            int icon = DownloadDefaults.startedIcon;
            int typeIcon = DownloadDefaults.cancelledIcon;
            if (uploadMode)
            {
                icon = DownloadDefaults.retryIcon;
                typeIcon = DownloadDefaults.seedingIcon;
            }
            if (status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILING) {
                icon = DownloadDefaults.pausedIcon;
                typeIcon = DownloadDefaults.failedIcon;
                if (uploadMode)
                {
                    icon = DownloadDefaults.waitingIcon;
                    typeIcon = DownloadDefaults.errorIcon;
                }
            } else if (status == DownloadStatus.DOWNLOAD_COMPLETED) {
                icon = DownloadDefaults.queuedIcon;
                typeIcon = DownloadDefaults.completedIcon;
                if (uploadMode)
                {
                    icon = DownloadDefaults.removedIcon;
                    typeIcon = DownloadDefaults.completedUploadIcon;
                }
            }
            if (SettingsActivity.isNotifEnabled(appContext))
            {

                    if (DownloadDefaults.showSpeedGraph) {
                        //Create the RemoteView
                        if ((notificationView == null) || (status == DownloadStatus.DOWNLOAD_RESUMED))
                        {
                            int rowLayout = Layouts.download_notif_row;
                            if (uploadMode){
                                rowLayout = Layouts.upload_notif_row;
                            }
                            // The custom view is built once per run, or again on resume, and
                            // reused after that; it shows an indeterminate bar until progress
                            // arrives.
                            notificationView = new RemoteViews(context.getPackageName(), rowLayout);
                            notificationView.setImageViewResource(ViewIds.FILE_TYPE, typeIcon);
                            notificationView.setProgressBar(ViewIds.FILE_PROGRESS, 100, 0, true);
                            notificationView.setTextViewText(ViewIds.FILE_NAME, fileName);
                            if (SettingsActivity.isPreallocateFileSize(context))
                                notificationView.setTextViewText(ViewIds.FILE_SIZE, "Allocating Space");

                                UiHelper.logDebug(TAG, "Generating notif icon");
                                String fileType = FileNameHelper.getInstance(context).getMimeType(getFileExtension(), false);
                                Drawable drawable = ImageLoader.getFileTypeIcon(context, new File(localDir+"/"+fileName),fileType);
                                if (drawable != null) {
                                    Bitmap bitmap = ImageLoader.iconBitmap(drawable);
                                    if (bitmap != null) {
                                        bitmap= FileUtils.scaleBitmap(bitmap, 64);
                                        notificationView.setImageViewBitmap(ViewIds.FILE_ICON, bitmap);
                                    }

                            }
                        }
                        // On completion the view is filled in, and the tap intent may become a
                        // file view intent, which the next condition can still replace.
                        if (status == DownloadStatus.DOWNLOAD_COMPLETED) {
                            notificationView.setProgressBar(ViewIds.FILE_PROGRESS, 100, 100, false);
                            String endLength = FormatUtils.formatSize(contentLength);
                            if (contentLength == Long.MAX_VALUE)
                                endLength = "Inf";

                            notificationView.setTextViewText(ViewIds.FILE_NAME, fileName);
                            notificationView.setTextViewText(ViewIds.FILE_SIZE, endLength);
                            notificationView.setTextViewText(ViewIds.FILE_TIME, elapsedText);
                            notificationView.setImageViewResource(ViewIds.FILE_TYPE, typeIcon);
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            String fileUrl = localDir + "/" + fileName;
                            Uri uri = Uri.fromFile(new File(fileUrl));
                            String mimeType = FileNameHelper.getInstance(context).getMimeType(getFileExtension(), false);
                            viewIntent.setDataAndType(uri, mimeType);
                            PendingIntent.getActivity(context, 0, viewIntent, 0);

                            //Keep the service intent unless the notification should open the file
                            if (SettingsActivity.getNotificationOpenMode(context) == 1 || !DownloadDefaults.enableProxy
                                    || SettingsActivity.getNotificationOpenMode(context) != 2)
                            {
                                // The file view intent is kept only when the open mode is 2 and
                                // DownloadDefaults.enableProxy is set; in every other case the tap
                                // opens the notification activity.
                                viewIntent = intent;
                            }

                            UiHelper.logDebug(TAG, "Generating notif thumbnail");
                            FileNameHelper.getInstance(context).getMimeType(getFileExtension(), false);
                            if (SettingsActivity.isEnableThumbnailsNotif(context)
                                    && (FileUtils.isVideoFile(fileName) || FileUtils.isImageFile(fileName)))
                            {
                                Bitmap bitmap = ImageLoader.getThumbnail(getFilePath(), true, context);

                                if (bitmap != null) {
                                    bitmap= FileUtils.scaleBitmap(bitmap, 64);
                                    notificationView.setImageViewBitmap(ViewIds.FILE_ICON, bitmap);
                                }
                            }
                            intent = viewIntent;
                        } else if (status == DownloadStatus.DOWNLOAD_FAILED || status == DownloadStatus.DOWNLOAD_FAILING) {
                            notificationView.setImageViewResource(ViewIds.FILE_TYPE, typeIcon);
                            notificationView.setProgressBar(ViewIds.FILE_PROGRESS, 100, progressPercent, false);

                        }else if (status == DownloadStatus.DOWNLOAD_RUNNING) {
                            if (!runningNotified)
                                notificationView.setImageViewResource(ViewIds.FILE_TYPE, typeIcon);
                            runningNotified = true;
                        }
                    }
                    // Sound, vibration and lights each need the caller's flag, the user's setting,
                    // and the matching started, completed or failed notification setting.
                    boolean sound = withSound && SettingsActivity.isSoundNotif(appContext)
                            && ((status == DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.isNotifCompleted(appContext)) ||
                            (status == DownloadStatus.DOWNLOAD_FAILED && SettingsActivity.isNotifFailed(appContext)) ||
                            (status == DownloadStatus.DOWNLOAD_RUNNING && SettingsActivity.isNotifStarted(appContext)));
                    boolean vibrate = withVibration && SettingsActivity.isVibrationNotif(appContext)
                            && ((status == DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.isNotifCompleted(appContext)) ||
                            (status == DownloadStatus.DOWNLOAD_FAILED && SettingsActivity.isNotifFailed(appContext)) ||
                            (status == DownloadStatus.DOWNLOAD_RUNNING && SettingsActivity.isNotifStarted(appContext)));
                    boolean lights;
                    int color = Color.BLUE ;
                    if (withLights && SettingsActivity.isLightsNotif(appContext)
                            && ((status == DownloadStatus.DOWNLOAD_COMPLETED && SettingsActivity.isNotifCompleted(appContext)) ||
                            (status == DownloadStatus.DOWNLOAD_FAILED && SettingsActivity.isNotifFailed(appContext)) ||
                            (status == DownloadStatus.DOWNLOAD_RUNNING && SettingsActivity.isNotifStarted(appContext)))) {
                        lights = true;
                        if (status == DownloadStatus.DOWNLOAD_COMPLETED) {
                            color = Color.BLUE ;
                        } else if (status == DownloadStatus.DOWNLOAD_FAILED) {
                            color = Color.RED ;
                        } else if (status == DownloadStatus.DOWNLOAD_RUNNING) {
                            color = Color.GREEN;
                        }
                    } else {
                        lights = false;
                    }

                    // The notification is posted from a separate low-priority thread with the
                    // values gathered here.
                    Thread downNoter = new Thread(new NotificationPostRunnable(this, label, intent,
                            icon, sound, autoCancel, onetime, overwrite, vibrate, lights, color));
                    downNoter.setPriority(Thread.MIN_PRIORITY);
                    downNoter.start();


            }

            // The completion toast needs showRatingFlag and the flash-message setting, and reports
            // the duration from startTime to endTime.
            if (status == DownloadStatus.DOWNLOAD_COMPLETED &&
                    context != null &&
                    DownloadDefaults.showRatingFlag) {
                String ps = "";
                if (uploadMode) {
                    ps = DownloadDefaults.defaultNoteText;

                }
                String text = totalSizeText + " transferred in "
                        + FormatUtils.formatDuration(
                        endTime - startTime, 1) + ps;
                if (SettingsActivity.isEnableFlashMsg(context)) {
                    NotificationHelper.showToast(context, text);
                }
            }
        }
    }
    /**
     * Returns the last extension with its dot, e.g. "a.tar.gz" gives ".gz"; a name without a dot
     * gives "".
     */
    private String getFileExtension() {
        String ext = "";
        int pos = fileName.lastIndexOf(".");
        if (pos >= 0) {
            ext = fileName.substring(pos);
        }
        return ext;
    }
    /**
     * Picks the upload or download size lookup; prepare() calls this only for multi-range runs.
     */
    protected long getContentLength() throws Exception
    {
        long length = 0;
        if (!uploadMode) {
            length = getDownloadContentLength();
        } else {
            length = getUploadContentLength();
        }
        return length;
    }

    protected long getUploadContentLength() {
        long ret = -1;
        UiHelper.logDebug(TAG, "getContentLengthUpload start");
        return ret;
    }


    @Override
    public String toString() {
        return "Account = " + accountName + "\n" +
                "MaxDownloaders = " + maxDownloaders +"\n" +
                "normalMode = " + normalMode +"\n" +
                "status = " + status +"\n" +
                "filebasename = " + fileName +"\n" +
                "localDir = " + localDir +"\n" +
                "urlPath = " + urlPath +"\n" +
                "referer = " + referer +"\n" +
                "contentLength = " + contentLength +"\n" +
                "seqid = " + seqId +"\n" +
                "fileID = " + fileId +"\n" +
                "thumbnailLink = " + thumbnailLink +"\n" +
                "folderID = " + folderId +"\n" +
                "folderName = " + folderName +"\n" +
                "remoteFileName = " + remoteFileName +"\n" +
                "TrashFolder = " + inTrash +"\n" +
                "Deleted = " + deleted +"\n" +
                "md5 = " + md5 +"\n" +
                "Error = " + errorMessage +"\n" +
                "Auto Retry Trials = " + autoRetryTrials +"\n" +
                "Stall Counter = " + stallCounter +"\n" +
                "Auto Retry = " + autoRetry +"\n" +
                "Response = " + response +"\n" +
                "Response Error = " + responseError;
    }

    /**
     * True once the first range, live or saved, has received more than AppConfig.maxCacheBytes.
     */
    public boolean hasReceivedData() {
        return (downloaders != null && downloaders[0] != null && downloaders[0].getReceivedBytes() > AppConfig.maxCacheBytes)
                || (chunks != null && !chunks.isEmpty() && chunks.get(0) != null && ((Chunk) chunks.get(0)).receivedBytes > AppConfig.maxCacheBytes);
    }

    /**
     * Records the message without logging or a toast; in debug mode it is appended as a tagged
     * line, otherwise it replaces the previous message.
     */
    public void addError(String s) {
        if (errorMessage == null)
            errorMessage = "";
        if (DownloadDefaults.debugEnabled) {
            errorMessage += "\n" + TAG + ":" + s;
        } else {
            errorMessage = ( s);
        }
    }

    public boolean deleteDownloadFile() {
        ContentFile file = new ContentFile(getFilePath(), context, false);
        return file.delete();
    }

    /**
     * Called when worker index has started, and from startDownloader for a saved range that needs
     * no thread. In single-connection mode it starts index+1, so workers connect one after
     * another: with 4 slots, 0 starts 1, 1 starts 2, 2 starts 3, and 3 sets allDownloadersStarted.
     * Otherwise the first call already sets the flag.
     */
    public synchronized void onChunkStarted(int index, int parentDownloader) {
        UiHelper.logDebug(TAG, "downloaderHasStarted, index= " + index + ", parentDownloaderIndex=" + parentDownloader);

        // When this start comes from a split and the first range is smaller than
        // DownloadDefaults.minFreeSpaceBytes, no further downloader is chained.
        if (DownloadDefaults.enableUserAgent && index > 0 && downloaders[0].bytesEnd - downloaders[0].bytesStart < DownloadDefaults.minFreeSpaceBytes && parentDownloader != -1) {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "downloaderHasStarted, enableMultiChunkThreshold, All Downloaders Started: " + allDownloadersStarted);
            allDownloadersStarted = true;
        } else if (index + 1 < maxDownloaders && index + 1 < downloaders.length && singleConnection && !chunkSplitBlocked) {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "downloaderHasStarted, Starting next Downloader: " + (index + 1));
            // Runs synchronously inside this synchronized call; the next slot's thread calls back
            // here in turn once it starts.
            startDownloader(index + 1, -1, index);
        } else {
            allDownloadersStarted = true;
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "downloaderHasStarted, All Downloaders Started: " + allDownloadersStarted);
        }
    }
    /**
     * Makes the other workers give way to worker index. A worker whose range ends inside index's
     * range is aborted when it starts at or after index's start, and is otherwise cut to end just
     * before it. A worker ending past index's end is left alone.
     */
    public void abortOverlappingChunks(int index) {
        for (int i = 0; i < downloaders.length; i++) {
            // With index covering 600..1000, a worker covering 0..1000 is considered because its
            // end is at least 600.
            if (downloaders[i] != null && i != index && (downloaders[i].bytesEnd >= downloaders[index].bytesStart)) {
                if (downloaders[i].bytesEnd <= downloaders[index].bytesEnd) {
                    // Worker 0..1000 is cut to 0..599, since 599 is not below its start; worker
                    // 700..900 starts after 599 and is force-aborted.
                    if (downloaders[index].bytesStart - 1 < downloaders[i].bytesStart) {
                        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "setting force abort Downloader(" + i + ")");
                        downloaders[i].aborted = true;
                        downloaders[i].setForceAbort(true);

                    } else {
                        // An aborted worker that already holds every byte up to its new end is
                        // marked complete so the completion check does not wait on it.
                        downloaders[i].setBytesEnd(downloaders[index].bytesStart - 1);
                        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "setting bytesEnd of Downloader(" + i + ")" + " = " + downloaders[i].bytesEnd);
                        if (downloaders[i].aborted && (downloaders[i].bytesStart + downloaders[i].getReceivedBytes() >= downloaders[i].bytesEnd))
                            downloaders[i].complete = true;
                    }
                }
            }
        }
    }
    /**
     * Called when worker index finishes its range. It finds a range worth splitting; if there is
     * one, it adds a slot at the end of the array and starts a worker on the upper part of that
     * range. currDownloaders is only logged.
     */
    public synchronized void onChunkCompleted(int index) {
        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "downloaderHasCompleted index = " + index);

        int currDownloaders = countRunningChunks();
        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "(" + index + ")", "downloaderHasCompleted currDownloaders = " + currDownloaders);

        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "("+ index+ ")"," allDownloadersStarted = " + allDownloadersStarted + ", TurboMode = " + SettingsActivity.isEnableTurboMode(appContext));


        // findChunkToSplit returns -1 when splitting is not allowed or nothing is large enough,
        // and nothing further is started then.
        int chunkToSplit = findChunkToSplit(index);
        UiHelper.logDebug(TAG + ":" + Downloader.TAG + "("+ index+ ")","downloaderHasCompleted chunkToSplit = " + chunkToSplit);

        //Check if there are no available Downloaders anymore
        if (chunkToSplit >= 0) {
            //add a new downloader by splitting an existing downloader
            downloaders = (Downloader[]) FormatUtils.growArray(downloaders, downloaders.length + 1);
            // The new slot is always the last index, so split workers never overwrite existing
            // ones.
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "("+ index+ ")","downloaderHasCompleted increasing Downloaders size to = " + downloaders.length);
            int newIndex = downloaders.length - 1;
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "("+ index+ ")","downloaderHasCompleted Creating new Downloader: " + newIndex);
            if (newIndex > -1) {
                startDownloader(newIndex, chunkToSplit, index);
            }
        } else {
            UiHelper.logDebug(TAG + ":" + Downloader.TAG + "("+ index+ ")","downloaderHasCompleted exiting chunkToSplit = " + chunkToSplit);
        }
    }


    /**
     * Joins per-chunk files into the target file in DownloaderStartComparator order. A copy that
     * fails is only logged, and merging goes on with the next chunk.
     */
    public void mergeChunks()
    {
        if (downloaders != null) {
            Downloader tempDownloader = null;
            ArrayList<Downloader> array = new ArrayList<Downloader>();
            for (int i = 0; i < downloaders.length; i++) {
                if (downloaders[i] != null) {
                    array.add(downloaders[i]);
                }
            }
            Collections.sort(array, new DownloaderStartComparator());
            Iterator<Downloader> iterator = array.iterator();

            long startTime = 0;
            long endTime = 0;
            // The target is deleted before copying, so the joined file is built only from the
            // chunk files; a failed delete is only logged.
            if (!deleteDownloadFile())
            {
                UiHelper.logError(TAG, "Could not delete file:" + getFilePath());
            }
            startTime = System.currentTimeMillis();
            while (iterator.hasNext()) {
                tempDownloader = iterator.next();

                // An IOException here ends the merge: the timer stops, the error is shown and the
                // status becomes FAILED, which updateStatus checks right after calling this
                // method.
                try {
                    UiHelper.logDebug(TAG, "Merging File: " + tempDownloader.chunkPath);
                    // Each chunk file is copied from offset 0 with lastByte+1 as the range bound,
                    // in start order, and deleted once copied.
                    FileUtils.copyFileRange(tempDownloader.chunkPath, 0, tempDownloader.lastByte+1, getFilePath());
                    deleteChunkFile(tempDownloader.chunkPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    stopTimer();
                    showError(fileName + ": Could not merge file: " + e.getMessage());
                    setStatus(DownloadStatus.DOWNLOAD_FAILED, true);
                    return;
                }
            }
            endTime = System.currentTimeMillis();
            String text = "Time to Merge files: " + FormatUtils.formatDuration(
                    endTime - startTime, 1);
            UiHelper.logDebug(TAG,  text);
        }
    }

    /**
     * Deletes one per-chunk file through ContentFile and returns whether that worked.
     */
    private boolean deleteChunkFile(String path)
    {
        ContentFile file = new ContentFile(path, context, false);
        return file.delete();
    }

    /**
     * Builds the resume list from the downloaders in DownloaderStartComparator order. With
     * activeOnly, only connected downloaders are taken. Returns null when there are no
     * downloaders.
     */
    public ArrayList getChunkList(boolean activeOnly)
    {
        // Workers are sorted by start so finished neighbours can be folded into the following
        // range. With ranges A 0..499 finished with 500 received and B 500..999 with 100 received,
        // A is folded, and the stored chunk gets B's resume start and end, 600 received bytes and
        // start 0.
        if (downloaders != null) {
            Downloader tempDownloader = null;
            ArrayList<Downloader> array = new ArrayList<Downloader>();
            for (int i = 0; i < downloaders.length; i++) {
                if (downloaders[i] != null) {
                    if (downloaders[i].connected || !activeOnly)
                    {
                        array.add(downloaders[i]);
                    }
                }
            }
            Collections.sort(array, new DownloaderStartComparator());
            ArrayList<Chunk> chunkList = new ArrayList<Chunk>();
            long chunkByteStart = -1;
            long chunkResumePoint = 0;
            Iterator<Downloader> iterator = array.iterator();
            while (iterator.hasNext()) {
                tempDownloader = iterator.next();
                // A downloader whose resumeStart already equals its bytesEnd adds nothing to the
                // list, unless its bytes are in a chunk file of its own, which is merged at the end.
                if (tempDownloader.bytesEnd == tempDownloader.resumeStart && tempDownloader.chunkPath == null)
                {
                    continue;
                }
                // chunkResumePoint sums received bytes across folded ranges; chunkByteStart keeps
                // the first folded range's start. Both are reset after each chunk is added.
                long resumeStart = tempDownloader.resumeStart;
                long bytesEnd = tempDownloader.bytesEnd;
                chunkResumePoint += tempDownloader.getReceivedBytes();
                if (chunkByteStart == -1)
                {
                    chunkByteStart = tempDownloader.bytesStart;
                }
                //A finished range is joined with the following one, unless it has its own chunk file
                if (tempDownloader.finished && tempDownloader.chunkPath == null) {
                    // A fully received range without its own file is folded into the next one; the
                    // last range is always added, since nothing follows it.
                    if (tempDownloader.bytesStart + tempDownloader.getReceivedBytes() >= tempDownloader.bytesEnd) {
                        if (iterator.hasNext())
                        {
                            continue;
                        }
                    }
                }
                // A range that is not finished, or that has its own chunk file, always ends a
                // group.
                Chunk chunk = new Chunk(resumeStart, bytesEnd, chunkResumePoint, chunkByteStart);
                chunkList.add(chunk);
                chunkResumePoint = 0;
                chunkByteStart = -1;
            }
            return chunkList;
        }
        return null;
    }

    /**
     * Main-thread handler from initAppContext; null after the no-arg constructor, in which case
     * toasts and posted messages are skipped.
     */
    public Handler handler;

    /**
     * Picks the connected, incomplete range with the most bytes left, or returns -1. No split is
     * made before all workers have started. With turbo off a split needs no running worker; with
     * turbo on it needs fewer running workers than maxDownloaders. It also returns -1 unless the
     * status is RUNNING.
     */
    private synchronized int findChunkToSplit(int downloaderIndex) {
        int maxChunkIndex = -1;
        int currDownloaders = countRunningChunks();
        if (!allDownloadersStarted) {
            UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit Not all downloaders Started, allDownloadersStarted=" + allDownloadersStarted);
        } else if (!SettingsActivity.isEnableTurboMode(appContext) && currDownloaders != 0) {
            UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit Max Turbo disabled, cancel split");
        } else if (SettingsActivity.isEnableTurboMode(appContext) && currDownloaders >= maxDownloaders ) {
            UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit Max Turbo Enabled but all downloaders in use, cancel split");
        } else {
            // A range must have more than DownloadDefaults.maxFreeSpaceBytes left to be split.
            // When no worker is running the threshold drops to 0, so any remainder qualifies.
            long maxRange = DownloadDefaults.maxFreeSpaceBytes;
            if (currDownloaders == 0 ) {
                UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit Only one downloader active, setting maxRange=0");
                maxRange =0;
            }
            //find chunk with remaining bytes
            if (downloaders != null && status == DownloadStatus.DOWNLOAD_RUNNING) {
                for (int i = 0; i < downloaders.length; i++) {
                    // A range whose resumeStart equals its end, or that is not connected or
                    // already complete, is skipped.
                    if (downloaders[i]!= null && downloaders[i].connected && !downloaders[i].complete && downloaders[i].resumeStart != downloaders[i].bytesEnd) {
                        long rangeLeft = downloaders[i].bytesEnd - downloaders[i].bytesStart - downloaders[i].getReceivedBytes();
                        UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit, i=" + i + ", rangeLeft=" + rangeLeft );
                        // maxRange rises to each new best, so later ranges must beat it:
                        // remainders of 3T and then 5T above threshold T pick the second. An
                        // aborted range with any remainder qualifies while the threshold is
                        // unchanged; ranges ending at Long.MAX_VALUE never qualify.
                        if ((rangeLeft > maxRange || (rangeLeft > 0 && maxRange == DownloadDefaults.maxFreeSpaceBytes && downloaders[i].aborted))
                                && downloaders[i].bytesEnd != Long.MAX_VALUE) {
                            UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit, Applicable Chunk=" + i + ", rangeLeft=" + rangeLeft);
                            maxRange = rangeLeft;
                            maxChunkIndex = i;
                        }
                    }else
                    {
                        UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit Downloader = " + i + " is not avail for a split");
                    }

                }
                UiHelper.logDebug(TAG + ":(" + downloaderIndex + ")", "getChunkToSplit, chunk=" + maxChunkIndex + ", maxRange=" + maxRange);
                return maxChunkIndex;
            }
        }
        return maxChunkIndex;
    }

    /**
     * Called when worker index fails. updateStatus runs first, which may already move the transfer
     * to FAILING and pause it.
     */
    public synchronized void onChunkFailed(int index, String message) {
        updateStatus();
        // The whole transfer is marked FAILED here only when no worker is still transferring and
        // it has not completed or paused; the message is added to errorMessage first.
        if (countRunningChunks() == 0  && status != DownloadStatus.DOWNLOAD_COMPLETED && status != DownloadStatus.DOWNLOAD_PAUSED) { //Failed only if none of the downloaders is running anymore
            UiHelper.logError(TAG, "downloaderHasFailed, No more downloaders, Download has failed!");
            if (message!=null)
                addError(message);
            setStatus(DownloadStatus.DOWNLOAD_FAILED,true);
        }
    }

}
