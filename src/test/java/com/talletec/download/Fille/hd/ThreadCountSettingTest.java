/*
 * Runs the app end to end: a local HTTP server serves a 400000-byte pattern file, the settings
 * screen sets connections per download to 4, and a download is started from the URL field. The
 * test then checks the download's connection count, the number of ranged requests the server saw,
 * and that the saved file matches byte for byte.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The connections-per-download setting sets how many connections the next download opens. */
@RunWith(RobolectricTestRunner.class)
public class ThreadCountSettingTest {

    @Test
    public void chosenConnectionCountSplitsTheNextDownload() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            // The pattern makes any byte written at the wrong offset fail the final array
            // comparison.
            byte[] data = TestHttpServer.pattern(400000);
            String url = server.put("/files/movie.bin", data, "application/octet-stream");
            Activity main = AppStartTest.startAndAccept();

            main.findViewById(ViewIds.SETTINGS).performClick();
            SettingsDriver settings = SettingsDriver.opened(main);
            settings.choose("numChunkPref", "4");
            settings.back();

            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(url);
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            SettingsDriver.waitForCompletedDownload();

            assertEquals(4, DownloadActivity.currentDownload.maxDownloaders);
            // The server counts every request whose Range header starts with "bytes=", so a retry
            // or extra probe would change this count.
            assertEquals(4, server.rangeRequests.get());
            File file = new File(SettingsActivity.getLastDir(main), "movie.bin");
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        } finally {
            // This server is not used as a rule, so it is stopped here even when an assertion
            // fails.
            server.stop();
        }
    }
}
