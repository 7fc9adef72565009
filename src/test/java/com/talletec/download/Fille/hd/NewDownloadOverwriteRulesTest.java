/*
 * Checks two settings for what the new-download dialog does when a file name is taken. With mode
 * 3, a name that is already used keeps the old file, and the download is saved as "notes
 * (001).txt". With mode 4, the dialog prompts for a new name even for a free name, and nothing is
 * written while it waits. Each download goes through the same steps: the addDownload helper builds
 * the dialog and types the address, then the choose helper sets the mode through the dialog's own
 * settings button before OK is pressed.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The new-download dialog's rules for an existing name: auto-rename keeps the old file, "always ask" asks even for a new name. */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadOverwriteRulesTest {

    /**
     * Builds the dialog the way the queue's Add does, with an empty "url" extra. It lets pending
     * work settle and then types the address, so the name field can fill in before the caller
     * presses OK.
     */
    private static NewDownloadActivity addDownload(String url) throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), NewDownloadActivity.class).putExtra("url", "");
        NewDownloadActivity host = Robolectric.buildActivity(NewDownloadActivity.class, add).setup().get();
        AppHost.settle();
        host.urlField.setText(url);
        return host;
    }

    /**
     * Reaches the settings through the dialog's settings button and picks the value in the
     * overwritePref list. It then goes back, so the choice is in place before the caller presses
     * OK.
     */
    private static void choose(NewDownloadActivity host, String mode) throws Exception {
        host.settingsButton.performClick();
        SettingsDriver settings = SettingsDriver.opened(host);
        settings.choose("overwritePref", mode);
        settings.back();
    }

    @Test
    public void autoRenameKeepsTheExistingFileAndAlwaysAskAsksForANewName() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            final byte[] data = TestHttpServer.pattern(50000);
            String url = server.put("/docs/notes.txt", data, "application/octet-stream");
            AppStartTest.startAndAccept();
            // The blocking file is planted in the last directory, which is where a download from
            // this dialog is saved when no folder is picked.
            File dir = new File(SettingsActivity.getLastDir(RuntimeEnvironment.getApplication()));
            dir.mkdirs();
            Files.write(new File(dir, "notes.txt").toPath(), "mine".getBytes());

            NewDownloadActivity host = addDownload(url);
            // Mode 3, checked below, keeps the existing file and saves the download under the
            // first free numbered name.
            choose(host, "3");
            host.okButton.performClick();
            // Any completed entry ends the wait. This download is the only one started so far, so
            // that entry must be the renamed one.
            AppHost.waitUntil("renamed download completed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (Download download : QueueHolder.downloads) {
                        if (download.status == DownloadStatus.DOWNLOAD_COMPLETED) {
                            return true;
                        }
                    }
                    return false;
                }
            }, 20000);
            // The planted contents must be untouched, and the served bytes must be in the "(001)"
            // copy beside them.
            assertEquals("mine", new String(Files.readAllBytes(new File(dir, "notes.txt").toPath())));
            assertArrayEquals(data, Files.readAllBytes(new File(dir, "notes (001).txt").toPath()));

            // fresh.txt does not exist in the directory, so the prompt that follows can only come
            // from mode 4 and not from a name clash.
            final NewDownloadActivity again = addDownload(server.put("/docs/fresh.txt", data, "text/plain"));
            choose(again, "4");
            again.okButton.performClick();
            AppHost.waitUntil("rename dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppHost.screenTexts(again).contains("New file name");
                }
            }, 10000);
            // While the "New file name" prompt waits for an answer, no file has been created under
            // the requested name.
            assertFalse(new File(dir, "fresh.txt").exists());
        } finally {
            server.stop();
        }
    }
}
