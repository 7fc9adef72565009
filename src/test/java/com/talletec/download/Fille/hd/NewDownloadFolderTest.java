/*
 * Drives the new-download dialog end to end under Robolectric. A local HTTP server serves 90000
 * bytes, and a document tree named Podcasts is installed over a temporary folder. The browse
 * button's tree request is answered with that tree. The test then checks three things: the pick is
 * stored as the last directory, typing the address fills in the file name, and the finished
 * download lands byte for byte inside the picked folder. The server is stopped in the finally
 * block, so a failed assertion does not leave it running.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The folder chosen with the new-download dialog's browse button is kept and receives that download. */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadFolderTest {

    /**
     * Each run gets a fresh root for the document tree, so the downloaded file can be found by a
     * plain path under it.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void folderBrowsedInTheNewDownloadDialogReceivesTheDownload() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            final byte[] data = TestHttpServer.pattern(90000);
            String url = server.put("/podcasts/episode.ogg", data, "audio/ogg");
            Uri podcasts = TestDocumentsProvider.install(storage.getRoot(), "Podcasts");
            AppStartTest.startAndAccept();

            // the queue's "Add download" opens the dialog with an empty address
            Intent add = new Intent(RuntimeEnvironment.getApplication(), NewDownloadActivity.class).putExtra("url", "");
            NewDownloadActivity dialog = Robolectric.buildActivity(NewDownloadActivity.class, add).setup().get();
            AppHost.settle();

            // The browse button is expected to start an activity for a result; that request is the
            // next one recorded on the dialog's shadow.
            dialog.browseButton.performClick();
            ShadowActivity.IntentForResult picker = shadowOf(dialog).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
            // No picker runs. The test answers the recorded request itself with the tree URI and
            // the read and write grant flags.
            shadowOf(dialog).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(podcasts)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            AppHost.settle();
            // The picked tree URI is stored as the last directory, which is where the download is
            // expected to be written.
            assertEquals(podcasts.toString(), SettingsActivity.getLastDir(dialog));

            dialog.urlField.setText(url);
            // The name field is filled from the address's last path segment; here
            // "/podcasts/episode.ogg" gives episode.ogg.
            assertEquals("episode.ogg", dialog.localPathField.getText().toString());
            dialog.okButton.performClick();
            final File file = new File(storage.getRoot(), "Podcasts/episode.ogg");
            // The download runs in the background. The queue is polled for up to 20000 ms for the
            // entry named episode.ogg. A missing entry, or an entry in any state other than
            // completed, keeps the wait going.
            AppHost.waitUntil("download completed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (Download download : QueueHolder.downloads) {
                        if ("episode.ogg".equals(download.fileName)) {
                            return download.status == DownloadStatus.DOWNLOAD_COMPLETED;
                        }
                    }
                    return false;
                }
            }, 20000);
            // The whole file must match the served bytes, which shows the data went through the
            // picked tree to Podcasts/episode.ogg.
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop();
        }
    }
}
