/*
 * Drives the download-queue tab by mirroring QueueHolder.downloads into a list of row maps,
 * binding them to a DownloadListAdapter on the list view, and turning context-menu and
 * options-menu picks into queue operations through ConnectionHelper. Nearly all state is static,
 * so the list, adapter, handler, flags and timer are shared by every instance and by static
 * callers. onResume registers the list-updated receiver, starts a timer thread that posts a row
 * redraw to the main thread every DownloadDefaults.refreshIntervalMs, and reloads the list when
 * onCreateView has flagged it. onPause unregisters the receiver and stops the timer. Removals drop
 * rows from queueItems at once while removeDownloadAsync does the rest, and bulk menu actions only
 * open a confirmation dialog whose yes button carries the MenuAction.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.base.AppState;
import com.soltevo.android.base.BaseFragment;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.HelpDialogController;
import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res.DrawableIds;
import com.soltevo.android.resources2.Layouts;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.RequestCodes;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.DownloadListAdapter;
import com.soltevo.android.td.lib.SegmentedDownloadProgressBar;
import com.soltevo.android.td.lib.queue.QueueHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

public class QueueFragment extends BaseFragment {
    public static boolean startupFlag = false;
    /**
     * The queue list from the latest onCreateView. It is static so timer ticks and static actions
     * reach it. Resume work and row redraws check it for null before using it.
     */
    public static ListView listView;
    /**
     * Copied from MainActivity in onCreateView and handed to the rename, checksum and URL dialogs
     * and to the confirmation dialogs.
     */
    public static Handler messageHandler;
    /**
     * When set, the next resume that has a list view clears it and posts RefreshListRunnable to
     * the list.
     */
    public static boolean pendingListRefresh;
    protected static String logTag = "QueueActivity";
    /**
     * Replaced by rebuildAdapter on every list update and wraps queueItems. Its selectionMode and
     * selectedIds drive the selection menus and the bulk actions on selected downloads.
     */
    public static DownloadListAdapter adapter;
    /**
     * The rows: one ImageCache per download, in QueueHolder.downloads order. It is replaced with a
     * new list on each reload and shared with the adapter, so removing from it and notifying the
     * adapter removes rows.
     */
    public static ArrayList queueItems;
    public static ArrayList pendingItems = new ArrayList();
    /**
     * Dismissed at the end of rebuildAdapter.
     */
    public static ProgressDialog progressDialog;
    /**
     * The current timer thread. A timer loop running on any other thread ends, so assigning a new
     * thread here retires the old loop.
     */
    private static Thread queueTimerThread;
    /**
     * Set by stopUiTimer and cleared by startUiTimer. The timer loop checks it before each tick.
     */
    public static boolean uiTimerStopped = false;
    /**
     * Set by onCreateView. The next resume that has a list view clears it and reloads the list.
     */
    public static boolean updatePending = false;
    /**
     * Row layout id chosen by ConnectionHelper.getQueueRowLayout at each adapter rebuild.
     */
    public static int rowLayout;

    /**
     * View id the adapter fills with each row's "filename" value. onCreateView points it at the
     * file-name view.
     */
    public static int rowTextId;
    /**
     * The list's empty view. Removals request focus on it in touch mode.
     */
    private static TextView focusView;
    static Object lock = new Object();
    /**
     * A single static receiver, registered on resume for
     * DownloadDefaults.actionDownloadListUpdated and unregistered on pause, so the two calls must
     * stay paired.
     */
    private static BroadcastReceiver queueReceiver = new QueueReceiver();
    /**
     * The AppState.userId the list was last loaded for. A different non-null id forces a full
     * reload of the queue.
     */
    protected static String lastUserId = null;
    /**
     * Sent as both subject and text when the link finder opens.
     */
    static String shareText = "";

    /**
     * Drops the rows of completed downloads. Rows are gathered first and removed in a second pass,
     * so the indexes of the first walk stay valid. The walk reads through the adapter, which wraps
     * queueItems. It returns early when QueueHolder has no download list.
     */
    public static void removeCompletedRows() {
        if (QueueHolder.downloads == null)
            return;
        ArrayList removedItems = new ArrayList();
        for (int i = 0; i < queueItems.size(); i++) {
            ImageCache item = (ImageCache) adapter.getItem(i);
            Download download = (Download) item.get("download");
            if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {
                removedItems.add(item);
                // Each completed download is handed to removeDownloadAsync without deleting its
                // files. The history tab is marked so it reloads and picks the download up.
                ConnectionHelper.removeDownloadAsync(activity, download, false);
                HistoryFragment.needsRefresh = true;
            }
        }
        for (int i = 0; i < removedItems.size(); i++) {
            ImageCache item = (ImageCache) removedItems.get(i);
            queueItems.remove(item);
        }
        adapter.notifyDataSetChanged();
        focusView.requestFocusFromTouch();
    }

    /**
     * Entry point for clearing completed rows. It only delegates to removeCompletedRows.
     */
    public static void removeCompleted() {
        removeCompletedRows();
    }

    /**
     * Runs EnqueueAllTask on a new, named, minimum-priority thread, so this call returns at once
     * and the task's work happens off the calling thread.
     */
    public static void enqueueAllAsync() {
        Thread enqueueThread = new Thread(new EnqueueAllTask());
        enqueueThread.setName("DownloadManagerItemEnqueueAll");
        enqueueThread.setPriority(Thread.MIN_PRIORITY);
        enqueueThread.start();
    }

    /**
     * Asks ConnectionHelper to cancel every download, then redraws the rows right away.
     */
    public static void cancelAll() {
        ConnectionHelper.sendCancelAllAction(activity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks QueueHolder.downloads rather than the rows and matches the selection by seqId. It
     * returns early when no download list exists.
     */
    public static void cancelSelected() {
        if (QueueHolder.downloads == null)
            return;
        for (int i = 0; i < QueueHolder.downloads.size(); i++) {
            Download download = (Download) QueueHolder.downloads.get(i);
            // Only selected downloads that are running or paused are passed to sendCancelAction.
            if (adapter != null
                    && adapter.selectedIds.containsKey(download.seqId))
                if (download.status == DownloadStatus.DOWNLOAD_RUNNING
                        || download.status == DownloadStatus.DOWNLOAD_PAUSED) {
                    ConnectionHelper.sendCancelAction(activity, download);
                }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns early when no download list exists. Otherwise it runs EnqueueSelectedTask on a
     * named, minimum-priority thread.
     */
    public static void enqueueSelectedAsync() {
        if (QueueHolder.downloads == null)
            return;
        Thread enqueueThread = new Thread(new EnqueueSelectedTask());
        enqueueThread.setName("DownloadManagerEnqueueSeleted");
        enqueueThread.setPriority(Thread.MIN_PRIORITY);
        enqueueThread.start();
    }

    /**
     * Starts the selected downloads. It sets queued flags, resets failed or canceled selections,
     * sets QueueHolder.lastPosition and then starts the automatic service. Both the download list
     * and the adapter must exist.
     */
    public static void startSelected() {
        if (QueueHolder.downloads == null)
            return;
        if (adapter == null)
            return;
        // Downloads are sorted into three groups. Running ones come first whatever the selection,
        // then selected paused, queued, failed or canceled ones, then the unselected ones.
        ArrayList runningAndQueued = new ArrayList();
        ArrayList stoppedAndQueued = new ArrayList();
        ArrayList nonSelected = new ArrayList();
        ArrayList currentQueue = new ArrayList();
        for (int i = 0; i < QueueHolder.downloads.size(); i++) {
            Download download = (Download) QueueHolder.downloads.get(i);
            if (download.status == DownloadStatus.DOWNLOAD_RUNNING) {
                runningAndQueued.add(download);
            } else if (adapter.selectedIds.containsKey(download.seqId)) {
                if (download.status == DownloadStatus.DOWNLOAD_PAUSED
                        || download.status == DownloadStatus.DOWNLOAD_QUEUED)
                    stoppedAndQueued.add(download);
                else if (download.status == DownloadStatus.DOWNLOAD_FAILED
                        || download.status == DownloadStatus.DOWNLOAD_CANCELED) {
                    // Failed and canceled selections are reset and set to queued in turbo mode
                    // before they join the stopped group.
                    queueDownload(download, false);
                    stoppedAndQueued.add(download);
                }
                // Every selected, non-running download is flagged queued. This includes states
                // such as completed, which join no group.
                download.queued = true;
            } else {
                // Unselected downloads lose their queued flag unless QueueHolder.keepQueuedState
                // is set.
                if (!QueueHolder.keepQueuedState)
                    download.queued = false;
                nonSelected.add(download);
            }
        }
        currentQueue.addAll(runningAndQueued);
        currentQueue.addAll(stoppedAndQueued);
        // lastPosition is the index of the last running or selected download in that order. For 2
        // running and 3 selected paused downloads it is 2 + 3 - 1 = 4; with no such downloads it
        // is -1.
        QueueHolder.lastPosition = currentQueue.size() - 1;
        currentQueue.addAll(nonSelected);
        // resetQueue false leaves the queued flags exactly as set above, and start true is passed
        // on to startAutoService.
        startQueue(false, true);
    }

    /**
     * Sends a pause only for selected downloads that are running. Downloads in every other state
     * are left alone.
     */
    public static void pauseSelected() {
        if (QueueHolder.downloads == null)
            return;
        for (int i = 0; i < QueueHolder.downloads.size(); i++) {
            Download download = (Download) QueueHolder.downloads.get(i);
            if (adapter != null
                    && adapter.selectedIds.containsKey(download.seqId))
                if (download.status == DownloadStatus.DOWNLOAD_RUNNING) {
                    ConnectionHelper.sendPauseAction(activity, download);
                }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Hands every selected download to removeDownloadAsync with clearFromDisk, then drops rows
     * from queueItems in a second pass so indexes stay valid during the walk. Without
     * clearFromDisk, every selected row is dropped.
     */
    public static void removeSelectedItems(boolean clearFromDisk) {
        if (QueueHolder.downloads == null)
            return;
        ArrayList removedItems = new ArrayList();
        ArrayList paths = new ArrayList();
        for (int i = 0; i < queueItems.size(); i++) {
            ImageCache item = (ImageCache) adapter.getItem(i);
            Download download = (Download) item.get("download");
            if (adapter != null
                    && adapter.selectedIds.containsKey(download.seqId)) {
                if (clearFromDisk)
                    if (download.status != DownloadStatus.DOWNLOAD_CANCELING
                            && download.status != DownloadStatus.DOWNLOAD_FAILING
                            && download.status != DownloadStatus.DOWNLOAD_RUNNING
                            && download.status != DownloadStatus.DOWNLOAD_PAUSING)
                        paths.add(download.getFilePath());
                    else
                        removedItems.add(item);
                else
                    removedItems.add(item);

                ConnectionHelper.removeDownloadAsync(activity, download,
                        clearFromDisk);
            }
        }
        for (int i = 0; i < removedItems.size(); i++) {
            ImageCache item = (ImageCache) removedItems.get(i);
            queueItems.remove(item);
        }
        adapter.notifyDataSetChanged();
        focusView.requestFocusFromTouch();

    }

    /**
     * Restarts updates, then asks the activity to rebuild the options menu, whose items depend on
     * the adapter's selection mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        UiHelper.logDebug(logTag, "onResume On Resume Called");
        resumeUiUpdates();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Static, so it can run without a fragment instance. Each call registers the receiver, so it
     * must pair with pauseUi.
     */
    public static void resumeUiUpdates() {
        UiHelper.logDebug(logTag, "onResumeStatic On Resume Called");
        registerReceivers();

        // A new timer thread starts if none was ever made or the last one was told to stop. The
        // old loop ends after its current sleep, as it is no longer the timer thread.
        if (queueTimerThread == null || uiTimerStopped)
            startUiTimer();
        // Pending work waits for a list view. Without one, the flags stay set for a later resume.
        if (updatePending) {
            if (listView != null) {
                updatePending = false;
                // The image loader state is updated before updateList, which rebuilds the adapter
                // around ConnectionHelper.imageLoader.
                ConnectionHelper.updateImageLoaderState(activity);
                updateList();
            }
        }
        if (pendingListRefresh) {
            if (listView != null) {
                pendingListRefresh = false;
                refreshListLater();

            }
        }

        // Resuming the queue tab clears the tab-select flag of MainActivity and the pending-action
        // flag of the history tab.
        MainActivity.pendingTabSelect = false;
        HistoryFragment.pendingActions = false;

    }

    @Override
    public void onPause() {
        UiHelper.logDebug(logTag, "onPause()");

        super.onPause();
        pauseUi();
    }

    /**
     * Stops list-updated broadcasts and tells the timer loop to stop. The loop ends after its
     * current sleep.
     */
    public static void pauseUi() {
        UiHelper.logDebug(logTag, "onPauseStatic()");
        unregisterReceivers();
        stopUiTimer();
    }

    /**
     * Only sets the flag; the timer thread is not interrupted.
     */
    public static void stopUiTimer() {
        UiHelper.logDebug(logTag, "UI Time Listener Stopped");
        uiTimerStopped = true;
    }

    /**
     * Loops on the calling thread: it posts one tick to the main thread, then sleeps
     * DownloadDefaults.refreshIntervalMs, so rows are redrawn at that interval while the tab is
     * resumed.
     */
    public static void runUiTimerLoop() {
        // The loop ends through uiTimerStopped, or once a newer timer thread has taken over. Any
        // exception, including an interrupted sleep, is printed and the loop keeps ticking.
        while (!uiTimerStopped && Thread.currentThread() == queueTimerThread) {
            try {
                postUiTick();
                Thread.sleep(DownloadDefaults.refreshIntervalMs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The row's context menu: the actions handleContextItem serves that fit the download's state.
     * Item ids are MenuAction ordinals, as in the options menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // A position past the end of queueItems gets no menu.
        if (queueItems == null || info.position >= queueItems.size())
            return;
        Download download = (Download) ((ImageCache) queueItems.get(info.position)).get("download");
        Resources res = activity.getResources();
        DownloadStatus status = download.status;
        // Busy covers running and the three transitional states, and busy downloads get no start,
        // enqueue, rename or URL items. A paused download gets resume, both play items, cancel,
        // the five non-busy items, folder, properties and both removals. It also gets set-auth or
        // debug properties when their conditions hold.
        boolean busy = status == DownloadStatus.DOWNLOAD_RUNNING
                || status == DownloadStatus.DOWNLOAD_PAUSING
                || status == DownloadStatus.DOWNLOAD_CANCELING
                || status == DownloadStatus.DOWNLOAD_FAILING;
        menu.setHeaderTitle(download.fileName);
        if (status == DownloadStatus.DOWNLOAD_COMPLETED) {
            menu.add(0, MenuAction.OPEN.ordinal(), 0, res.getString(StringIds.open));
            menu.add(0, MenuAction.OPENWITH.ordinal(), 0, res.getString(StringIds.open_with));
            menu.add(0, MenuAction.SHARE.ordinal(), 0, res.getString(StringIds.share));
            menu.add(0, MenuAction.CHECK_MD5_HASH.ordinal(), 0, res.getString(StringIds.checksum));
            if (DownloadDefaults.enableAddToMediaLibrary)
                menu.add(0, MenuAction.ADD_MEDIA_LIB.ordinal(), 0, res.getString(StringIds.addToMusicLib));
        }
        if (status == DownloadStatus.DOWNLOAD_RUNNING)
            menu.add(0, MenuAction.PAUSE.ordinal(), 0, res.getString(StringIds.pause));
        if (status == DownloadStatus.DOWNLOAD_PAUSED || status == DownloadStatus.DOWNLOAD_FAILED)
            menu.add(0, MenuAction.RESUME.ordinal(), 0, res.getString(StringIds.resume));
        if (status == DownloadStatus.DOWNLOAD_RUNNING || status == DownloadStatus.DOWNLOAD_PAUSED) {
            menu.add(0, MenuAction.PLAY.ordinal(), 0, res.getString(StringIds.startPlaying));
            menu.add(0, MenuAction.PLAY_WITH.ordinal(), 0, res.getString(StringIds.startPlayingWith));
        }
        if (status == DownloadStatus.DOWNLOAD_RUNNING || status == DownloadStatus.DOWNLOAD_PAUSED
                || status == DownloadStatus.DOWNLOAD_QUEUED || status == DownloadStatus.DOWNLOAD_FAILED)
            menu.add(0, MenuAction.CANCEL.ordinal(), 0, res.getString(StringIds.cancel));
        if (!busy) {
            menu.add(0, MenuAction.START_TURBO.ordinal(), 0, res.getString(StringIds.turboMode));
            menu.add(0, MenuAction.START_NORMAL.ordinal(), 0, res.getString(StringIds.normalMode));
            menu.add(0, MenuAction.ENQUEUE.ordinal(), 0, res.getString(StringIds.enqueue));
            menu.add(0, MenuAction.RENAME.ordinal(), 0, res.getString(StringIds.renameFile));
            menu.add(0, MenuAction.UPDATE_URL.ordinal(), 0, res.getString(StringIds.updateURL));
        }
        if (status == DownloadStatus.DOWNLOAD_FAILED)
            menu.add(0, MenuAction.SHOW_ERROR.ordinal(), 0, res.getString(StringIds.showError));
        if (download.authRequired)
            menu.add(0, MenuAction.SET_AUTH.ordinal(), 0, res.getString(StringIds.setUsernamePassword));
        menu.add(0, MenuAction.OPEN_FOLDER.ordinal(), 0, res.getString(StringIds.openFolder));
        menu.add(0, MenuAction.PROPERTIES.ordinal(), 0, res.getString(StringIds.properties));
        if (DownloadDefaults.debugEnabled)
            menu.add(0, MenuAction.DEBUG_PROPERTIES.ordinal(), 0, res.getString(StringIds.properties) + " (debug)");
        menu.add(0, MenuAction.REMOVE.ordinal(), 0, res.getString(StringIds.remove));
        menu.add(0, MenuAction.REMOVE_AND_DELETE.ordinal(), 0, res.getString(StringIds.clearAndDeleteFromDisk));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return handleContextItem(item);
    }

    /**
     * The item id is a MenuAction ordinal, so it indexes MenuAction.values() directly. Returns
     * true for every handled action and for a stale row position, and false only for actions not
     * handled here.
     */
    public static boolean handleContextItem(MenuItem item) {
        boolean intercepts = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // A row that no longer exists is consumed without any action.
        if (queueItems == null || queueItems.isEmpty()
                || info.position >= queueItems.size())
            return intercepts;
        ImageCache row = (ImageCache) queueItems.get(info.position);
        Download current = (Download) row.get("download");
        MenuAction action = MenuAction.values()[item.getItemId()];

        switch (action) {

            case CANCEL:
                cancelDownloadAt(info.position);
                // All visible rows are redrawn right after the cancel request.
                updateAllRows();
                break;

            case OPEN:
                openDownloadAt(info.position);
                break;

            case OPEN_FOLDER:
                openFolderAt(info.position);
                break;

            case OPENWITH:
                openWithAt(info.position);
                break;

            case PAUSE:
                pauseDownloadAt(info.position);
                break;

            case REMOVE:
                removeItemAt(info.position, current, false);
                updateAllRows();
                break;

            case RESUME:
                // Uploads can be resumed only when DownloadDefaults.enableUploadResume is set.
                // Otherwise a toast is shown and nothing else happens.
                if (current.uploadMode) {
                    if (!DownloadDefaults.enableUploadResume) {
                        UiHelper.showCenterShortToast(activity, activity
                                .getResources().getString(
                                        StringIds.resumeUploadsNotSupported));
                        break;
                    }
                }
                // The active-download limit from settings is checked before resuming. At or over
                // it, QueueHolder.showLimitReached runs and nothing starts; with a limit of 3 and
                // 3 active downloads, resume is refused.
                if (QueueHolder.countActive() >= SettingsActivity
                        .getNumDown(activity)) {
                    QueueHolder.showLimitReached();
                    break;
                }
                resumeDownloadAt(info.position);
                break;

            case SHARE:

                FileUtils.shareFile(activity, current.getFilePath(),
                        current.fileName, "");
                break;
            case START_TURBO:
                // The download is reset and set to queued before the limit check. When the limit
                // is reached it stays queued but does not start now.
                queueDownload(current, false);
                current.uploadMode = false;

                if (QueueHolder.countActive() >= SettingsActivity
                        .getNumDown(activity)) {
                    QueueHolder.showLimitReached();
                    break;
                }
                startDownloadAt(info.position);
                break;

            case START_NORMAL:
                // Normal mode runs with a single downloader. As with turbo, the reset to queued
                // happens before the limit check.
                queueDownload(current, true);
                current.maxDownloaders = 1;
                current.normalMode = true;
                current.uploadMode = false;
                if (QueueHolder.countActive() >= SettingsActivity
                        .getNumDown(activity)) {
                    QueueHolder.showLimitReached();
                    break;
                }
                startDownloadAt(info.position);
                break;

            case UPLOAD:
                onDownloadQueued(current);
                break;

            case RENAME:
                ConnectionHelper.showRenameDialog(current, activity, adapter,
                        false, false, messageHandler, false);
                break;

            case PLAY:
                playDownloadAt(info.position);
                break;
            case SHOW_ERROR:
                showErrorAt(info.position);
                break;
            case PROPERTIES:
                ConnectionHelper.showDownloadPropertiesCompact(activity,
                        adapter, info.position);
                break;
            case PLAY_WITH:
                playWithAt(info.position);
                break;

            case REMOVE_AND_DELETE:
                // The download is deleted from the store first. Then its row goes and
                // removeDownloadAsync runs with file deletion.
                deleteFromStore(current);
                removeItemAt(info.position, current, true);
                break;
            case ENQUEUE:

                // Enqueuing runs on a named, minimum-priority background thread that gets the
                // row's menu info.
                Thread enqueueThread = new Thread(new EnqueueTask(info));
                enqueueThread.setName("DownloadManagerItemEnqueue");
                enqueueThread.setPriority(Thread.MIN_PRIORITY);
                enqueueThread.start();

                break;

            case DEBUG_PROPERTIES:
                ConnectionHelper.showDownloadProperties(activity, adapter,
                        info.position);
                break;
            case CHECK_MD5_HASH:
                if (current.uploadMode)
                    if (current.md5 == null || current.md5.equals(""))
                        current.md5 = getDownloadPath(current);
                ConnectionHelper.calculateMd5Hash(current, activity, messageHandler);
                break;
            case UPDATE_URL:
                ConnectionHelper.showUpdateUrlDialog(current, activity, adapter,
                        messageHandler);
                break;
            case ADD_MEDIA_LIB:
                if (DownloadDefaults.enableAddToMediaLibrary) {
                    UiHelper.showCenterLongToast(
                            activity,
                            activity.getResources().getString(
                                    StringIds.addingFileToMusicLib));
                    // The media-library runnable is posted to the main looper, so it runs on the
                    // main thread after this callback returns.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable addToMusicLib = new AddToMediaLibraryRunnable(current);
                    mainHandler.post(addToMusicLib);
                }
                break;
            case SET_AUTH:
                if (current.authRequired) {
                    ConnectionHelper.showAuthDialog(activity, current);
                }
                break;

            default:
                // Returning false leaves the item to other menu handlers.
                intercepts = false;
                break;

        }
        return intercepts;
    }

    public static void onDownloadQueued(Download current) {

    }

    public static String getDownloadPath(Download download) {
        return null;
    }

    /**
     * Stores the mode, resets the download and marks it queued with notification. The menu start
     * actions and startSelected call it before starting or restarting a download.
     */
    private static void queueDownload(Download download, boolean normalMode) {
        download.normalMode = normalMode;

        download.reset();
        download.setStatus(DownloadStatus.DOWNLOAD_QUEUED, true);
    }

    /**
     * Clearing the flag would let an old loop keep ticking, but that loop exits because its thread
     * is no longer queueTimerThread.
     */
    public static void startUiTimer() {
        uiTimerStopped = false;
        queueTimerThread = new Thread(new QueueTimerTask());
        queueTimerThread.setName("DownloadManagerQueueTimer");
        queueTimerThread.setPriority(Thread.MIN_PRIORITY);
        queueTimerThread.start();
    }

    /**
     * Turns thumbnails on in the shared image loader when the setting allows; it never turns them
     * off. Then it forces a reload of the rows from QueueHolder.
     */
    static void updateList() {
        UiHelper.logDebug(logTag, "updateList()");
        if (SettingsActivity.isEnableThumbnails(activity)
                && ConnectionHelper.imageLoader != null)
            ConnectionHelper.imageLoader.showThumbnails = true;
        updateDownloadList(true, activity);
    }

    @Override
    public void refreshActivity() {
        // Every static method reads this shared activity field, so it must follow the fragment's
        // current activity.
        activity = getActivity(); // assign current fragment activity

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiHelper.logDebug(logTag, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the tab: the queue list, the view that takes the focus after rows are removed, the
     * handler given to the row dialogs and the row text binding. The list gets the context menu
     * that handleContextItem serves.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layouts.download_list, container, false);
        listView = (ListView) rootView.findViewById(ViewIds.list);
        focusView = (TextView) rootView.findViewById(android.R.id.empty);
        messageHandler = MainActivity.messageHandler;
        rowTextId = ViewIds.FILE_NAME;
        // Every new view gets the list: onResume builds the adapter over it.
        updatePending = true;
        registerForContextMenu(listView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UiHelper.logDebug(logTag, "onViewCreated()");

        // Clears showSettings and binds the current activity once the view exists.
        showSettings = false;
        refreshActivity();
    }

    private static void registerReceivers() {
        UiHelper.logDebug(logTag, "registerReceivers()");
        // The receiver gets only DownloadDefaults.actionDownloadListUpdated broadcasts.
        activity.registerReceiver(queueReceiver, new IntentFilter(
                DownloadDefaults.actionDownloadListUpdated));
    }

    private static void unregisterReceivers() {
        UiHelper.logDebug(logTag, "unregisterReceivers()");
        // Unregistering a receiver that is not registered throws. Any such failure is logged and
        // ignored.
        try {
            activity.unregisterReceiver(queueReceiver);
        } catch (Exception ex) {
            UiHelper.logError(logTag, "Could not unregister receiver");
        }
    }

    /**
     * A changed, non-null user id reloads the queue with forceUpdate and records the id. An
     * existing list without forceUpdate is kept as is. Otherwise the rows are rebuilt, loading the
     * store only if none exists. In every case the adapter is rebuilt and the rows redrawn. For
     * example, forceUpdate false with a list present and the same user only rebuilds the adapter.
     */
    public static void updateDownloadList(boolean forceUpdate, Context context) { // show
        // currently
        // downloading
        // items
        UiHelper.logDebug(logTag, "updateDownloadList");
        if (AppState.userId != null
                && !AppState.userId.equals(lastUserId)) {
            queueItems = new ArrayList();
            getQueueFromService(true, context);
            lastUserId = AppState.userId;
        } else if (queueItems != null && !forceUpdate) {
        } else {
            queueItems = new ArrayList();
            getQueueFromService(false, context);
        }
        rebuildAdapter();
        updateAllRows();
    }

    @Override
    public void onDestroy() {
        UiHelper.logDebug(logTag, "onDestroy()");
        super.onDestroy();
        releaseUi();
    }

    /**
     * Only the timer is stopped here. The receiver is unregistered in onPause, which runs before
     * onDestroy.
     */
    public static void releaseUi() {
        stopUiTimer();
    }

    public static void onQueueRefreshed() {
    }

    /**
     * Empties queueItems in place and refills it, so the caller must have set queueItems, as
     * updateDownloadList does. The store is loaded through refreshDownloadService when none exists
     * or forceUpdate is set, before QueueHolder.downloads is read.
     */
    public static void getQueueFromService(boolean forceUpdate,
                                           Context context) {
        UiHelper.logDebug(logTag, "getQueueFromService");

        queueItems.clear();
        if (QueueHolder.store == null || forceUpdate)
            refreshDownloadService(context);

        if (QueueHolder.downloads != null && !QueueHolder.downloads.isEmpty()) {
            Iterator i = QueueHolder.downloads.iterator();
            UiHelper.logDebug(logTag, "Found Queue");
            pendingItems.clear();
            while (i.hasNext()) {
                Download download = (Download) i.next();

                // Each row keys the file name as "filename" for the adapter's text binding and the
                // Download itself as "download" for every action.
                ImageCache map = new ImageCache();
                map.put("filename", download.fileName);
                map.put("download", download);

                queueItems.add(map);
            }

        } else {
            if (QueueHolder.downloads == null)
                UiHelper.logDebug(logTag, "Queue is null");
            else if (QueueHolder.downloads.isEmpty())
                UiHelper.logDebug(logTag, "Queue is empty");
        }
    }

    public static void refreshDownloadService(Context context) {

        QueueHolder.loadQueue(context);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, reapplies keep-screen-on,
        // enables thumbnails if set and reloads the list.
        updateKeepScreenOn();
        if (SettingsActivity.isEnableThumbnails(activity)
                && ConnectionHelper.imageLoader != null)
            ConnectionHelper.imageLoader.showThumbnails = true;
        updateList();

    }

    public static void updateKeepScreenOn() {
        // Reads the screen-on setting on each call. Without a list view, nothing is changed.
        boolean keepScreenOn = SettingsActivity.isScreenOn(activity);
        if (listView != null)
            listView.setKeepScreenOn(keepScreenOn);
    }

    private static void refreshListLater() {
        // Posted to the list, so the refresh runs later on the main thread. The list view must
        // exist, as resumeUiUpdates checks.
        listView.post(new RefreshListRunnable());
    }

    /**
     * Redraws one row in place from its Download without going through the adapter. index is a
     * position in queueItems; subtracting the first visible position gives the child view, so with
     * position 10 at the top, index 12 is child 2. Rows off screen have no child and are skipped.
     */
    private static void updateRowView(int index) {
        TextView fileSize;

        TextView time_text;
        TextView speed_text;
        TextView debug_text;
        ImageView imageView;

        ImageCache item;

        SegmentedDownloadProgressBar progress;

        View rowView = listView.getChildAt(index
                - listView.getFirstVisiblePosition());
        if (rowView == null)
            return;
        time_text = (TextView) rowView.findViewById(ViewIds.FILE_TIME);
        progress = (SegmentedDownloadProgressBar) rowView
                .findViewById(ViewIds.FILE_PROGRESS);
        speed_text = (TextView) rowView.findViewById(ViewIds.speed_str);

        if (queueItems != null && index < queueItems.size()) {
            item = (ImageCache) queueItems.get(index);
            final Download download = (Download) item.get("download");

            fileSize = (TextView) rowView.findViewById(ViewIds.FILE_SIZE);
            debug_text = (TextView) rowView.findViewById(ViewIds.FILE_DEBUG);
            imageView = (ImageView) rowView.findViewById(ViewIds.FILE_TYPE);
            String text;

            // The size text stays empty while both counts are zero. Otherwise it reads
            // downloaded/total, with the total shown as Inf when contentLength is Long.MAX_VALUE.
            if (download.downloadedBytes == 0 && download.contentLength == 0)
                text = "";
            else {

                String conlen = FormatUtils
                        .formatSize(download.contentLength);
                if (download.contentLength == Long.MAX_VALUE)
                    conlen = "Inf";

                text = FormatUtils.formatSize(download.downloadedBytes) + "/"
                        + conlen;
            }
            if (DownloadDefaults.debugEnabled) {
                debug_text.setVisibility(View.VISIBLE);
                debug_text.setText(download.debugLog.toString());
            }
            fileSize.setText(text);

            speed_text.setText(download.speedText);

            // Segment detail is drawn only when the download has saved chunks, segment logging is
            // enabled and the user setting asks for it.
            ConnectionHelper
                    .updateProgressBar(
                            download,
                            progress,
                            speed_text,
                            download != null
                                    && download.savedChunks != null
                                    && DownloadDefaults.enableSegmentLog
                                    && SettingsActivity
                                    .isShowSegmentsDetail(activity));
            // Status decides the final speed and time text, overwriting what was set above.
            // Completed rows show a placeholder bar, the elapsed time and total/total as the size,
            // unless debug mode shows the real downloaded bytes.
            if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {

                speed_text
                        .setText(activity.getResources().getString(
                                StringIds.Complete));
                progress.showPlaceholder();
                time_text.setText(activity.getResources().getString(
                        StringIds.Time)
                        + ": " + download.elapsedText);

                fileSize.setText(DownloadDefaults.debugEnabled ? FormatUtils
                        .formatSize(download.downloadedBytes)
                        + "/"
                        + FormatUtils.formatSize(download.contentLength) : FormatUtils
                        .formatSize(download.contentLength)
                        + "/"
                        + FormatUtils.formatSize(download.contentLength));
            } else if (download.status == DownloadStatus.DOWNLOAD_PAUSED) {

                speed_text.setText(activity.getResources().getString(
                        StringIds.paused));
            } else if (download.status == DownloadStatus.DOWNLOAD_FAILED
                    || download.status == DownloadStatus.DOWNLOAD_FAILING) {
                if (download.authRequired)
                    speed_text.setText(activity.getResources().getString(
                            StringIds.needsAuth));
                else
                    speed_text.setText(activity.getResources().getString(
                            StringIds.failed));
            } else if (download.status == DownloadStatus.DOWNLOAD_QUEUED) {
                // Queued rows clear both the time text and the progress bar.
                speed_text.setText(activity.getResources().getString(
                        StringIds.queued));
                time_text.setText("");
                progress.clear();

            } else if (download.status == DownloadStatus.DOWNLOAD_CANCELED) {
                speed_text.setText(activity.getResources().getString(
                        StringIds.canceled));

            } else if (download.status == DownloadStatus.DOWNLOAD_CANCELING) {
                speed_text.setText(download.speedText);


            } else if (download.status == DownloadStatus.DOWNLOAD_PAUSING) {
                speed_text.setText(download.speedText);

            } else if (download.status == DownloadStatus.DOWNLOAD_RUNNING) {
                speed_text.setText(download.speedText);
                // Running rows show the eta only when it is non-empty; otherwise the previous time
                // text stays.
                if (download.eta != null && !download.eta.equals(""))
                    time_text.setText(download.eta);
            }
            // A thumbnail is requested once per download when thumbnails are enabled. Videos
            // qualify once any data has arrived or the download has completed, and images only
            // when completed.
            if (!download.thumbnailRequested
                    && SettingsActivity.isEnableThumbnails(activity)
                    && ((download.hasReceivedData() || download.status == DownloadStatus.DOWNLOAD_COMPLETED) && FileUtils
                    .isVideoFile(download.fileName)
                    || download.status == DownloadStatus.DOWNLOAD_COMPLETED
                    && FileUtils.isImageFile(download.fileName))) {

                // The thumbnailRequested flag marks the display request. Once it is set,
                // later ticks skip this block, so each download gets at most one display request
                // while the flag stays true.
                download.thumbnailRequested = true;
                // The image view is tagged with the file path before the thumbnail loader is asked
                // to display it.
                imageView.setTag(download.getFilePath());
                adapter.thumbnailLoader.display(download.getFilePath(),
                        imageView, true);
            }
        }

    }

    /**
     * Redraws every row through updateRowView. With completion mode 2 in settings, completed
     * downloads also leave the queue as they are drawn, and the history tab is marked for reload.
     * Does nothing before the adapter and the list exist.
     */
    public static void updateAllRows() {
        if (adapter == null || listView == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageCache item = (ImageCache) adapter.getItem(i);
            Download download = (Download) item.get("download");

            if (download == null)
                continue;
            updateRowView(i);
            // verify if completed and remove from view
            if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {

                if (SettingsActivity.getCompletionMode(activity
                        .getApplicationContext()) == 2) {
                    removeItemAt(i, download, false);
                    HistoryFragment.needsRefresh = true;
                    // The next row has moved into this index.
                    i--;
                }

            }
        }
    }

    /**
     * Runs on the timer thread, and views may only be touched on the main thread, so each tick is
     * posted to the main looper.
     */
    static void postUiTick() {
        new Handler(Looper.getMainLooper()).post(new UiTickRunnable());
    }

    /**
     * Starts the asynchronous removal, then drops the row at position from queueItems and redraws.
     * position must index queueItems.
     */
    private static void removeItemAt(int position, Download download,
                                     boolean removeFiles) {

        ConnectionHelper.removeDownloadAsync(activity, download, removeFiles);
        queueItems.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes straight from QueueHolder.store, so the store must be loaded.
     */
    private static void deleteFromStore(Download current) {
        QueueHolder.store.deleteDownload(current);

    }

    private static void showErrorAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        showDownloadError(download);

    }

    /**
     * A null error message is shown as empty. The app version is appended, and the text goes into
     * a one-page help dialog titled for a failed download.
     */
    private static void showDownloadError(Download download) {
        String errorMessage = download.errorMessage == null ? ""
                : download.errorMessage;
        String info = ConnectionHelper.appendAppVersion(activity,
                errorMessage);
        new HelpDialogController(
                        activity,
                        new String[]{info},
                        new Integer[]{DrawableIds.tdownloader},
                        0,
                        false,
                        activity.getResources().getString(
                                StringIds.DownloadFailed)).show();
    }

    /**
     * Sends the cancel whatever the status. The context menu offers it only for running, paused,
     * queued or failed downloads.
     */
    private static void cancelDownloadAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        ConnectionHelper.sendCancelAction(activity, download);
    }

    /**
     * Only running downloads are paused; other states are ignored.
     */
    private static void pauseDownloadAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        if (download.status == DownloadStatus.DOWNLOAD_RUNNING) {
            {
                ConnectionHelper.sendPauseAction(activity, download);
            }
        }

    }

    /**
     * Only paused or failed downloads are restarted, through runDownloadThread with false, and
     * then the rows are redrawn.
     */
    private static void resumeDownloadAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        if (download.status == DownloadStatus.DOWNLOAD_PAUSED
                || download.status == DownloadStatus.DOWNLOAD_FAILED) {
            {
                ConnectionHelper.runDownloadThread(activity, download, false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts on completed downloads only. The last argument false opens the file or prompts, where
     * openWithAt passes true.
     */
    protected static void openDownloadAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {
            ConnectionHelper.openFileOrPrompt(activity, false,
                    download.getFilePath(), false);
        }
    }

    private static void openFolderAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        FileUtils.openFolder(activity, download.localDir);
    }

    /**
     * Opens the partial file of a running or paused download directly.
     */
    private static void playDownloadAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");

        if (download.status == DownloadStatus.DOWNLOAD_RUNNING
                || download.status == DownloadStatus.DOWNLOAD_PAUSED) {
            FileUtils.openFile(activity, download.getFilePath());
        }
    }

    /**
     * Same as playDownloadAt, but the file opens through a chooser.
     */
    private static void playWithAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        final Download download = (Download) item.get("download");
        if (download.status == DownloadStatus.DOWNLOAD_RUNNING
                || download.status == DownloadStatus.DOWNLOAD_PAUSED) {
            FileUtils.openWithChooser(activity, download.getFilePath());
        }
    }

    public static void openWithAt(int position) {
        ImageCache item = (ImageCache) queueItems.get(position);

        final Download download = (Download) item.get("download");
        if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {
            ConnectionHelper.openFileOrPrompt(activity, false,
                    download.getFilePath(), true);
        }
    }

    /**
     * Creates the shared image loader on first use. Then it makes a new adapter over queueItems
     * with the current row layout and thumbnail size and attaches it to the list, when a list
     * exists.
     */
    public static void rebuildAdapter() {

        if (ConnectionHelper.imageLoader == null)
            ConnectionHelper.imageLoader = new ImageLoader(activity
                    .getApplicationContext(), DrawableIds.download_small);
        rowLayout = ConnectionHelper.getQueueRowLayout(activity);
        adapter = new DownloadListAdapter(activity, queueItems, rowLayout,
                new String[]{"filename"}, new int[]{rowTextId},
                DrawableIds.download_small, ConnectionHelper.imageLoader);
        adapter.setIconSize(ConnectionHelper.getThumbnailSize(activity));

        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setItemsCanFocus(false);
            listView.setFastScrollEnabled(false);

        }
        onQueueRefreshed();
        // A null or already closed progress dialog makes dismiss throw; that is ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
        }

    }

    @Override
    public void openSettings() {
        // Opens the configured preferences activity for a result. On return, onActivityResult
        // reapplies screen-on and reloads the list.
        Intent intent = createSettingsIntent();
        startActivityForResult(intent, RequestCodes.SETTINGS);
    }

    public Intent createSettingsIntent() {
        return new Intent(activity.getBaseContext(),
                DownloadDefaults.prefsClass);
    }

    /**
     * Targets the configured add-download activity; startAddActivity adds the empty url extra.
     */
    public static Intent createAddIntent() {
        return new Intent(activity.getBaseContext(),
                DownloadDefaults.addDownloadActivityClass);
    }

    /**
     * Builds a yes/cancel dialog whose title is the question. The yes button's
     * ConfirmActionListener gets the MenuAction and the checkbox. A non-null message puts the text
     * on the left and the checkbox on the right. With null, the dialog has no body, and the
     * checkbox is never shown and stays unchecked.
     */
    public static void showConfirmDialog(Activity activity, Handler handler,
                                         MenuAction action, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);

        // The child views are themed with the alert dialog theme resolved from the activity, so
        // they match the dialog.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(android.R.attr.alertDialogTheme, typedValue,
                false);
        CheckBox clearFileCheckBox = new CheckBox(new ContextThemeWrapper(
                activity, typedValue.data));
        RelativeLayout relativeLayout = new RelativeLayout(
                new ContextThemeWrapper(activity, typedValue.data));
        if (message != null) {
            TextView textView = new TextView(new ContextThemeWrapper(activity,
                    typedValue.data));
            textView.setText(message);
            textView.setPadding(5, 0, 5, 0);
            textView.setEnabled(true);

            textView.setVisibility(View.VISIBLE);
            textView.setId(33334444);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayout.addView(textView, textParams);

            RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(clearFileCheckBox, checkBoxParams);
            alertDialog.setView(relativeLayout);
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity
                .getResources().getString(StringIds.yes),
                new ConfirmActionListener(action, clearFileCheckBox));

        // Cancel and a back press both go to listeners built around this dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity
                .getResources().getString(StringIds.cancel),
                new DismissDialogClickListener(alertDialog));
        alertDialog.setOnCancelListener(new DismissDialogCancelListener(alertDialog));
        // Tapping outside the dialog cancels it, which goes through DismissDialogCancelListener.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The static handler runs first, and the result of super is returned whatever it decided.
        handleOptionsItem(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Option ids are MenuAction ordinals. Add opens the add screen, and the selection items change
     * the selection state at once. The bulk actions only open a confirmation dialog, and the
     * action runs from its yes button. Returns false for ids not handled here, such as SETTINGS
     * and HELP.
     */
    public static boolean handleOptionsItem(MenuItem item) {
        boolean intercepts = false;
        if (item.getItemId() == MenuAction.ADD.ordinal()) {

            Intent intent = createAddIntent();
            intercepts = true;
            startAddActivity(activity, intent);

        } else if (item.getItemId() == MenuAction.CANCELALL.ordinal()) {
            intercepts = true;
            // The question follows the selection mode, so the same item asks about all downloads
            // or the selected ones.
            String message = !adapter.selectionMode ? "Cancel all Downloads?"
                    : "Cancel Selected Downloads?";

            showConfirmDialog(activity, messageHandler, MenuAction.CANCELALL,
                    message, null);

        } else if (item.getItemId() == MenuAction.ENQUEUEALL.ordinal()) {
            intercepts = true;
            String message = !adapter.selectionMode ? "Enqueue/Reset all Downloads?"
                    : "Enqueue/Reset Selected Downloads?";
            showConfirmDialog(activity, messageHandler, MenuAction.ENQUEUEALL,
                    message, null);

        } else if (item.getItemId() == MenuAction.STARTQUEUE.ordinal()) {
            intercepts = true;
            showConfirmDialog(
                    activity,
                    messageHandler,
                    MenuAction.STARTQUEUE,
                    activity.getResources().getString(
                            StringIds.startQueueQuestion), null);
        } else if (item.getItemId() == MenuAction.ADD_WEBPAGE.ordinal()) {
            intercepts = true;
            openLinkFinder();

        } else if (item.getItemId() == MenuAction.MULTISELECT.ordinal()) {
            intercepts = true;

            // Multi-select toggles. Select all and unselect all do nothing outside selection mode.
            if (!adapter.selectionMode)
                enableMultiSelect(activity);
            else
                disableMultiSelect(activity);

        } else if (item.getItemId() == MenuAction.SELECTALL.ordinal()) {
            intercepts = true;
            if (adapter.selectionMode)
                selectAllItems(activity);

        } else if (item.getItemId() == MenuAction.UNSELECTALL.ordinal()) {
            intercepts = true;
            if (adapter.selectionMode)
                clearSelection(activity);

        } else if (item.getItemId() == MenuAction.START_SELECTED.ordinal()) {
            intercepts = true;
            showConfirmDialog(
                    activity,
                    messageHandler,
                    MenuAction.START_SELECTED,
                    activity.getResources().getString(
                            StringIds.startSelectedDownloadsQuestion), null);
        } else if (item.getItemId() == MenuAction.ENQUEUE_SELECTED.ordinal()) {
            intercepts = true;
            showConfirmDialog(activity, messageHandler, MenuAction.ENQUEUE_SELECTED,
                    "Enqueue/Start Selected Downloads?", null);

        } else if (item.getItemId() == MenuAction.CLEAR_SELECTED.ordinal()) {
            intercepts = true;
            // The "Delete from Disk?" checkbox is offered only when DownloadDefaults.offerDeleteFromDisk is
            // set.
            String checkBoxMessage = DownloadDefaults.offerDeleteFromDisk ? "Delete from Disk?"
                    : null;
            showConfirmDialog(activity, messageHandler, MenuAction.CLEAR_SELECTED,
                    "Clear Selected Downloads?", checkBoxMessage);

        } else if (item.getItemId() == MenuAction.REMOVEALL.ordinal()) {
            intercepts = true;
            String message = !adapter.selectionMode ? "Remove all Items?"
                    : "Remove Selected Items?";
            String checkBoxMessage = DownloadDefaults.offerDeleteFromDisk ? "Delete from Disk?"
                    : null;
            showConfirmDialog(activity, messageHandler, MenuAction.REMOVEALL, message,
                    checkBoxMessage);

        } else if (item.getItemId() == MenuAction.REMOVE_COMPLETED.ordinal()) {
            intercepts = true;
            showConfirmDialog(activity, messageHandler, MenuAction.REMOVE_COMPLETED,
                    "Clear Completed Downloads from Queue?", null);

        } else if (item.getItemId() == MenuAction.PAUSEALL.ordinal()) {
            intercepts = true;
            String message = !adapter.selectionMode ? "Pause all Downloads?"
                    : "Pause Selected Downloads?";
            showConfirmDialog(activity, messageHandler, MenuAction.PAUSEALL, message,
                    null);

        } else if (item.getItemId() == MenuAction.PAUSE_SELECTED.ordinal()) {
            intercepts = true;
            showConfirmDialog(activity, messageHandler, MenuAction.PAUSE_SELECTED,
                    "Pause Selected Downloads?", null);

        } else if (item.getItemId() == MenuAction.CANCEL_SELECTED.ordinal()) {
            intercepts = true;
            showConfirmDialog(activity, messageHandler, MenuAction.CANCEL_SELECTED,
                    "Cancel Selected Downloads?", null);

        }
        return intercepts;
    }

    // Opens the link finder with shareText as the page to scan
    private static void openLinkFinder() {
        Intent linkFinderIntent = createLinkFinderIntent();
        linkFinderIntent.setAction(Intent.ACTION_SEND);
        linkFinderIntent.setType("text/plain");
        linkFinderIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        linkFinderIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        linkFinderIntent.putExtra("searchNow", false);
        activity.startActivity(linkFinderIntent);
    }

    public static Intent createLinkFinderIntent() {
        return new Intent(activity.getBaseContext(),
                DownloadDefaults.linkFinderClass);
    }

    /**
     * With resetQueue, every download in QueueHolder is flagged queued first. start is passed on
     * to startAutoService in every case.
     */
    static void startQueue(boolean resetQueue, boolean start) {
        if (resetQueue && QueueHolder.downloads != null) {
            for (int k = 0; k < QueueHolder.downloads.size(); k++) {
                Download download = (Download) QueueHolder.downloads.get(k);
                download.queued = true;
            }
        }

        ConnectionHelper.startAutoService(activity, false, start);
    }

    /**
     * Shows the exit dialog with the pause-and-exit question through a new ConnectionHelper
     * instance, passing forceClose through.
     */
    public void quitWithPrompt(Activity activity, boolean forceClose) {
        UiHelper.logDebug(logTag, "onQuit()");
        ConnectionHelper connhelper = new ConnectionHelper();
        String message = activity.getResources().getString(
                StringIds.pause_downloads_and_exit_q);
        connhelper.showExitDialog(activity, forceClose, message, false);

    }

    /**
     * Both turning selection on and turning it off start from a new, empty selection table.
     */
    private static void enableMultiSelect(Activity activity) {
        if (adapter != null) {
            adapter.selectionMode = true;
            adapter.selectedIds = new Hashtable<Long, Long>();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds each row's seqId to the selection, using it as both key and value and skipping ids
     * already present.
     */
    private static void selectAllItems(Activity activity) {
        if (queueItems != null) {
            for (int i = 0; i < queueItems.size(); i++) {
                ImageCache next = (ImageCache) adapter.getItem(i);
                Download download = (Download) next.get("download");
                if (adapter != null
                        && !adapter.selectedIds.containsKey(download.seqId))
                    adapter.selectedIds.put(download.seqId, download.seqId);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the selection in place and leaves selection mode on.
     */
    private static void clearSelection(Activity activity) {
        if (queueItems != null) {
            adapter.selectedIds.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private static void disableMultiSelect(Activity activity) {
        if (adapter != null) {
            adapter.selectionMode = false;
            adapter.selectedIds = new Hashtable<Long, Long>();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        addQueueMenuItems(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adds the options for the current mode. Outside selection mode, pause, cancel, clear and
     * reset/enqueue act on all downloads. Inside it, the selected-download items and
     * select/unselect all replace them. Add, settings, help, start queue and clear completed are
     * always added.
     */
    public static void addQueueMenuItems(Menu menu) {
        String allPlural = " "
                + activity.getResources().getString(StringIds.all);
        String queuePlural = " "
                + activity.getResources().getString(StringIds.queue);

        String multiSelect = activity.getResources().getString(
                StringIds.multi_select);

        // In selection mode, and only when multi-select is allowed, the bulk labels read
        // "selected" instead of "all".
        if (DownloadDefaults.allowMultiSelect && adapter != null
                && adapter.selectionMode) {
            multiSelect = activity.getResources().getString(
                    StringIds.single_select);
            allPlural = " "
                    + activity.getResources().getString(StringIds.selected);
            queuePlural = " "
                    + activity.getResources().getString(StringIds.selected);

        }
        menu.add(
                0,
                MenuAction.ADD.ordinal(),
                0,
                activity.getResources()
                        .getString(StringIds.add_download))
                .setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, MenuAction.SETTINGS.ordinal(), 0,
                activity.getResources().getString(StringIds.settings))
                .setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0, MenuAction.HELP.ordinal(), 0,
                activity.getResources().getString(StringIds.help))
                .setIcon(android.R.drawable.ic_menu_help);

        menu.add(
                0,
                MenuAction.STARTQUEUE.ordinal(),
                0,
                activity.getResources().getString(StringIds.start)
                        + "/" +
                        activity.getResources()
                                .getString(StringIds.resume)
                        + " " +
                        activity.getResources()
                                .getString(StringIds.queue)).setIcon(
                android.R.drawable.ic_media_play);

        if (DownloadDefaults.enableLinkFinder)
            menu.add(0, MenuAction.ADD_WEBPAGE.ordinal(), 0,
                    activity.getResources()
                            .getString(StringIds.getFilesFromWebPage));
        if (DownloadDefaults.allowMultiSelect)
            menu.add(0, MenuAction.MULTISELECT.ordinal(), 0, multiSelect)
                    .setIcon(android.R.drawable.ic_menu_set_as);

        menu.add(
                0,
                MenuAction.REMOVE_COMPLETED.ordinal(),
                0,
                activity.getResources().getString(StringIds.clear)
                        + " "
                        + activity.getResources().getString(
                        StringIds.completed)).setIcon(
                android.R.drawable.ic_menu_delete);

        if (adapter != null && !adapter.selectionMode)
            menu.add(
                    0,
                    MenuAction.PAUSEALL.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.pause)
                            + " "
                            + activity.getResources().getString(
                            StringIds.all)).setIcon(
                    android.R.drawable.ic_media_pause);

        if (adapter != null && adapter.selectionMode) {
            menu.add(
                    0,
                    MenuAction.START_SELECTED.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.start) + "/" +
                            activity.getResources().getString(
                                    StringIds.resume)
                            + queuePlural).setIcon(
                    android.R.drawable.ic_media_play);
            menu.add(
                    0,
                    MenuAction.PAUSE_SELECTED.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.pause)
                            + allPlural).setIcon(
                    android.R.drawable.ic_media_pause);
            menu.add(
                    0,
                    MenuAction.CANCEL_SELECTED.ordinal(),
                    0,
                    activity.getResources().getString(
                            StringIds.cancel)
                            + allPlural).setIcon(
                    android.R.drawable.ic_menu_close_clear_cancel);

            menu.add(
                    0,
                    MenuAction.CLEAR_SELECTED.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.clear)
                            + allPlural).setIcon(
                    android.R.drawable.ic_menu_close_clear_cancel);
            menu.add(
                    0,
                    MenuAction.ENQUEUE_SELECTED.ordinal(),
                    0,
                    activity.getResources().getString(
                            StringIds.enqueue)
                            + "/" +
                            activity.getResources().getString(
                                    StringIds.reset)
                            + allPlural).setIcon(
                    android.R.drawable.ic_menu_rotate);

            menu.add(
                    0,
                    MenuAction.SELECTALL.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.select)
                            + " "
                            + activity.getResources().getString(
                            StringIds.all)).setIcon(
                    android.R.drawable.ic_menu_agenda);

            menu.add(
                    0,
                    MenuAction.UNSELECTALL.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.unselect)
                            + " "
                            + activity.getResources().getString(
                            StringIds.all)).setIcon(
                    android.R.drawable.ic_menu_agenda);

        }
        if (adapter != null && !adapter.selectionMode)
            menu.add(
                    0,
                    MenuAction.CANCELALL.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.cancel)
                            + allPlural).setIcon(
                    android.R.drawable.ic_menu_close_clear_cancel);
        if (adapter != null && !adapter.selectionMode)
            menu.add(
                    0,
                    MenuAction.REMOVEALL.ordinal(),
                    0,
                    activity.getResources().getString(StringIds.clear)
                            + allPlural).setIcon(
                    android.R.drawable.ic_menu_close_clear_cancel);

        if (adapter != null && !adapter.selectionMode)
            menu.add(
                    0,
                    MenuAction.ENQUEUEALL.ordinal(),
                    0,
                    activity.getResources()
                            .getString(StringIds.reset)
                            + "/" +
                            activity.getResources().getString(
                                    StringIds.enqueue) + allPlural)
                    .setIcon(android.R.drawable.ic_menu_rotate);

        if (DownloadDefaults.enableDebugMenu)
            menu.add(
                    0,
                    MenuAction.WEB_BROWSER.ordinal(),
                    0,
                    activity.getResources().getString(
                            StringIds.webBrowser)).setIcon(
                    android.R.drawable.ic_menu_myplaces);

        // The first three menu items are always shown in the action bar; when the menu arrives
        // empty these are add, settings and help.
        for (int i = 0; i < menu.size() && i < 3; i++) {
            MenuItemCompat.setShowAsAction(menu.getItem(i),
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }

    }

    /**
     * Resets and requeues the download at position unless it is running or in a transitional
     * state. notify is passed on to setStatus.
     */
    static void enqueueDownloadAt(int position, boolean notify) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        Download download = (Download) item.get("download");
        if (download.status != DownloadStatus.DOWNLOAD_RUNNING
                && download.status != DownloadStatus.DOWNLOAD_PAUSING
                && download.status != DownloadStatus.DOWNLOAD_FAILING
                && download.status != DownloadStatus.DOWNLOAD_CANCELING) {

            download.reset();

            download.setStatus(DownloadStatus.DOWNLOAD_QUEUED,
                    notify);
        }
    }

    static void removeAll(boolean deleteFiles) {
        // A copy: the removals run on other threads and shorten the queue while this walks it.
        for (Object item : QueueHolder.downloads.toArray()) {
            Download download = (Download) item;
            // The flag is passed on unchanged as the third argument of removeDownloadAsync.
            ConnectionHelper.removeDownloadAsync(activity, download,
                    deleteFiles);
        }
        // The rows go at once, as in the other removals; the downloads leave the queue in the
        // background.
        queueItems.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks ConnectionHelper to pause every download, then redraws the rows.
     */
    static void pauseAll() {

        ConnectionHelper.sendPauseAllAction(activity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the download at position through the download service with false. The active-download
     * limit is checked by the caller.
     */
    private static void startDownloadAt(int position) {
        ImageCache item = (ImageCache) adapter.getItem(position);
        Download download = (Download) item.get("download");

        ConnectionHelper.startDownloadService(activity, download, false);
    }

    /**
     * Shows an error toast instead when external storage is not mounted. Otherwise it adds an
     * empty url extra and starts the activity for an ADD_DOWNLOAD result; a failure to start is
     * logged.
     */
    public static void startAddActivity(Activity activity, Intent intent) {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            UiHelper.showBottomLongToast(activity.getApplicationContext(),
                    activity.getResources().getString(StringIds.error)
                            + ": "
                            + activity.getResources().getString(
                            StringIds.sd_card_not_mounted));
        } else {
            try {
                Bundle bu = new Bundle();
                bu.putString("url", "");
                intent.putExtras(bu);
                activity.startActivityForResult(intent,
                        RequestCodes.ADD_DOWNLOAD);
            } catch (Exception ex) {
                UiHelper.logError(logTag, ex.getMessage());
            }
        }
    }

    @Override
    public void quitApp() {
        // Quitting always goes through the prompt, with forceClose true.
        quitWithPrompt(activity, true);
    }

    @Override
    public void showHelp() {
        // Help is one page built by appendAppSuffix from an empty string and titled with the
        // instructions title.
        String msg = ConnectionHelper.appendAppSuffix(getActivity(), "");
        new HelpDialogController(
                getActivity(),
                new String[]{msg},
                new Integer[]{DrawableIds.tdownloader},
                0,
                false,
                activity.getResources().getString(
                        StringIds.InstructionsTitle)).show();
    }

    public Comparator pathComparator = new RowPathComparator(this);
    public Comparator nameComparator = new RowNameComparator(this);
    public int requestCode = 2100;

}
