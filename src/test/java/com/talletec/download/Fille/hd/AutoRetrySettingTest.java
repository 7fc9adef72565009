/*
 * Turns on interval auto-retry with a 15-minute interval, then makes a download fail because the
 * server has nothing at the path yet. The file is then placed on the server and the main looper's
 * clock is advanced, showing that the retry alarm fires only once the interval has passed and that
 * it then completes the download. Wi-Fi is simulated as the active network first, since by default
 * the retry runs only there.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.DownloadActivity;
import com.soltevo.android.tdb.service.TDBServiceSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** With auto-retry on an interval, a failed download is retried by the alarm once its interval has passed. */
@RunWith(RobolectricTestRunner.class)
public class AutoRetrySettingTest {

    @Test
    public void failedDownloadIsRetriedWhenTheRetryAlarmIsDue() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            final Activity main = AppStartTest.startAndAccept();
            // the device is on Wi-Fi (the retry runs only there by default)
            ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The shadow ConnectivityManager reports a connected TYPE_WIFI network; without it the
            // due retry would wait instead of running.
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            main.findViewById(ViewIds.SETTINGS).performClick();
            SettingsDriver settings = SettingsDriver.opened(main);
            settings.tap("autoRetryOnIntervalPref");
            // The chosen "15" is read back below as the alarm's repeat interval of 15 minutes,
            // 900000 ms.
            settings.choose("autoRetryIntervalPref", "15");
            settings.back();

            // the file is not there yet: the download fails and the retry alarm is set
            ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(server.url("/late/backup.zip"));
            main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
            final ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
            // Waits up to 20000 ms until both the failed status and the scheduled alarm hold;
            // currentDownload is checked for null first because it may not be set yet.
            AppHost.waitUntil("download failed and retry alarm set", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return DownloadActivity.currentDownload != null
                            && DownloadActivity.currentDownload.status == DownloadStatus.DOWNLOAD_FAILED
                            && !alarms.getScheduledAlarms().isEmpty();
                }
            }, 20000);
            List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
            assertEquals(1, scheduled.size());
            // The alarm's PendingIntent must name TDBServiceSetup as its component, so firing it
            // goes to that class.
            assertEquals(TDBServiceSetup.class.getName(),
                    shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
            assertEquals(Duration.ofMinutes(15).toMillis(), scheduled.get(0).getIntervalMs());

            // the file appears; nothing happens before the interval, the download completes after it
            byte[] data = TestHttpServer.pattern(120000);
            server.put("/late/backup.zip", data, "application/zip");
            // After 14 minutes no alarm is due and 0 fire; one more minute reaches the 15-minute
            // mark and exactly 1 fires, so an early retry would fail the first assertion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
            assertEquals(0, AppHost.fireDueAlarms());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertEquals(1, AppHost.fireDueAlarms());
            SettingsDriver.waitForCompletedDownload();
            File file = new File(SettingsActivity.getLastDir(main), "backup.zip");
            // The saved bytes must equal the 120000-byte pattern put on the server after the
            // failure, which shows the retry fetched the new file.
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        } finally {
            // Stopping in finally releases the server even when an assertion fails.
            server.stop();
        }
    }
}
