/*
 * Tests saving downloads into a folder picked through the storage access framework. The first test
 * answers the browse button's ACTION_OPEN_DOCUMENT_TREE request with a tree Uri from
 * TestDocumentsProvider. It checks that the Uri becomes the last directory with a persisted
 * permission, then downloads a file into it. The second test drives ContentFile directly on
 * documents in that tree: it writes, cuts the length, reads back, and reads a newly created empty
 * document.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.soltevo.android.base.ContentFile;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The folder chosen with the main screen's browse button is kept and receives the next download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest {

    /**
     * TemporaryFolder gives each test a fresh root for the provider's "Music" folder.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void browsedFolderIsSavedAndReceivesTheNextDownload() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            byte[] data = TestHttpServer.pattern(150000);
            String url = server.put("/music/track.mp3", data, "audio/mpeg");
            Uri music = TestDocumentsProvider.install(storage.getRoot(), "Music");
            final Activity main = AppStartTest.startAndAccept();

            main.findViewById(ViewIds.BROWSE).performClick();
            // The browse click must have started an activity for result; its Intent is passed back
            // to receiveResult so the result matches that request.
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
            // The read, write and persistable grant flags are set as a picker would set them; the
            // persisted permission is then checked through getPersistedUriPermissions.
            Intent picked = new Intent().setData(music).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
            AppHost.settle();
            assertEquals(music.toString(), SettingsActivity.getLastDir(main));
            assertEquals(music, main.getContentResolver().getPersistedUriPermissions().get(0).getUri());

            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(url);
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            SettingsDriver.waitForCompletedDownload();
            // The file must land under Music in the temporary root, not in a default folder,
            // proving the download went through the chosen tree.
            assertArrayEquals(data, Files.readAllBytes(new File(storage.getRoot(), "Music/track.mp3").toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void documentWrittenInTheChosenFolderIsCutToTheGivenLengthAndReadsBack() throws Exception {
        Uri music = TestDocumentsProvider.install(storage.getRoot(), "Music");
        Context context = RuntimeEnvironment.getApplication();
        // Appending an encoded "/" (%2F) and a name to the tree Uri addresses a document inside
        // the Music folder.
        ContentFile file = new ContentFile(music + "%2Fnotes.txt", "rw", context, true);
        file.write("abcdef".getBytes("UTF-8"), 0, 6);
        // Cutting the 6 written bytes to a length of 3 leaves "abc" on disk.
        file.setLength(3);
        file.close();
        File saved = new File(storage.getRoot(), "Music/notes.txt");
        assertEquals("abc", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // The saved file reads back, and a new document reads as empty before anything is written to it.
        byte[] read = new byte[8];
        ContentFile plain = new ContentFile(saved.getPath(), "r", context, false);
        // read returns 3, the bytes present, although the buffer allows 8.
        assertEquals(3, plain.read(read, 0, 8));
        plain.close();
        assertEquals("abc", new String(read, 0, 3, "UTF-8"));
        ContentFile fresh = new ContentFile(music + "%2Fempty.txt", "rw", context, true);
        // -1 means end of data: the new document holds no bytes yet.
        assertEquals(-1, fresh.read(read, 0, 8));
        fresh.close();
    }
}
