package com.soltevo.android.td.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.tdbeta.config.TDBConfigurator;
import com.talletec.download.Fille.hd.AppHost;
import com.talletec.download.Fille.hd.TestHttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The engine's turbo rule: when a connection has finished its range, the range with the most bytes
 * left is split, the new connection taking its upper half and the old one stopping where the new one
 * begins; with chunk files, the pieces are joined in byte order into the served file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSplitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHttpServer server;
    private Download download;

    @After
    public void tearDown() throws Exception {
        if (download != null && download.downloaders != null) {
            for (Downloader downloader : download.downloaders) {
                if (downloader != null) {
                    downloader.join(5000);
                }
            }
        }
        if (server != null) {
            server.stop();
        }
        AppHost.newProcess();
    }

    @Test
    public void finishedRangeSplitsTheLargestLeftAndChunkFilesJoinInByteOrder() throws Exception {
        AppHost.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("numChunkPref", "2")
                .putBoolean("enableTurboModePref", true).putBoolean("enableChunkSplitingPref", true).commit();
        TDBConfigurator.setUp(app);
        final int size = 24 * 1024 * 1024;
        final int half = size / 2;
        byte[] body = TestHttpServer.pattern(size);
        server = new TestHttpServer();
        String url = server.put("/big.bin", body, "application/octet-stream");
        // The first half of the file comes slowly, so the second connection is done long before it.
        server.delayMsPer8k = 200;
        server.delayBelow = half;
        File folder = tmp.newFolder("Download");

        Intent start = ConnectionHelper.newServiceIntent(app, DownloadDefaults.actionStart)
                .putExtra("url", url).putExtra("filebasename", "big.bin").putExtra("localDir", folder.getPath());
        AppHost.deliver(start);
        download = QueueHolder.downloads.get(0);
        AppHost.waitUntil("a third connection with data", new Callable<Boolean>() {
            public Boolean call() {
                Downloader[] d = download.downloaders;
                return d != null && d.length == 3 && d[2] != null && d[2].getReceivedBytes() > 0;
            }
        }, 20000);

        Downloader first = download.downloaders[0];
        Downloader second = download.downloaders[1];
        Downloader split = download.downloaders[2];
        assertTrue(second.isComplete());
        assertEquals(half, second.bytesStart);
        // The split takes the upper half of what the first range had left, up to its end: the
        // first range's bytes at the split, read back from the split point, lie between none and
        // what it holds now (one more for the rounding of the half).
        assertEquals(half - 1, split.bytesEnd);
        long receivedAtSplit = (half - 1) - 2 * ((half - 1) - split.bytesStart);
        assertTrue(receivedAtSplit >= 0 && receivedAtSplit <= first.getReceivedBytes() + 1);
        assertTrue(server.rangeHeaders.contains("bytes=" + split.bytesStart + "-"));
        // The first range now ends where the split begins.
        assertEquals(split.bytesStart - 1, first.bytesEnd);
        assertEquals(0, first.bytesStart);

        server.delayMsPer8k = 0;
        AppHost.waitUntil("completion", new Callable<Boolean>() {
            public Boolean call() {
                return download.status == DownloadStatus.DOWNLOAD_COMPLETED;
            }
        }, 30000);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "big.bin").toPath()));
        assertEquals(Arrays.asList("big.bin"), Arrays.asList(folder.list()));
    }
}
