package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The rules around the retry alarm: off the Wi-Fi a due retry waits (by default), switching auto-retry off cancels
 * the alarm and on again sets it for the failed download, and with "only on Wi-Fi" off the retry runs anyway.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoRetryRulesTest {

    @Test
    public void retryWaitsForWifiAndFollowsTheAutoRetrySwitch() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            final Activity main = AppStartTest.startAndAccept();
            final ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
            main.findViewById(ViewIds.SETTINGS).performClick();
            SettingsDriver settings = SettingsDriver.opened(main);
            settings.tap("autoRetryOnIntervalPref");
            settings.back();
            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(server.url("/later/data.csv"));
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            AppHost.waitUntil("download failed and retry alarm set", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "Failed".equals(((TextView) main.findViewById(ViewIds.SPEED)).getText().toString())
                            && !alarms.getScheduledAlarms().isEmpty();
                }
            }, 20000);

            // the device is not on Wi-Fi: the due retry does not run
            byte[] data = TestHttpServer.pattern(30000);
            server.put("/later/data.csv", data, "text/csv");
            int served = server.requests.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            assertEquals(1, AppHost.fireDueAlarms());
            AppHost.settle();
            assertEquals(served, server.requests.get());
            assertEquals(DownloadStatus.DOWNLOAD_FAILED, DownloadActivity.currentDownload.status);

            // auto-retry off cancels the alarm, on again sets it for the failed download
            main.findViewById(ViewIds.SETTINGS).performClick();
            settings = SettingsDriver.opened(main);
            settings.tap("autoRetryOnIntervalPref");
            assertEquals(0, alarms.getScheduledAlarms().size());
            settings.tap("autoRetryOnIntervalPref");
            assertEquals(1, alarms.getScheduledAlarms().size());

            // retrying off the Wi-Fi allowed: the next due alarm completes the download (a slow transfer, so the queue
            // timer looks at it before the last byte)
            server.delayMsPer8k = 400;
            settings.tap("autoRetryOnlyWifiPref");
            settings.back();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            assertEquals(1, AppHost.fireDueAlarms());
            SettingsDriver.waitForCompletedDownload();
            assertArrayEquals(data, Files.readAllBytes(new File(SettingsActivity.getLastDir(main), "data.csv").toPath()));
        } finally {
            server.stop();
        }
    }
}
