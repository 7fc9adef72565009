/*
 * Exercises the Downloads tab of the tabbed screen against a local server. The server's
 * delayMsPer8k setting slows the transfers so each running state can be seen. The tests cover live
 * row text, the row menu's pause, resume, open and open-with entries, and the concurrent-download
 * limit set through numDownPref. They also cover the options menu's pause all, start queue, remove
 * completed and remove all. A last test checks that switching tabs keeps two fragments and one
 * thread named DownloadManagerQueueTimer. Rows are read as pipe-separated text through
 * TabsDriver.row, from the static QueueFragment.listView.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.MainActivity;
import com.soltevo.android.td.ui.QueueFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The Downloads tab of the tabbed screen: live rows, the row menu, the options menu and the queue's limit. */
@RunWith(RobolectricTestRunner.class)
public class QueueTabTest {

    /**
     * As a rule, the server starts and stops around each test.
     */
    @Rule
    public final TestHttpServer server = new TestHttpServer();

    @Test
    public void rowShowsLiveProgressAndItsMenuPausesResumesAndOpens() throws Exception {
        // 500000 bytes divided by 1024 is 488.28 KB, which is the total that the row patterns
        // expect.
        final byte[] body = TestHttpServer.pattern(500000);
        String url = server.put("/files/movie.bin", body, "application/octet-stream");
        // A delay for every 8 KB sent makes the transfer slow enough to watch progress and to
        // pause partway through.
        server.delayMsPer8k = 150;
        MainActivity tabs = TabsDriver.openTabs();
        final Download download = TabsDriver.addFromQueue(tabs, url);
        final ListView list = QueueFragment.listView;

        // A running row reads name|done/total|speed|time remaining, for example
        // "movie.bin|12.5KB/488.28KB|40.1KB/sec|0:12".
        AppHost.waitUntil("a running row", () -> TabsDriver.row(list, 0)
                .matches("movie\\.bin\\|[0-9.]+KB/488\\.28KB\\|[0-9.]+KB/sec\\|[0-9:]+"), 10000);
        final String first = TabsDriver.row(list, 0);
        // The row text must change while the total stays the same, which shows that the list is
        // being refreshed as the download runs.
        AppHost.waitUntil("the row to move on", () -> !TabsDriver.row(list, 0).equals(first)
                && TabsDriver.row(list, 0).contains("KB/488.28KB|"), 10000);

        AlertDialog menu = TabsDriver.longPress(list, 0);
        // A running download's menu offers Pause but not Resume; once paused, the menu offers the
        // reverse.
        assertFalse(TabsDriver.titles(menu).contains("Resume"));
        TabsDriver.pick(menu, "Pause");
        AppHost.waitUntil("the row to read Paused", () -> TabsDriver.row(list, 0).endsWith("|Paused"), 10000);
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, download.status);
        // The number of bytes kept must lie strictly between zero and the full size, so the pause
        // really happened partway through.
        long kept = download.downloadedBytes;
        assertTrue(kept > 0 && kept < body.length);

        // Removing the delay lets the resumed part finish quickly.
        server.delayMsPer8k = 0;
        menu = TabsDriver.longPress(list, 0);
        assertFalse(TabsDriver.titles(menu).contains("Pause"));
        TabsDriver.pick(menu, "Resume");
        AppHost.waitUntil("the row to read Complete", () -> TabsDriver.row(list, 0)
                .matches("movie\\.bin\\|488\\.28KB/488\\.28KB\\|Complete\\|Time: [0-9:]+"), 20000);
        assertArrayEquals(body, Files.readAllBytes(new File(download.getFilePath()).toPath()));
        // Resuming must request the missing part only. With 123456 bytes kept, the Range header is
        // "bytes=123456-".
        assertTrue(server.rangeHeaders.contains("bytes=" + kept + "-"));

        // Open is confirmed and then sends ACTION_VIEW with the downloaded file's path as its
        // data.
        TabsDriver.pick(TabsDriver.longPress(list, 0), "Open");
        TabsDriver.confirm();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(download.getFilePath(), open.getData().getPath());

        TabsDriver.pick(TabsDriver.longPress(list, 0), "Open with");
        TabsDriver.confirm();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(tabs).getNextStartedActivity().getAction());
        // Open with sends exactly one chooser intent; no other activity start is recorded after
        // it.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void secondDownloadWaitsForTheLimitAndStartsWhenTheFirstEnds() throws Exception {
        final byte[] a = TestHttpServer.pattern(300000);
        final byte[] b = TestHttpServer.pattern(50000);
        String urlA = server.put("/a/first.bin", a, "application/octet-stream");
        String urlB = server.put("/b/second.bin", b, "application/octet-stream");
        server.delayMsPer8k = 300;
        MainActivity tabs = TabsDriver.openTabs();
        // A limit of one running download, stored as the string "1", keeps the second entry
        // queued.
        SettingsActivity.prefs.edit().putString("numDownPref", "1").commit();
        final Download first = TabsDriver.addFromQueue(tabs, urlA);
        final Download second = TabsDriver.addFromQueue(tabs, urlB);
        final ListView list = QueueFragment.listView;
        AppHost.waitUntil("two rows", () -> list.getChildCount() == 2, 10000);
        assertEquals(DownloadStatus.DOWNLOAD_RUNNING, first.status);
        assertTrue(TabsDriver.row(list, 1).endsWith("|Queued"));

        // Asking for turbo mode on the queued row while the limit is reached is refused with a
        // toast. Neither entry changes state.
        TabsDriver.pick(TabsDriver.longPress(list, 1), "Turbo mode (several connections)");
        assertEquals("Maximum number of concurrent downloads reached. Wait for a download to finish or raise the limit in Settings.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadStatus.DOWNLOAD_QUEUED, second.status);
        assertEquals(DownloadStatus.DOWNLOAD_RUNNING, first.status);

        server.delayMsPer8k = 0;
        // Once the delay is removed, the first download ends, which frees the slot for the second
        // one. Both rows must reach Complete within 30000 ms.
        AppHost.waitUntil("both to complete", () -> TabsDriver.row(list, 0).contains("|Complete|")
                && TabsDriver.row(list, 1).contains("|Complete|"), 30000);
        assertArrayEquals(a, Files.readAllBytes(new File(first.getFilePath()).toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(second.getFilePath()).toPath()));
    }

    @Test
    public void optionsMenuPausesAllResumesTheQueueAndClearsCompletedThenAll() throws Exception {
        final byte[] a = TestHttpServer.pattern(300000);
        final byte[] b = TestHttpServer.pattern(200000);
        String urlA = server.put("/a/one.bin", a, "application/octet-stream");
        String urlB = server.put("/b/two.bin", b, "application/octet-stream");
        server.delayMsPer8k = 300;
        final MainActivity tabs = TabsDriver.openTabs();
        // A limit of 2 lets both downloads run at the same time before pause all.
        SettingsActivity.prefs.edit().putString("numDownPref", "2").commit();
        final Download one = TabsDriver.addFromQueue(tabs, urlA);
        final Download two = TabsDriver.addFromQueue(tabs, urlB);
        final ListView list = QueueFragment.listView;
        AppHost.waitUntil("two running rows", () -> list.getChildCount() == 2
                && one.status == DownloadStatus.DOWNLOAD_RUNNING && two.status == DownloadStatus.DOWNLOAD_RUNNING, 10000);

        // Each options-menu action first asks for confirmation. The prompt text is checked before
        // it is confirmed.
        TabsDriver.selectOption(tabs, MenuAction.PAUSEALL);
        assertTrue(AppHost.screenTexts(tabs).contains("Pause all Downloads?"));
        TabsDriver.confirm();
        AppHost.waitUntil("both rows to read Paused", () -> TabsDriver.row(list, 0).endsWith("|Paused")
                && TabsDriver.row(list, 1).endsWith("|Paused"), 10000);

        server.delayMsPer8k = 0;
        TabsDriver.selectOption(tabs, MenuAction.STARTQUEUE);
        assertTrue(AppHost.screenTexts(tabs).contains("Start/Resume the queue?"));
        TabsDriver.confirm();
        AppHost.waitUntil("both rows to read Complete", () -> TabsDriver.row(list, 0).contains("|Complete|")
                && TabsDriver.row(list, 1).contains("|Complete|"), 20000);
        assertArrayEquals(a, Files.readAllBytes(new File(one.getFilePath()).toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(two.getFilePath()).toPath()));

        // Remove completed takes the rows off the list, but the files stay on disk and the second
        // tab still lists their names.
        TabsDriver.selectOption(tabs, MenuAction.REMOVE_COMPLETED);
        TabsDriver.confirm();
        AppHost.waitUntil("the list to empty", () -> list.getChildCount() == 0 && TabsDriver.queued(urlA) == null
                && TabsDriver.queued(urlB) == null, 10000);
        assertTrue(new File(one.getFilePath()).exists() && new File(two.getFilePath()).exists());
        TabsDriver.selectTab(tabs, 1);
        assertTrue(AppHost.screenTexts(tabs).containsAll(Arrays.asList("one.bin", "two.bin")));

        TabsDriver.selectTab(tabs, 0);
        final ListView queue = QueueFragment.listView;
        String urlC = server.put("/c/three.bin", TestHttpServer.pattern(300000), "application/octet-stream");
        server.delayMsPer8k = 300;
        final Download three = TabsDriver.addFromQueue(tabs, urlC);
        AppHost.waitUntil("a running row", () -> queue.getChildCount() == 1 && three.status == DownloadStatus.DOWNLOAD_RUNNING, 10000);
        // Remove all empties the list as soon as it is confirmed. The running entry is paused and
        // then leaves the queue.
        TabsDriver.selectOption(tabs, MenuAction.REMOVEALL);
        assertTrue(AppHost.screenTexts(tabs).contains("Remove all Items?"));
        TabsDriver.confirm();
        assertEquals(0, queue.getChildCount());
        AppHost.waitUntil("the queue to empty", () -> TabsDriver.queued(urlC) == null, 10000);
        assertEquals(DownloadStatus.DOWNLOAD_PAUSED, three.status);
    }

    /**
     * Switching between the two tabs three times must not add fragments or start more refresh
     * timers. Recreating the activity afterward must settle without failing.
     */
    @Test
    public void switchingTabsBackAndForthKeepsOneTabAndOneRefreshTimer() throws Exception {
        MainActivity tabs = TabsDriver.openTabs();
        for (int round = 0; round < 3; round++) {
            TabsDriver.selectTab(tabs, 1);
            TabsDriver.selectTab(tabs, 0);
        }
        int fragments = 0;
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            fragments += fragment != null ? 1 : 0;
        }
        assertEquals(2, fragments);
        AppHost.waitUntil("one queue refresh timer", () -> queueTimers() == 1, 3000);
        // turning the device recreates the screen with its tabs
        tabs.recreate();
        AppHost.settle();
    }

    /**
     * Counts live threads named DownloadManagerQueueTimer, for example 1 when only one queue
     * refresh timer is running.
     */
    private static int queueTimers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += "DownloadManagerQueueTimer".equals(thread.getName()) ? 1 : 0;
        }
        return count;
    }
}
