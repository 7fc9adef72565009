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
            File file = new File(SettingsActivity.getLastDir(main), "report.bin");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "old report".getBytes());

            // default: ask if the file exists
            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(url);
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            AppHost.waitUntil("rename dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppHost.screenTexts(main).contains("File exists. Overwrite?");
                }
            }, 10000);
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            rename.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            AppHost.settle();
            assertEquals("old report", new String(Files.readAllBytes(file.toPath())));

            // "overwrite any files"
            main.findViewById(ViewIds.SETTINGS).performClick();
            SettingsDriver settings = SettingsDriver.opened(main);
            settings.choose("overwritePref", "2");
            settings.back();
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            SettingsDriver.waitForCompletedDownload();
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            assertFalse(new File(file.getParentFile(), "report (001).bin").exists());
        } finally {
            server.stop();
        }
    }
}
