package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.MainActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;
import com.soltevo.android.td.ui.ThreadSpeedDialog;
import com.soltevo.android.tdbeta.config.TDBSettingsManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The new-download dialog: from a link handed over by a browser or a share, and from the queue's Add. */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadTest {

    @Rule
    public final TestHttpServer server = new TestHttpServer();

    private static Download waitFinished(final String url) throws Exception {
        AppHost.waitUntil("the download of " + url + " to finish", () -> TabsDriver.queued(url) != null
                && TabsDriver.queued(url).status == DownloadStatus.DOWNLOAD_COMPLETED, 20000);
        return TabsDriver.queued(url);
    }

    @Test
    public void linkFromBrowserIsQueuedUnderTheTypedName() throws Exception {
        final String url = server.put("/files/clip.mp4", TestHttpServer.pattern(120000), "video/mp4");
        TabsDriver.openTabs();
        NewDownloadActivity activity = TabsDriver.startNewDownload(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThreadSpeedDialog);
        EditText name = (EditText) dialog.findViewById(ViewIds.localpath);
        assertEquals(url, ((EditText) dialog.findViewById(ViewIds.urlpath)).getText().toString());
        assertEquals("clip.mp4", name.getText().toString());
        assertTrue(AppHost.screenTexts(activity).contains("Size: 117.19KB"));

        name.setText("holiday.mp4");
        dialog.findViewById(ViewIds.OK).performClick();
        AppHost.waitUntil("the dialog to queue the download", () -> TabsDriver.queued(url) != null, 10000);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("Queueing download: holiday.mp4"));
        Download download = TabsDriver.queued(url);
        assertEquals("holiday.mp4", download.fileName);
    }

    @Test
    public void queueAddOpensTheDialogWithSettingsCancelAndDontAskAgain() throws Exception {
        byte[] body = TestHttpServer.pattern(60000);
        final String url = server.put("/get/notes.txt", body, "text/plain");
        byte[] shared = TestHttpServer.pattern(40000);
        final String sharedUrl = server.put("/get/shared.zip", shared, "application/zip");
        MainActivity tabs = TabsDriver.openTabs();

        TabsDriver.selectOption(tabs, MenuAction.ADD);
        Intent add = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(NewDownloadActivity.class.getName(), add.getComponent().getClassName());
        NewDownloadActivity activity = TabsDriver.startNewDownload(add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("", ((EditText) dialog.findViewById(ViewIds.urlpath)).getText().toString());

        dialog.findViewById(ViewIds.settings).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TDBSettingsManagerActivity.class.getName(), settings.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppHost.settle();

        dialog.findViewById(ViewIds.CANCEL).performClick();
        AppHost.settle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        TabsDriver.selectOption(tabs, MenuAction.ADD);
        activity = TabsDriver.startNewDownload(shadowOf(tabs).getNextStartedActivityForResult().intent);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.urlpath)).setText(url);
        assertEquals("notes.txt", ((EditText) dialog.findViewById(ViewIds.localpath)).getText().toString());
        ((CheckBox) dialog.findViewById(ViewIds.dontshowagain)).performClick();
        dialog.findViewById(ViewIds.OK).performClick();
        Download download = waitFinished(url);
        assertArrayEquals(body, Files.readAllBytes(new File(download.getFilePath()).toPath()));

        int dialogs = ShadowDialog.getShownDialogs().size();
        activity = TabsDriver.startNewDownload(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, sharedUrl));
        Download sharedDownload = waitFinished(sharedUrl);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("shared.zip", sharedDownload.fileName);
        assertArrayEquals(shared, Files.readAllBytes(new File(sharedDownload.getFilePath()).toPath()));
    }

    @Test
    public void turboDialogThreadPickerSetsTheConnectionsOfTheDownload() throws Exception {
        byte[] body = TestHttpServer.pattern(400000);
        final String url = server.put("/big/disk.img", body, "application/octet-stream");
        TabsDriver.openTabs();
        DownloadDefaults.enableBootStart = true;
        try {
            NewDownloadActivity activity = TabsDriver.startNewDownload(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ViewIds.conns).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("1|2|3|4|5|6|7|8|9|10", TabsDriver.titles(picker));
            TabsDriver.pick(picker, "4");
            assertEquals(4, SettingsActivity.getNumChunks(activity));
            assertEquals(com.talletec.download.Fille.hd.R.drawable.num4,
                    shadowOf(dialog.findViewById(ViewIds.conns).getBackground()).getCreatedFromResId());
            dialog.findViewById(ViewIds.OK).performClick();
            Download download = waitFinished(url);
            assertArrayEquals(body, Files.readAllBytes(new File(download.getFilePath()).toPath()));
            assertEquals(4, server.rangeHeaders.size());
        } finally {
            DownloadDefaults.enableBootStart = false;
        }
    }
}
