/*
 * Drives the main screen's address field and download button against each value of the
 * overwritePref setting. The first test leaves the default, which asks "File exists. Overwrite?";
 * declining keeps the old file. It then switches to mode 2, which replaces the file without making
 * a numbered copy. The second test checks mode 4, which asks for a new name even when the name is
 * free, and mode 3, which saves under "minutes (001).bin" and shows that name in the file name
 * field. Each test runs its own server and stops it in finally.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The "when the file exists" setting decides what a download onto an existing name does. */
@RunWith(RobolectricTestRunner.class)
public class OverwriteSettingTest {

    @Test
    public void existingNameAsksForANewNameByDefaultAndIsOverwrittenWhenChosen() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            byte[] data = TestHttpServer.pattern(100000);
            String url = server.put("/files/report.bin", data, "application/octet-stream");
            final Activity main = AppStartTest.startAndAccept();
            // The last directory is where the download saves by default, so planting the file
            // there forces a name clash.
            File file = new File(SettingsActivity.getLastDir(main), "report.bin");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "old report".getBytes());

            // default: ask if the file exists
            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(url);
            // The button labelled DOWNLOAD_MIDDLE starts the download of the typed address.
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            // With the default setting, the clash brings up a prompt. The test polls the texts on
            // the screen for up to 10000 ms until the prompt appears.
            AppHost.waitUntil("rename dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppHost.screenTexts(main).contains("File exists. Overwrite?");
                }
            }, 10000);
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            // The neutral button declines, and the planted text must be left as it was.
            rename.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            AppHost.settle();
            assertEquals("old report", new String(Files.readAllBytes(file.toPath())));

            // "overwrite any files"
            main.findViewById(ViewIds.SETTINGS).performClick();
            SettingsDriver settings = SettingsDriver.opened(main);
            // Mode 2 is expected to overwrite: the served bytes replace the old report, and no
            // "(001)" copy may appear.
            settings.choose("overwritePref", "2");
            settings.back();
            // The address field still holds the same link, so this click retries the same download
            // onto the taken name.
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            SettingsDriver.waitForCompletedDownload();
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            assertFalse(new File(file.getParentFile(), "report (001).bin").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void alwaysAskShowsTheDialogAndRenameAutomaticallySavesUnderAUniqueName() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            byte[] data = TestHttpServer.pattern(100000);
            String url = server.put("/files/minutes.bin", data, "application/octet-stream");
            final Activity main = AppStartTest.startAndAccept();
            File file = new File(SettingsActivity.getLastDir(main), "minutes.bin");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "old minutes".getBytes());

            // "always ask", also for a name that is not taken
            main.findViewById(ViewIds.SETTINGS).performClick();
            SettingsDriver settings = SettingsDriver.opened(main);
            // Mode 4 prompts even when the name is free. new.bin is free here, so the prompt
            // cannot come from a clash.
            settings.choose("overwritePref", "4");
            settings.back();
            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(server.put("/files/new.bin", data, "application/octet-stream"));
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            AppHost.waitUntil("rename dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppHost.screenTexts(main).contains("New file name");
                }
            }, 10000);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            AppHost.settle();
            assertFalse(new File(file.getParentFile(), "new.bin").exists());

            // "rename automatically": the free name shows in the file name field
            main.findViewById(ViewIds.SETTINGS).performClick();
            settings = SettingsDriver.opened(main);
            // Mode 3 picks the first free numbered name. minutes.bin is taken, so the download
            // gets "minutes (001).bin".
            settings.choose("overwritePref", "3");
            settings.back();
            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(url);
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            SettingsDriver.waitForCompletedDownload();
            // The chosen free name is written back into the file name field, not just used on
            // disk.
            assertEquals("minutes (001).bin", ((TextView) main.findViewById(ViewIds.LOCAL_PATH)).getText().toString());
            assertArrayEquals(data, Files.readAllBytes(new File(file.getParentFile(), "minutes (001).bin").toPath()));
            // The original file keeps its old text beside the new copy.
            assertEquals("old minutes", new String(Files.readAllBytes(file.toPath())));
        } finally {
            server.stop();
        }
    }
}
