/*
 * Drives the main download screen against a local TestHttpServer. It covers checksum validation
 * after a completed download, a paused or killed download restored from the database after a
 * simulated new process, notification contents, failures for a missing file, a refused port and
 * unsupported schemes, and the back button under each exit setting. Each test starts with the
 * licence accepted, types a URL and presses the middle download button through typeAndDownload,
 * then polls the shared static state (DownloadActivity.currentDownload, QueueHolder.downloads).
 * waitForEnd also waits until the screen shows the final state. Server delays (delayMsPer8k) slow
 * transfers so that a download can be caught mid-run.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.Chunk;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.Downloader;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.DownloadActivity;
import com.soltevo.android.tdb.service.TurboDownloaderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * What the main screen does around a download: the checksum menu, state that survives a restart,
 * notifications, failures, and the exit dialog. Each starts from the launcher
 * with the licence accepted, and drives the screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenChecksumRestartNotificationErrorAndExitTest {

    /**
     * A fresh server for each test, created in setUp and stopped in tearDown.
     */
    private TestHttpServer server;

    @Before
    public void setUp() throws Exception {
        // The device has its storage mounted, as a phone does.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new TestHttpServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    // ---------------------------------------------------------------- checksum

    @Test
    public void checksumMenuAnswersMatchingAndDifferentHash() throws Exception {
        // The MD5 expected below is computed from these same 200000 bytes.
        byte[] data = TestHttpServer.pattern(200000);
        DownloadActivity activity = (DownloadActivity) AppStartTest.startAndAccept();
        Menu before = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(before);
        // No Checksum item is offered before a download has completed.
        assertNull(before.findItem(MenuAction.CHECK_MD5_HASH.ordinal()));
        typeAndDownload(activity, server.put("/files/sum.bin", data, "application/octet-stream"));
        waitForEnd(activity, DownloadStatus.DOWNLOAD_COMPLETED);

        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        MenuItem checksum = menu.findItem(MenuAction.CHECK_MD5_HASH.ordinal());
        assertEquals("Checksum", checksum.getTitle().toString());
        activity.onOptionsItemSelected(checksum);
        // One-element array, so the anonymous Callable can hand the dialog it found back out.
        final AlertDialog[] validate = new AlertDialog[1];
        AppHost.waitUntil("validate dialog", new Callable<Boolean>() {
            public Boolean call() {
                validate[0] = showingDialogTitled("Validate MD5 Hash");
                return validate[0] != null;
            }
        }, 10000);

        // %032x zero-pads the positive BigInteger to 32 hex digits. A digest whose top byte is
        // below 0x10 therefore keeps its leading zero, which BigInteger.toString(16) would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        EditText computed = (EditText) validate[0].findViewById(1022);
        EditText expected = (EditText) validate[0].findViewById(1023);
        // The dialog shows the computed hash in upper case, so the local hex string is uppercased
        // to compare.
        assertEquals(md5.toUpperCase(), computed.getText().toString());
        // Lower case and surrounding spaces still count as a match. The verdict text updates as
        // the field changes, with no button pressed.
        expected.setText(" " + md5 + " ");
        assertTrue(AppHost.screenTexts(activity).contains("MD5 hash matches"));
        // A well-formed but wrong 32-digit value flips the verdict, and the match text must be
        // gone from the screen.
        expected.setText("0123456789abcdef0123456789abcdef");
        assertTrue(AppHost.screenTexts(activity).contains("MD5 hash does not match"));
        assertFalse(AppHost.screenTexts(activity).contains("MD5 hash matches"));
    }

    // ---------------------------------------------------------------- restart

    @Test
    public void pausedDownloadSurvivesRestartAndResumesPastWhereItStopped() throws Exception {
        // A large file served with a delay, so the download is still running with bytes missing
        // when it is paused.
        byte[] data = TestHttpServer.pattern(1200000);
        String url = server.put("/files/big.bin", data, "application/octet-stream");
        server.delayMsPer8k = 80;
        DownloadActivity activity = (DownloadActivity) AppStartTest.startAndAccept();
        // Three chunks, so three resume ranges are expected in the database after the pause.
        SettingsActivity.setNumChunks(activity, 3);
        typeAndDownload(activity, url);
        AppHost.waitUntil("some bytes", new Callable<Boolean>() {
            public Boolean call() {
                Download d = DownloadActivity.currentDownload;
                return d != null && d.status == DownloadStatus.DOWNLOAD_RUNNING && d.downloadedBytes > 0;
            }
        }, 20000);
        // Pause through the button and its confirm dialog.
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pausing asks for confirmation; the positive button is the pause.
        assertEquals("Yes, Pause", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForEnd(activity, DownloadStatus.DOWNLOAD_PAUSED);
        // Waits for the worker threads as well, so the chunk rows read below are final and no
        // thread writes after them.
        waitForNoDownloaderThreads("big.bin");

        // The download and its chunks are in the database.
        Context app = RuntimeEnvironment.getApplication();
        // Reads the app's database directly, to check what was persisted apart from any in-memory
        // state.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("TURBODOWNLOADER").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("select STATUS, URL_PATH, FILE_SEQ from downloads where BASEFILENAME = ?", new String[] {"big.bin"});
        assertTrue(row.moveToFirst());
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED.ordinal(), row.getInt(0));
        assertEquals(url, row.getString(1));
        int seq = row.getInt(2);
        row.close();
        // Each chunk resumes at its original start plus the bytes it read. For example, a chunk
        // that started at 400000 and read 30000 bytes gives bytes=430000-.
        Cursor chunks = db.rawQuery("select ORIGSTART, READ from download_chunks where FILE_SEQ = ?", new String[] {"" + seq});
        long saved = 0;
        Set<String> resumeRanges = new HashSet<String>();
        while (chunks.moveToNext()) {
            saved += chunks.getLong(1);
            resumeRanges.add("bytes=" + (chunks.getLong(0) + chunks.getLong(1)) + "-");
        }
        chunks.close();
        db.close();
        // One distinct range per chunk; the set would have fewer entries if two chunks resumed at
        // the same offset.
        assertEquals(3, resumeRanges.size());
        // The saved total lies strictly between zero and the file size, which shows the pause came
        // mid-transfer.
        assertTrue("saved " + saved, saved > 0 && saved < data.length);

        // A new process: nothing in memory, the launcher starts the app again.
        AppHost.newProcess();
        // Cleared so that the comparison at the end sees only the ranges sent by the resumed
        // download.
        server.rangeHeaders.clear();
        ActivityController<Activity> restarted = AppHost.launch();
        AppHost.settle();
        // The licence accepted before the restart is remembered, so no licence dialog appears this
        // time.
        assertNull(AppStartTest.licenceDialog());
        activity = (DownloadActivity) restarted.get();
        // The paused download is restored into the screen from storage alone, since memory was
        // reset.
        assertNotNull(DownloadActivity.currentDownload);
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, DownloadActivity.currentDownload.status);
        assertEquals("big.bin", DownloadActivity.currentDownload.fileName);

        // The same URL arrives again: the paused download is offered.
        restarted.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        AppHost.settle();
        AlertDialog found = showingDialogTitled("Found paused download");
        assertNotNull(found);
        assertTrue(String.join("|", AppHost.screenTexts(activity)).contains("big.bin"));
        // The negative button on this first offer leaves the download paused, as the next
        // assertion checks.
        found.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, DownloadActivity.currentDownload.status);

        // Resume from the screen: it continues past where it stopped.
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
        AlertDialog resume = showingDialogTitled("Found paused download");
        // On the offer raised by the screen's own button, the negative button is labelled Resume.
        assertEquals("Resume", resume.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForEnd(activity, DownloadStatus.DOWNLOAD_COMPLETED);
        // The resumed requests use exactly the saved ranges, so each chunk continued where it
        // stopped instead of starting over.
        assertEquals(resumeRanges, new HashSet<String>(server.rangeHeaders));
        // The finished file must equal the served bytes, which also covers the bytes written
        // before the pause.
        assertArrayEquals(data, Files.readAllBytes(new File(DownloadActivity.currentDownload.getFilePath()).toPath()));
    }

    /**
     * What a process killed mid-download leaves behind: a RUNNING row whose chunks were saved on a
     * later run (so a chunk's resume point and original start differ), and a PAUSING row. After a
     * restart the first comes back paused and resumes at original start + bytes read of each
     * chunk; the second comes back failed.
     */
    @Test
    public void killedDownloadComesBackPausedAndResumesFromItsSavedChunks() throws Exception {
        byte[] data = TestHttpServer.pattern(300000);
        String url = server.put("/files/killed.bin", data, "application/octet-stream");
        Activity first = AppStartTest.startAndAccept();
        Context app = first.getApplicationContext();
        String dir = SettingsActivity.getLastDir(first);
        // The row is stored, then forced to RUNNING below, as a process killed mid-run would leave
        // it.
        Download killed = new Download(app, dir, "killed.bin", 2, url, DownloadStatus.DOWNLOAD_PENDING, null, -1,
                data.length, 0, false, DownloadDefaults.persistQueuedDownloads, null, "D");
        killed.assignSeqId();
        QueueHolder.store.updateStatus(killed, DownloadStatus.DOWNLOAD_RUNNING.ordinal());
        ArrayList<Chunk> saved = new ArrayList<Chunk>();
        // Recorded start 50000, but it resumes at original start 0 plus 100000 read, which gives
        // bytes=100000-.
        saved.add(new Chunk(50000, 149999, 100000, 0));
        // 150000 + 60000 gives bytes=210000-. Together with the first chunk, the bytes read total
        // 160000.
        saved.add(new Chunk(150000, 300000, 60000, 150000));
        QueueHolder.store.insertChunks(killed.seqId, saved);
        new File(dir).mkdirs();
        // The partial file holds exactly the bytes the chunks say were read, 0 to 99999 and 150000
        // to 209999. The final file can match only if the resume writes the rest at the right
        // offsets.
        RandomAccessFile partial = new RandomAccessFile(new File(dir, "killed.bin"), "rw");
        partial.write(data, 0, 100000);
        partial.seek(150000);
        partial.write(data, 150000, 60000);
        partial.close();
        Download stopping = new Download(app, dir, "stopping.bin", 1, server.url("/files/stopping.bin"),
                DownloadStatus.DOWNLOAD_PENDING, null, -1, 1000, 0, false, DownloadDefaults.persistQueuedDownloads, null, "D");
        stopping.assignSeqId();
        // A second row left PAUSING, to see how an interrupted pause is restored.
        QueueHolder.store.updateStatus(stopping, DownloadStatus.DOWNLOAD_PAUSING.ordinal());

        AppHost.newProcess();
        DownloadActivity activity = (DownloadActivity) AppHost.launch().get();
        AppHost.settle();
        // Both rows are back in the queue, in the order they were stored.
        assertEquals(2, QueueHolder.downloads.size());
        Download restored = QueueHolder.downloads.get(0);
        assertEquals("killed.bin", restored.fileName);
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, restored.status);
        // The downloaded count is the sum of the chunks' read bytes, 100000 + 60000, not the
        // distance from their recorded starts.
        assertEquals(160000, restored.downloadedBytes);
        // A row left PAUSING comes back as failed, not paused.
        assertEquals(DownloadStatus.DOWNLOAD_FAILED, QueueHolder.downloads.get(1).status);
        // The restored download's URL is put back into the screen's field.
        assertEquals(url, activity.urlText.getText().toString());

        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
        AlertDialog resume = showingDialogTitled("Found paused download");
        resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForEnd(activity, DownloadStatus.DOWNLOAD_COMPLETED);
        // Only the two resume offsets are requested; a range from the recorded start 50000 would
        // show up here.
        assertEquals(new HashSet<String>(Arrays.asList("bytes=100000-", "bytes=210000-")), new HashSet<String>(server.rangeHeaders));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "killed.bin").toPath()));
    }

    // ---------------------------------------------------------------- notifications

    @Test
    public void notificationsShowProgressCompletionAndFailure() throws Exception {
        // Slowed so that a mid-download progress notification can be seen.
        byte[] data = TestHttpServer.pattern(800000);
        server.delayMsPer8k = 50;
        DownloadActivity activity = (DownloadActivity) AppStartTest.startAndAccept();
        final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        typeAndDownload(activity, server.put("/files/notes.bin", data, "application/octet-stream"));

        AppHost.waitUntil("progress notification", new Callable<Boolean>() {
            public Boolean call() {
                // Progress, completion and failure are all read under notification id 1, so each
                // one replaces the one before.
                Notification n = shadowOf(manager).getNotification(1);
                if (n == null || n.contentView == null)
                    return false;
                // Inflates the notification view to read its bar. A value strictly between 0 and
                // 100 shows a mid-download update.
                int progress = ((ProgressBar) apply(n).findViewById(ViewIds.FILE_PROGRESS)).getProgress();
                return progress > 0 && progress < 100;
            }
        }, 20000);
        Notification running = shadowOf(manager).getNotification(1);
        assertTrue(String.valueOf(running.tickerText), String.valueOf(running.tickerText).contains("notes.bin"));
        assertEquals("notes.bin", ((TextView) apply(running).findViewById(ViewIds.FILE_NAME)).getText().toString());

        waitForEnd(activity, DownloadStatus.DOWNLOAD_COMPLETED);
        AppHost.waitUntil("completion notification", new Callable<Boolean>() {
            public Boolean call() {
                Notification n = shadowOf(manager).getNotification(1);
                return n != null && String.valueOf(n.tickerText).startsWith("Download Finished: notes.bin");
            }
        }, 10000);
        View done = apply(shadowOf(manager).getNotification(1));
        // The completion notification shows a full bar.
        assertEquals(100, ((ProgressBar) done.findViewById(ViewIds.FILE_PROGRESS)).getProgress());

        // No delay, so the failing request for the missing file ends quickly.
        server.delayMsPer8k = 0;
        typeAndDownload(activity, server.url("/files/missing.bin"));
        waitForEnd(activity, DownloadStatus.DOWNLOAD_FAILED);
        AppHost.waitUntil("failure notification", new Callable<Boolean>() {
            public Boolean call() {
                Notification n = shadowOf(manager).getNotification(1);
                // The failure ticker names the file and is followed by the error text.
                return n != null && String.valueOf(n.tickerText).startsWith("Download Failed: missing.bin, Error: ");
            }
        }, 10000);
    }

    // ---------------------------------------------------------------- errors

    @Test
    public void notFoundClosedPortAndUnsupportedSchemeEndInTheirMessages() throws Exception {
        DownloadActivity activity = (DownloadActivity) AppStartTest.startAndAccept();

        typeAndDownload(activity, server.url("/files/none.bin"));
        waitForEnd(activity, DownloadStatus.DOWNLOAD_FAILED);
        // The failure dialog for a file the server does not have mentions 404.
        assertFailureDialog(activity, "404");
        assertNothingRunning("none.bin");

        // Forgets the dialogs shown so far, so that the next lookup cannot find the previous
        // failure dialog.
        ShadowDialog.reset();
        // Binds a free loopback port and closes it at once, so a connection to it is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closed = socket.getLocalPort();
        socket.close();
        typeAndDownload(activity, "http://127.0.0.1:" + closed + "/files/port.bin");
        waitForEnd(activity, DownloadStatus.DOWNLOAD_FAILED);
        assertTrue(ShadowToast.showedToast("Cannot connect to server"));
        assertFailureDialog(activity, "Connection refused");
        assertNothingRunning("port.bin");

        ShadowDialog.reset();
        // Request count before the ftp attempt. The scheme must be rejected before the server is
        // contacted.
        int requests = server.requests.get();
        ((TextView) activity.findViewById(ViewIds.URL_PATH)).setText("ftp://127.0.0.1:" + server.port() + "/files/f.bin");
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
        assertEquals("FTP links are not supported", ShadowToast.getTextOfLatestToast());
        assertNotNull(showingDialogTitled("URL empty or invalid"));
        // No request reached the server for the ftp URL.
        assertEquals(requests, server.requests.get());
        assertNothingRunning("f.bin");

        ShadowDialog.reset();
        ((TextView) activity.findViewById(ViewIds.URL_PATH)).setText("madeup://127.0.0.1/x.bin");
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
        // An unknown scheme gets a different toast from ftp, quoting the typed text, and the same
        // dialog.
        assertEquals("Not a valid URL \"madeup://127.0.0.1/x.bin\"", ShadowToast.getTextOfLatestToast());
        assertNotNull(showingDialogTitled("URL empty or invalid"));
        assertNothingRunning("x.bin");
    }

    // ---------------------------------------------------------------- exit dialog

    @Test
    public void backOpensExitDialogAsTheExitSettingSays() throws Exception {
        // Large and slowed, so the download is still running through each back press below.
        byte[] data = TestHttpServer.pattern(1500000);
        server.delayMsPer8k = 40;
        Activity activity = AppStartTest.startAndAccept();
        typeAndDownload(activity, server.put("/files/exit.bin", data, "application/octet-stream"));
        AppHost.waitUntil("running", new Callable<Boolean>() {
            public Boolean call() {
                Download d = DownloadActivity.currentDownload;
                return d != null && d.status == DownloadStatus.DOWNLOAD_RUNNING && d.downloadedBytes > 0;
            }
        }, 20000);

        // 3, keep in the background (the default): no dialog, the task goes back, the download runs on.
        activity.onBackPressed();
        AppHost.settle();
        assertNull(showingDialogTitled("Exit?"));
        // The default setting moves the task back instead of finishing, and the download keeps
        // running.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertEquals(DownloadStatus.DOWNLOAD_RUNNING, DownloadActivity.currentDownload.status);

        // 1, ask: the dialog; Cancel stays with the download running, Yes pauses all and leaves.
        activity = AppHost.launch().get();
        AppHost.settle();
        // The setting is stored before the back press, which acts on it.
        setExitPref(activity, "1");
        activity.onBackPressed();
        AppHost.settle();
        AlertDialog exit = showingDialogTitled("Exit?");
        assertTrue(AppHost.screenTexts(activity).contains("Cancel Download and Exit?"));
        // The negative button is Cancel. It only closes the dialog: the task stays in front and
        // the download keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertFalse(exit.isShowing());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        assertEquals(DownloadStatus.DOWNLOAD_RUNNING, DownloadActivity.currentDownload.status);

        activity.onBackPressed();
        AppHost.settle();
        ((AlertDialog) showingDialogTitled("Exit?")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Activity asked = activity;
        // Pausing and leaving happen asynchronously, so this waits for the task to move back
        // before checking the status.
        AppHost.waitUntil("paused and left", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(asked).isTaskMovedToBack();
            }
        }, 20000);
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, DownloadActivity.currentDownload.status);
        assertNothingRunning("exit.bin");

        // 2, pause all and exit: no dialog, pause all is sent, the task goes back.
        activity = AppHost.launch().get();
        AppHost.settle();
        setExitPref(activity, "2");
        activity.onBackPressed();
        // With setting 2, the back press shows no dialog.
        assertNull(showingDialogTitled("Exit?"));
        // Polls every 20 ms for at most 10 s; the assertion after it reports a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(activity).isTaskMovedToBack() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Pause all is requested from the service by an intent with this action.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.soltevo.android.tdb.service.action.PAUSE_ALL", sent.getAction());
        assertEquals(TurboDownloaderService.class.getName(), sent.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private static void setExitPref(Activity activity, String value) {
        // commit() writes synchronously, so the value is stored before the next back press reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("exitPref", value).commit();
    }

    private static void typeAndDownload(Activity activity, String url) throws Exception {
        ((TextView) activity.findViewById(ViewIds.URL_PATH)).setText(url);
        // Lets the screen handle the typed text before the button is pressed.
        AppHost.settle();
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
    }

    /** Waits until the screen's download reached the status and the screen has shown it. */
    private static void waitForEnd(final DownloadActivity activity, final DownloadStatus status) throws Exception {
        // Up to 30 s for the download itself, then up to 10 s more for the screen below.
        AppHost.waitUntil(status.toString(), new Callable<Boolean>() {
            public Boolean call() {
                Download d = DownloadActivity.currentDownload;
                return d != null && d.status == status;
            }
        }, 30000);
        // the screen's timer posts the final state within one refresh interval
        AppHost.waitUntil("screen shows " + status, new Callable<Boolean>() {
            public Boolean call() {
                String speed = activity.speedText.getText().toString();
                // Each status has its own sign on screen. Completed enables the open label, failed
                // and paused set the speed text, and any other status has no screen check.
                return status == DownloadStatus.DOWNLOAD_COMPLETED ? activity.openLabel.isEnabled()
                        : status == DownloadStatus.DOWNLOAD_FAILED ? speed.equals("Failed")
                        : status == DownloadStatus.DOWNLOAD_PAUSED ? speed.equals("Paused") : true;
            }
        }, 10000);
    }

    private static void waitForNoDownloaderThreads(final String fileName) throws Exception {
        AppHost.waitUntil("downloader threads of " + fileName + " to end", new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    // Matches only the names of this file's downloader threads, so threads of
                    // other downloads do not count.
                    if (thread instanceof Downloader && thread.isAlive() && thread.getName().startsWith("Downloader:" + fileName + "(")) {
                        return false;
                    }
                }
                return true;
            }
        }, 10000);
    }

    /** No download of the queue or the screen is running, and no downloader thread of the file is alive. */
    private static void assertNothingRunning(String fileName) throws Exception {
        waitForNoDownloaderThreads(fileName);
        // Checks every queued download as well as the screen's own.
        for (Download d : QueueHolder.downloads) {
            assertTrue(d.fileName + " " + d.status, d.status != DownloadStatus.DOWNLOAD_RUNNING);
        }
        // A screen with no current download counts as nothing running.
        assertTrue(DownloadActivity.currentDownload == null || DownloadActivity.currentDownload.status != DownloadStatus.DOWNLOAD_RUNNING);
    }

    private static void assertFailureDialog(Activity activity, String detail) {
        assertNotNull(showingDialogTitled("Download failed"));
        String texts = String.join("|", AppHost.screenTexts(activity));
        // The failure text is the download's own error message followed directly by the fixed
        // sentence.
        assertTrue(texts, texts.contains(DownloadActivity.currentDownload.errorMessage + "The download failed."));
        assertTrue(texts, texts.contains(detail));
    }

    /**
     * Generic return type, so that callers get an AlertDialog without a cast.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T showingDialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs count, so a dismissed dialog with the same title is skipped.
            // Null when none matches, which the tests use to assert that no dialog is shown.
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return (T) dialog;
            }
        }
        return null;
    }

    private static View apply(Notification notification) {
        Context app = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews under a throwaway FrameLayout so that its child
        // views can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }
}
