/*
 * Robolectric tests drive the download screen against a local TestHttpServer whose knobs (delay,
 * ranges, length) each test sets before the requests they affect. Each test starts the app through
 * start(), clicks through typeAndGo and press, then polls with the waitFor helpers, since the
 * bytes arrive on downloader threads while the test thread drives the UI. Results are read from
 * three places: the downloaded file's bytes, the Range headers the server recorded, and the
 * screen's texts, bar and toasts. The download on screen is found through static state in
 * QueueHolder and DownloadActivity.currentDownload, and tearDown joins its threads so none outlive
 * the test.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.Downloader;
import com.soltevo.android.td.lib.SegmentedDownloadProgressBar;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.DownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Downloads from the main screen, as a user drives it: a link typed, shared or opened, fetched over
 * several ranged connections from a server on 127.0.0.1 into the chosen folder; a server without
 * ranges or without a size; pause, resume, restart and cancel, also with part files; a name that
 * already exists; Open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenDownloadTest {

    /**
     * A fresh folder per test, removed by JUnit afterwards, so names such as report.pdf never
     * clash across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new server per test, so knobs such as delayMsPer8k and the recorded rangeHeaders start
     * from their defaults each time.
     */
    private TestHttpServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Created before start(), so files can be put on it before any link is typed.
        server = new TestHttpServer();
        folder = tmp.newFolder("Download");
    }

    @After
    public void tearDown() throws Exception {
        // Nothing of this test may still run into the next one.
        if (QueueHolder.downloads != null) {
            for (Download download : QueueHolder.downloads) {
                if (download.downloaders != null) {
                    for (Thread thread : download.downloaders) {
                        if (thread != null) {
                            // Each join is bounded at 5000 ms, so a stuck thread delays the
                            // teardown but cannot hang it; the server is stopped only after the
                            // threads have had that chance to finish their requests.
                            thread.join(5000);
                        }
                    }
                }
            }
        }
        server.stop();
    }

    /** A setting as the settings screen stores it. */
    private static void setting(String key, String value) {
        // commit() writes synchronously, so the value is stored before the next activity or
        // download reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private static void setting(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    /** Starts the app from the launcher, accepts the licence, and keeps downloads in the test's folder. */
    private Activity start(int connections) throws Exception {
        // Stored as a string, and before the app starts, so the screen and its downloads pick up
        // the connection count.
        setting("numChunkPref", String.valueOf(connections));
        Activity activity = AppStartTest.startAndAccept();
        // Needs the started activity; every later download in the test lands in folder unless a
        // test changes this.
        SettingsActivity.setLastDir(activity, folder.getPath());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void typeAndGo(Activity activity, String url) throws Exception {
        ((TextView) activity.findViewById(ViewIds.URL_PATH)).setText(url);
        // Lets the UI process the new text before the button reads it.
        AppHost.settle();
        // The same button starts a download here and, while one runs, opens the pause or cancel
        // dialog.
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.settle();
    }

    /** The queue's instance of the download on the screen. */
    private static Download shown() {
        // The queue can hold its own object for the download on screen, and the progress threads
        // update that one; if findMatching returns null, the screen's object is used.
        Download download = QueueHolder.findMatching(DownloadActivity.currentDownload);
        return download != null ? download : DownloadActivity.currentDownload;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls until condition holds, with a 20000 ms limit per wait.
        AppHost.waitUntil(what, condition, 20000);
    }

    /** Waits until the screen shows the end of the download of name. */
    private static void waitComplete(final Activity activity, final String name) throws Exception {
        waitFor("completion of " + name, new Callable<Boolean>() {
            public Boolean call() {
                Download d = shown();
                // All four must hold: the model being complete is not enough, because the Open
                // button and the "Complete" text may be updated later on the UI thread.
                return d != null && name.equals(d.fileName) && d.status == DownloadStatus.DOWNLOAD_COMPLETED
                        && activity.findViewById(ViewIds.OPEN).isEnabled()
                        && "Complete".equals(text(activity, ViewIds.SPEED));
            }
        });
    }

    private static void waitStatus(String what, final DownloadStatus status) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                Download d = shown();
                return d != null && d.status == status;
            }
        });
    }

    private static void waitText(final Activity activity, final int id, final String expected) throws Exception {
        waitFor("\"" + expected + "\" on screen", new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Waits until the download on screen runs and has more than the given bytes. */
    private static void waitMidway(final long bytes) throws Exception {
        waitFor("bytes arriving", new Callable<Boolean>() {
            public Boolean call() {
                Download d = shown();
                // Strictly more than bytes: passing the count reached at a pause makes it wait for
                // new bytes after a resume, not only for the status to change.
                return d != null && d.status == DownloadStatus.DOWNLOAD_RUNNING && d.downloadedBytes > bytes;
            }
        });
    }

    /** The stop button, "Yes, Pause" in its confirm dialog, and the screen showing the pause. */
    private static void pauseFromScreen(Activity activity) throws Exception {
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        // The positive button of the stop button's dialog pauses; when pausing is enabled, the
        // negative one is used below as "Resume".
        press(DialogInterface.BUTTON_POSITIVE, "Yes, Pause");
        waitStatus("pause", DownloadStatus.DOWNLOAD_PAUSED);
        // The status can turn to paused before the screen is redrawn, so the text is awaited as
        // well.
        waitText(activity, ViewIds.SPEED, "Paused");
    }

    private static String lastToast() {
        // String.valueOf turns a missing toast into "null", so startsWith and equals checks fail
        // cleanly instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The showing dialog that has a button with the given text. */
    private static AlertDialog dialogWithButton(int which, String label) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs already closed; the first showing AlertDialog whose button
            // which has the label wins, else null.
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && label.equals(button.getText().toString())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    private static void press(int which, String label) throws Exception {
        AlertDialog dialog = dialogWithButton(which, label);
        assertNotNull("a dialog with \"" + label + "\"", dialog);
        dialog.getButton(which).performClick();
        AppHost.settle();
    }

    /** Share of the progress bar's width that is drawn filled, 0 to 1. */
    private static double barFill(Activity activity) {
        // Draws the bar into an offscreen bitmap and scans its middle row, counting pixels exactly
        // equal to the paint colour; e.g. 50 matching pixels on a 200-pixel bar give 0.25.
        SegmentedDownloadProgressBar bar = (SegmentedDownloadProgressBar) activity.findViewById(ViewIds.PROGRESS);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int y = bar.getHeight() / 2;
        int filled = 0;
        for (int x = 0; x < bar.getWidth(); x++) {
            if (bitmap.getPixel(x, y) == bar.paint.getColor()) {
                filled++;
            }
        }
        return filled / (double) bar.getWidth();
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Range headers the server got from the given index on. */
    private List<String> rangesFrom(int index) {
        // Copies the tail, so the result does not change while server threads go on adding
        // headers; index is a size taken earlier, which limits the check to requests made after
        // it.
        return new ArrayList<String>(server.rangeHeaders.subList(index, server.rangeHeaders.size()));
    }

    @Test
    public void linkTypedSharedOrOpenedDownloadsOverTheConfiguredConnections() throws Exception {
        final byte[] typed = TestHttpServer.pattern(300 * 1024);
        String url = server.put("/files/typed.bin", typed, "application/octet-stream");
        // Slowing the server keeps the download running long enough to see progress mid-way.
        server.delayMsPer8k = 300;
        final Activity activity = start(4);

        typeAndGo(activity, url);
        assertEquals("typed.bin", text(activity, ViewIds.LOCAL_PATH));
        waitFor("progress on screen", new Callable<Boolean>() {
            public Boolean call() {
                // Locked while it runs: speed, size so far and a part-filled bar.
                return !activity.findViewById(ViewIds.URL_PATH).isEnabled() && text(activity, ViewIds.SPEED).contains("/sec")
                        && text(activity, ViewIds.SIZE).endsWith(" / 300KB") && barFill(activity) > 0 && barFill(activity) < 1;
            }
        });
        assertFalse(AppHost.screenTexts(activity).contains("Download failed"));
        // Back to full speed so the rest completes within the wait limit.
        server.delayMsPer8k = 0;
        waitComplete(activity, "typed.bin");

        assertArrayEquals(typed, read(new File(folder, "typed.bin")));
        // Four connections, each asking for its own quarter of the file.
        assertTrue(server.rangeHeaders.containsAll(Arrays.asList(
                "bytes=0-", "bytes=76800-", "bytes=153600-", "bytes=230400-")));
        assertTrue(lastToast().startsWith("300KB transferred in "));
        assertEquals("300KB / 300KB", text(activity, ViewIds.SIZE));
        assertTrue(text(activity, ViewIds.TIME).startsWith("Time: "));
        // The bar must be exactly full once complete.
        assertEquals(1.0, barFill(activity), 0.0);
        assertTrue(activity.findViewById(ViewIds.OPEN).isEnabled());

        // Shared to the app from another one, while it is on screen.
        byte[] shared = TestHttpServer.pattern(200 * 1024 + 3);
        String sharedUrl = server.put("/files/shared.bin", shared, "application/octet-stream");
        ((DownloadActivity) activity).onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, sharedUrl));
        AppHost.settle();
        assertEquals(sharedUrl, text(activity, ViewIds.URL_PATH));
        // Receiving a new link fills the field but does not start it, and Open is disabled for the
        // new, not yet downloaded link.
        assertFalse(activity.findViewById(ViewIds.OPEN).isEnabled());
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        waitComplete(activity, "shared.bin");
        assertArrayEquals(shared, read(new File(folder, "shared.bin")));

        // Opened with the app from a browser.
        byte[] opened = TestHttpServer.pattern(100 * 1024 + 7);
        String openedUrl = server.put("/files/opened.bin", opened, "application/octet-stream");
        // A second activity built from a VIEW intent; it saves into the same folder because the
        // last directory set in start() was stored.
        final Activity viewer = Robolectric.buildActivity(TurboDownloaderBetaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(openedUrl))).setup().get();
        AppHost.settle();
        assertEquals(openedUrl, text(viewer, ViewIds.URL_PATH));
        assertEquals("opened.bin", text(viewer, ViewIds.LOCAL_PATH));
        viewer.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        waitComplete(viewer, "opened.bin");
        assertArrayEquals(opened, read(new File(folder, "opened.bin")));
    }

    @Test
    public void serverWithoutRangesOrSizeDownloadsOverOneConnection() throws Exception {
        byte[] plain = TestHttpServer.pattern(250 * 1024);
        String url = server.put("/files/plain.bin", plain, "application/octet-stream");
        // The server ignores Range, so although four connections are set, only one should write.
        server.ranges = false;
        Activity activity = start(4);
        typeAndGo(activity, url);
        waitComplete(activity, "plain.bin");
        assertArrayEquals(plain, read(new File(folder, "plain.bin")));
        assertEquals(1, connectionsThatWrote(shown()));

        byte[] unsized = TestHttpServer.pattern(180 * 1024 + 11);
        String unsizedUrl = server.put("/files/unsized.bin", unsized, "application/octet-stream");
        server.ranges = true;
        // Ranges are on again but no size is sent: without a length the file cannot be split, so
        // one request with "bytes=0-" is expected.
        server.sendLength = false;
        // Taken before the second link, so the first download's requests are not counted.
        int before = server.rangeHeaders.size();
        typeAndGo(activity, unsizedUrl);
        waitComplete(activity, "unsized.bin");
        assertArrayEquals(unsized, read(new File(folder, "unsized.bin")));
        assertEquals(Arrays.asList("bytes=0-"), rangesFrom(before));
        assertEquals(1, connectionsThatWrote(shown()));
    }

    private static int connectionsThatWrote(Download download) {
        int count = 0;
        for (Downloader downloader : download.downloaders) {
            // Slots that were never started, or that got no bytes, do not count.
            if (downloader != null && downloader.getReceivedBytes() > 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void pauseThenResumeOrRestartAndCancel() throws Exception {
        byte[] body = TestHttpServer.pattern(400 * 1024);
        String url = server.put("/files/paused.bin", body, "application/octet-stream");
        server.delayMsPer8k = 300;
        // Two connections, so the pause catches both ranges part-way through the 409600 bytes.
        final Activity activity = start(2);
        File file = new File(folder, "paused.bin");

        // Pause through the stop button's confirm dialog.
        typeAndGo(activity, url);
        waitMidway(0);
        pauseFromScreen(activity);
        assertEquals("Download paused", lastToast());
        // Pausing keeps the partial file on disk for the resume.
        assertTrue(file.exists());

        // Resume, pause once more, resume again: each time the ranges go on where they stopped.
        int before = server.rangeHeaders.size();
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        press(DialogInterface.BUTTON_NEGATIVE, "Resume");
        // The argument is the count at the pause, read once here, so the wait needs fresh bytes
        // after resuming.
        waitMidway(shown().downloadedBytes);
        pauseFromScreen(activity);
        server.delayMsPer8k = 0;
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        press(DialogInterface.BUTTON_NEGATIVE, "Resume");
        waitComplete(activity, "paused.bin");
        assertArrayEquals(body, read(file));
        assertFalse(rangesFrom(before).isEmpty());
        // A resume continues each range where it stopped, so no new request asks for the file from
        // its first byte.
        assertFalse(rangesFrom(before).contains("bytes=0-"));

        // Restart a paused one: it begins again at the first byte.
        byte[] second = TestHttpServer.pattern(300 * 1024 + 5);
        String secondUrl = server.put("/files/restarted.bin", second, "application/octet-stream");
        server.delayMsPer8k = 300;
        typeAndGo(activity, secondUrl);
        waitMidway(0);
        pauseFromScreen(activity);
        server.delayMsPer8k = 0;
        before = server.rangeHeaders.size();
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        // In the paused dialog the positive button restarts and the negative one resumes.
        press(DialogInterface.BUTTON_POSITIVE, "Restart");
        waitComplete(activity, "restarted.bin");
        assertArrayEquals(second, read(new File(folder, "restarted.bin")));
        // The restart requests from byte 0 again.
        assertTrue(rangesFrom(before).contains("bytes=0-"));

        // With pausing switched off, the stop button cancels: the partial file is gone.
        setting("enablePausePref", false);
        String thirdUrl = server.put("/files/canceled.bin", TestHttpServer.pattern(400 * 1024), "application/octet-stream");
        server.delayMsPer8k = 300;
        typeAndGo(activity, thirdUrl);
        waitMidway(0);
        // The partial file already exists, so its absence after the cancel shows it was deleted.
        assertTrue(new File(folder, "canceled.bin").exists());
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        press(DialogInterface.BUTTON_POSITIVE, "Yes, Cancel");
        waitStatus("cancel", DownloadStatus.DOWNLOAD_CANCELED);
        waitText(activity, ViewIds.SPEED, "Canceled");
        assertEquals("Download canceled", lastToast());
        assertFalse(new File(folder, "canceled.bin").exists());
    }

    @Test
    public void withPartFilesPauseAndResumeAfterTheFirstRangeFinishedGiveTheServedBytes() throws Exception {
        byte[] body = TestHttpServer.pattern(600 * 1024);
        String url = server.put("/files/parts.bin", body, "application/octet-stream");
        // The first of three ranges comes at full speed, the others slowly.
        server.delayMsPer8k = 300;
        // 600 * 1024 over three ranges gives 204800 bytes each, and delayFrom equals 204800, the
        // start of the second range.
        server.delayFrom = 200 * 1024;
        setting("enableChunkSplitingPref", true);
        final Activity activity = start(3);

        typeAndGo(activity, url);
        waitFor("the first range finished and the second begun", new Callable<Boolean>() {
            public Boolean call() {
                Downloader[] ranges = shown() != null ? shown().downloaders : null;
                // Pausing only once range 0 is complete and range 1 has bytes tests a resume
                // across a finished part and a partial one.
                return ranges != null && ranges.length == 3 && ranges[0] != null && ranges[0].isComplete()
                        && ranges[1] != null && ranges[1].getReceivedBytes() > 0;
            }
        });
        pauseFromScreen(activity);
        server.delayMsPer8k = 0;
        activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        press(DialogInterface.BUTTON_NEGATIVE, "Resume");
        waitComplete(activity, "parts.bin");
        assertArrayEquals(body, read(new File(folder, "parts.bin")));
        // After the resume the folder must hold only the joined file, with no part files left
        // beside it.
        assertEquals(Arrays.asList("parts.bin"), Arrays.asList(folder.list()));
    }

    @Test
    public void existingNameIsRenamedInTheRenameDialog() throws Exception {
        byte[] old = "an older report".getBytes();
        Files.write(new File(folder, "report.pdf").toPath(), old);
        byte[] body = TestHttpServer.pattern(120 * 1024);
        String url = server.put("/files/report.pdf", body, "application/pdf");
        // Chosen so that an existing name brings up the rename dialog instead of a plain
        // overwrite.
        setting("overwritePref", "1");
        Activity activity = start(2);

        typeAndGo(activity, url);
        waitFor("the rename dialog", new Callable<Boolean>() {
            public Boolean call() {
                return dialogWithButton(DialogInterface.BUTTON_POSITIVE, "OK") != null;
            }
        });
        AlertDialog dialog = dialogWithButton(DialogInterface.BUTTON_POSITIVE, "OK");
        assertEquals("File exists. Overwrite?", shadowOf(dialog).getTitle().toString());
        // The dialog's view is the name field, prefilled with the existing name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("report.pdf", name.getText().toString());
        name.setText("report (new).pdf");
        // Editing the name changes the title, since the download no longer overwrites the existing
        // file.
        assertEquals("New file name", shadowOf(dialog).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE, "OK");
        waitComplete(activity, "report (new).pdf");
        assertArrayEquals(body, read(new File(folder, "report (new).pdf")));
        // The older file keeps its own bytes; the download went only to the new name.
        assertArrayEquals(old, read(new File(folder, "report.pdf")));
    }

    @Test
    public void openShowsTheChooserForTheFinishedFile() throws Exception {
        byte[] body = TestHttpServer.pattern(64 * 1024);
        String url = server.put("/files/manual.pdf", body, "application/pdf");
        Activity activity = start(2);
        typeAndGo(activity, url);
        waitComplete(activity, "manual.pdf");
        // Clears activities started earlier, so the next one read is the one Open starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        activity.findViewById(ViewIds.OPEN).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a VIEW intent that carries the server's content type and the file in
        // folder.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(new File(folder, "manual.pdf")), view.getData());
        assertArrayEquals(body, read(new File(folder, "manual.pdf")));
    }
}
