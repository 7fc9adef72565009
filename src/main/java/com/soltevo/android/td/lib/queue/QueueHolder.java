package com.soltevo.android.td.lib.queue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.database.DownloadDatabase;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download service and its queue. It owns the Download objects of the queue tab, loads and
 * saves them through the shared store, handles the actions ConnectionHelper sends (start, pause,
 * cancel, pause all, cancel all, start queue, links from the link finder), keeps the number of
 * running downloads under the user's limit and starts the next queued one when a download ends.
 * The queue is static, so activities read it directly; every change is announced with the
 * actionDownloadListUpdated broadcast.
 */
public class QueueHolder extends Service {

    public static String TAG = "QueueHolder";

    /**
     * The queue. Null until loadQueue has run; a copy-on-write list, so the UI and the timer
     * thread can walk it while the service adds to it.
     */
    public static List<Download> downloads = null;
    /**
     * The persistence facade over the downloads database, opened by loadQueue. Downloads,
     * the queue and the history tab all save through it.
     */
    public static DownloadDatabase store = null;
    /**
     * When set, the queue tab keeps the queued flag of downloads it did not select.
     */
    public static boolean keepQueuedState = false;
    /**
     * Index of the last running or selected-and-queued download after the queue tab reordered.
     */
    public static int lastPosition = -1;

    static Context appContext = null;
    static QueueHolder instance = null;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by pause all, cancel all and stop, so the downloads they stop do not pull in the next
     * queued one; any start request clears it.
     */
    private static boolean queueStopped = false;
    /**
     * Set while a download started from the single-download screen has not been released by it.
     */
    private static boolean busy = false;

    private static final Object timerLock = new Object();
    private static Thread queueTimer = null;
    private static boolean timerRequested = false;

    @Override
    public void onCreate() {
        super.onCreate();
        UiHelper.logDebug(TAG, "onCreate()");
        instance = this;
        loadQueue(this);
    }

    @Override
    public void onDestroy() {
        UiHelper.logDebug(TAG, "onDestroy()");
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null)
            return START_NOT_STICKY;
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (extras == null)
            extras = new Bundle();
        UiHelper.logDebug(TAG, "onStartCommand: " + action);
        loadQueue(this);

        if (action.equals(DownloadDefaults.actionStart)) {
            queueStopped = false;
            startDownload(extras);
        } else if (action.equals(DownloadDefaults.actionUrl)) {
            queueStopped = false;
            queueUrl(extras);
        } else if (action.equals(DownloadDefaults.actionStartQueue)) {
            queueStopped = false;
            startQueue(extras.getBoolean("auto"), extras.getBoolean("batch"));
        } else if (action.equals(DownloadDefaults.actionPause)) {
            pauseDownload(find(extras.getString("url"), extras.getString("localPath")));
        } else if (action.equals(DownloadDefaults.actionCancel)) {
            cancelDownload(find(extras.getString("url"), extras.getString("localPath")));
        } else if (action.equals(DownloadDefaults.actionPauseAll)) {
            queueStopped = true;
            pauseAll();
        } else if (action.equals(DownloadDefaults.actionCancelAll)) {
            queueStopped = true;
            for (Download download : downloads) {
                if (isRunning(download.status) || download.status == DownloadStatus.DOWNLOAD_PAUSING)
                    download.stop();
            }
        }
        notifyListUpdated();
        return START_NOT_STICKY;
    }

    /**
     * Opens the store and loads the unfinished downloads once. The store is only ever set together
     * with the queue, so a non-null store means the queue is loaded.
     */
    public static synchronized void loadQueue(Context context) {
        appContext = context.getApplicationContext();
        if (store == null || DownloadDatabase.database == null) {
            store = new DownloadDatabase(appContext);
        }
        if (downloads == null) {
            UiHelper.logDebug(TAG, "Loading queue");
            ArrayList loaded = store.loadUnfinishedDownloads(appContext, null);
            downloads = new CopyOnWriteArrayList<Download>((ArrayList<Download>) loaded);
        }
    }

    /**
     * Number of downloads that hold one of the concurrent download slots.
     */
    public static int countActive() {
        int count = 0;
        if (downloads != null) {
            for (Download download : downloads) {
                if (isTransferring(download.status))
                    count++;
            }
        }
        return count;
    }

    /**
     * Number of downloads still moving data or winding down; zero once a pause all has finished.
     */
    public static int countInProgress() {
        int count = 0;
        if (downloads != null) {
            for (Download download : downloads) {
                if (isTransferring(download.status) || isStopping(download.status))
                    count++;
            }
        }
        return count;
    }

    public static void showLimitReached() {
        if (appContext != null)
            UiHelper.showCenterShortToast(appContext, appContext.getResources()
                    .getString(StringIds.maxConcurrentDownloadsExceededWaitOrChangeSettings));
    }

    /**
     * Pauses every running download, keeps queued ones from starting and stops the service. With
     * isSync it first waits until the pauses have finished.
     */
    public static void stop(boolean isSync) {
        UiHelper.logDebug(TAG, "stop()");
        queueStopped = true;
        pauseAll();
        if (isSync) {
            while (countInProgress() > 0) {
                try {
                    Thread.sleep(DownloadDefaults.refreshIntervalMs);
                } catch (InterruptedException e) {
                    UiHelper.logDebug(TAG, "Could not sleep");
                }
            }
        }
        if (instance != null)
            instance.stopSelf();
    }

    /**
     * True when failed downloads (and paused or queued ones, if the retry setting includes them)
     * are waiting for a retry. With limitTrials, only those under the retry count.
     */
    public static boolean hasPending(Context context, boolean limitTrials) {
        loadQueue(context);
        return store.hasFailedDownloads(context, null,
                SettingsActivity.isAutoRetryIncludePausedAndQueued(context), limitTrials);
    }

    /**
     * Starts the shared timer thread if it is not running. It ticks every download whose timer
     * is on, once per refreshIntervalMs, and ends when none is left.
     */
    public static void startQueueTimer() {
        synchronized (timerLock) {
            timerRequested = true;
            if (queueTimer == null) {
                queueTimer = new Thread(new QueueTimerRunnable());
                queueTimer.setPriority(Thread.MIN_PRIORITY);
                queueTimer.setName("DownloadQueueTimer");
                queueTimer.start();
            }
        }
    }

    static void runQueueTimer() {
        try {
            while (true) {
                boolean ticked = false;
                List<Download> list = downloads;
                if (list != null) {
                    for (Download download : list) {
                        // A download never started has timerStopped still false, so only the
                        // states that run a timer are ticked.
                        if (!download.timerStopped && (isTransferring(download.status) || isStopping(download.status))) {
                            download.tick();
                            ticked = true;
                        }
                    }
                }
                synchronized (timerLock) {
                    if (!ticked && !timerRequested) {
                        return;
                    }
                    timerRequested = false;
                }
                try {
                    Thread.sleep(DownloadDefaults.refreshIntervalMs);
                } catch (InterruptedException e) {
                    UiHelper.logDebug(TAG, "Could not sleep");
                }
            }
        } finally {
            synchronized (timerLock) {
                queueTimer = null;
            }
        }
    }

    /**
     * Called by a download that stopped, failed or completed. With autoRetry a failed download
     * under the retry count is queued again. The next queued downloads are started on the main
     * thread, after the caller's status change has finished.
     */
    public static void enqueueNext(Download finished, boolean autoRetry) {
        if (autoRetry && finished.status == DownloadStatus.DOWNLOAD_FAILED && appContext != null
                && finished.autoRetryTrials < SettingsActivity.getAutoRetryTrials(appContext)) {
            UiHelper.logDebug(TAG, "Queueing retry of " + finished.fileName);
            finished.queued = true;
        }
        mainHandler.post(new StartNextRunnable());
    }

    /**
     * Starts queued downloads while slots are free, announces the change and stops the service
     * when it has nothing left to do and the settings ask for that.
     */
    static void startPending() {
        if (downloads == null || appContext == null)
            return;
        if (!queueStopped) {
            ArrayList<Download> tried = new ArrayList<Download>();
            while (countActive() < SettingsActivity.getNumDown(appContext)) {
                Download next = nextPending(tried);
                if (next == null)
                    break;
                tried.add(next);
                start(next);
            }
        }
        notifyListUpdated();
        if (instance != null && SettingsActivity.isStopService(appContext) && countInProgress() == 0
                && (queueStopped || nextPending(new ArrayList<Download>()) == null)) {
            UiHelper.logDebug(TAG, "Queue idle, stopping service");
            instance.stopSelf();
        }
    }

    /**
     * Queued downloads first, in queue order, then paused or failed ones flagged for the queue.
     */
    private static Download nextPending(List<Download> tried) {
        for (Download download : downloads) {
            if (download.status == DownloadStatus.DOWNLOAD_QUEUED && !tried.contains(download))
                return download;
        }
        for (Download download : downloads) {
            if (download.queued && !tried.contains(download) && (download.status == DownloadStatus.DOWNLOAD_PAUSED
                    || download.status == DownloadStatus.DOWNLOAD_FAILED))
                return download;
        }
        return null;
    }

    /**
     * Paused and failed downloads continue from their saved chunks; others start over.
     */
    private static void start(Download download) {
        UiHelper.logDebug(TAG, "Starting " + download.fileName);
        download.queued = false;
        busy = true;
        if (download.status == DownloadStatus.DOWNLOAD_PAUSED || download.status == DownloadStatus.DOWNLOAD_FAILED) {
            download.resume();
        } else {
            download.start();
        }
        if (appContext != null)
            appContext.sendBroadcast(new Intent(DownloadDefaults.actionDownloadStarted));
    }

    private static void startQueue(boolean auto, boolean batch) {
        if (auto) {
            // A retry round: failed downloads (and paused or queued ones, when the setting includes
            // them) under the retry count go back to the queue and keep counting their trials.
            boolean includePaused = SettingsActivity.isAutoRetryIncludePausedAndQueued(appContext);
            long trials = SettingsActivity.getAutoRetryTrials(appContext);
            for (Download download : downloads) {
                if ((download.status == DownloadStatus.DOWNLOAD_FAILED || (includePaused
                        && (download.status == DownloadStatus.DOWNLOAD_PAUSED || download.status == DownloadStatus.DOWNLOAD_QUEUED)))
                        && download.autoRetryTrials < trials) {
                    download.autoRetry = true;
                    download.queued = true;
                }
            }
        }
        if (batch)
            startPending();
    }

    /**
     * Builds the download the extras describe, or reuses the queue entry for the same URL and
     * file, then starts it or leaves it queued when it asks for that or no slot is free.
     */
    private void startDownload(Bundle extras) {
        boolean upload = extras.getBoolean("upload");
        boolean normalMode = extras.getBoolean("mode");
        Download download = newDownload(extras.getString("localDir"), extras.getString("filebasename"),
                extras.getString("url"), normalMode, extras.getLong("contentLength"), upload, extras.getString("fileID"));
        Download queued = findMatching(download);
        if (queued != null) {
            if (isTransferring(queued.status) || isStopping(queued.status)) {
                UiHelper.logDebug(TAG, "Already running: " + queued.fileName);
                return;
            }
            // A start of a download the queue already holds begins it again from the first byte.
            download = queued;
            download.normalMode = normalMode;
            download.uploadMode = upload;
            download.reset();
        }
        download.uploadUrl = extras.getString("uploadUrlPath");
        download.remoteFileName = extras.getString("remoteFileName");
        download.folderId = extras.getString("parentFolderID");
        download.folderName = extras.getString("parentFolderName");
        download.referer = extras.getString("referer");
        download.restartRequested = extras.getBoolean("restart");
        download.queueOnly = extras.getBoolean("queueOnly");
        download.overwrite = extras.getBoolean("overwrite");
        if (queued == null)
            add(download);
        startOrQueue(download);
    }

    /**
     * A link from the link finder: saved to the last used folder, under a numbered name when the
     * name is taken on disk or in the queue.
     */
    private void queueUrl(Bundle extras) {
        Download download = newDownload(SettingsActivity.getLastDir(this), extras.getString("filebasename"),
                extras.getString("url"), false, 0L, false, null);
        if (extras.getBoolean("autorename")) {
            Hashtable queuedPaths = new Hashtable();
            for (Download d : downloads) {
                queuedPaths.put(d.getFilePath(), d);
            }
            if (new File(download.getFilePath()).exists() || queuedPaths.containsKey(download.getFilePath()))
                ConnectionHelper.resolveUniqueFileName(download, queuedPaths);
        }
        add(download);
        startOrQueue(download);
    }

    private Download newDownload(String localDir, String fileName, String url, boolean normalMode,
                                 long contentLength, boolean upload, String fileId) {
        int connections = normalMode ? 1 : SettingsActivity.getNumChunks(this);
        return new Download(getApplicationContext(), localDir, fileName, connections, url,
                DownloadStatus.DOWNLOAD_PENDING, null, -1, contentLength, 0, normalMode,
                DownloadDefaults.persistQueuedDownloads, fileId, upload ? "U" : "D");
    }

    /**
     * Saves a new download and appends it to the queue.
     */
    private static void add(Download download) {
        if (download.persistent) {
            try {
                download.assignSeqId();
            } catch (Exception e) {
                UiHelper.logError(TAG, "Could not save download: " + e.getMessage());
            }
        }
        downloads.add(download);
    }

    private static void startOrQueue(Download download) {
        if (download.queueOnly || countActive() >= SettingsActivity.getNumDown(appContext)) {
            download.setStatus(DownloadStatus.DOWNLOAD_QUEUED, false);
        } else {
            start(download);
        }
    }

    private static void pauseDownload(Download download) {
        if (download != null && isRunning(download.status))
            download.pause();
    }

    /**
     * A running download stops through its downloaders. One that is not running has no timer to
     * finish that, so it is cancelled here: status, file and saved state, as a running one ends.
     */
    private static void cancelDownload(Download download) {
        if (download == null)
            return;
        if (isRunning(download.status) || download.status == DownloadStatus.DOWNLOAD_PAUSING) {
            download.stop();
        } else if (download.status == DownloadStatus.DOWNLOAD_QUEUED || download.status == DownloadStatus.DOWNLOAD_PAUSED
                || download.status == DownloadStatus.DOWNLOAD_FAILED) {
            download.queued = false;
            download.setStatus(DownloadStatus.DOWNLOAD_CANCELED, true);
            download.deleteDownloadFile();
            download.reset();
        }
    }

    private static void pauseAll() {
        if (downloads == null)
            return;
        for (Download download : downloads) {
            pauseDownload(download);
        }
    }

    private static Download find(String url, String path) {
        if (downloads == null)
            return null;
        for (Download download : downloads) {
            if (same(download.urlPath, url) && same(pathOf(download), path))
                return download;
        }
        return null;
    }

    /**
     * The queue's own instance of a download: the same object, or the entry with the same URL
     * and file path. Null when the queue has none.
     */
    public static Download findMatching(Download download) {
        if (download == null || downloads == null)
            return null;
        if (downloads.contains(download))
            return download;
        return find(download.urlPath, pathOf(download));
    }

    public static void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    /**
     * Before a new start from the single-download screen: once that screen released the previous
     * download, completed entries at the head of the queue are dropped from it (their rows stay in
     * the store, for the history tab), so the head becomes the next download.
     */
    public static void advance() {
        if (busy || downloads == null)
            return;
        while (!downloads.isEmpty() && downloads.get(0).status == DownloadStatus.DOWNLOAD_COMPLETED) {
            downloads.remove(0);
        }
        notifyListUpdated();
    }

    static void notifyListUpdated() {
        if (appContext != null)
            appContext.sendBroadcast(new Intent(DownloadDefaults.actionDownloadListUpdated));
    }

    private static String pathOf(Download download) {
        return download.localDir == null ? null : download.getFilePath();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * States in which the downloaders are transferring and can be paused or cancelled.
     */
    private static boolean isRunning(DownloadStatus status) {
        return status == DownloadStatus.DOWNLOAD_RUNNING || status == DownloadStatus.DOWNLOAD_RESUMED;
    }

    /**
     * States that hold a download slot: running, or merging its chunk files.
     */
    private static boolean isTransferring(DownloadStatus status) {
        return isRunning(status) || status == DownloadStatus.DOWNLOAD_FINALIZE;
    }

    /**
     * States a download passes through on its way to paused, cancelled or failed.
     */
    private static boolean isStopping(DownloadStatus status) {
        return status == DownloadStatus.DOWNLOAD_PAUSING || status == DownloadStatus.DOWNLOAD_CANCELING
                || status == DownloadStatus.DOWNLOAD_FAILING;
    }
}
