/*
 * Opens the queue's Add from the tabbed screen and checks that it starts NewDownloadActivity with
 * an empty address field. The test goes through the settings button and back, then Cancel, and
 * after Cancel no service has been started. A second Add takes a typed link and a renamed file.
 * waitFinished then polls the queue until that link's entry completes, and the file is compared
 * with the served bytes.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.ui.MainActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;
import com.soltevo.android.td.ui.NewDownloadDialog;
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

/** The new-download dialog, opened by the queue's Add. */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadTest {

    /**
     * As a JUnit rule, the server is set up before each test and torn down after it, without a
     * try/finally in the test.
     */
    @Rule
    public final TestHttpServer server = new TestHttpServer();

    /**
     * Polls the queue for up to 20000 ms. The null check comes first because the entry may not be
     * in the queue yet when polling starts. Once the entry is complete, it is looked up again and
     * returned.
     */
    private static Download waitFinished(final String url) throws Exception {
        AppHost.waitUntil("the download of " + url + " to finish", () -> TabsDriver.queued(url) != null
                && TabsDriver.queued(url).status == DownloadStatus.DOWNLOAD_COMPLETED, 20000);
        return TabsDriver.queued(url);
    }

    @Test
    public void queueAddOpensTheDialogWithSettingsAndCancelAndQueuesATypedLinkUnderTheTypedName() throws Exception {
        byte[] body = TestHttpServer.pattern(60000);
        final String url = server.put("/get/notes.txt", body, "text/plain");
        MainActivity tabs = TabsDriver.openTabs();

        TabsDriver.selectOption(tabs, MenuAction.ADD);
        Intent add = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(NewDownloadActivity.class.getName(), add.getComponent().getClassName());
        NewDownloadActivity activity = TabsDriver.startNewDownload(add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewDownloadDialog);
        assertEquals("", ((EditText) dialog.findViewById(ViewIds.urlpath)).getText().toString());

        dialog.findViewById(ViewIds.settings).performClick();
        // The settings button is expected to start the settings screen for a result.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TDBSettingsManagerActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Answering it with RESULT_CANCELED and no data stands in for backing out of settings, and
        // the dialog must still be usable afterward.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppHost.settle();

        dialog.findViewById(ViewIds.CANCEL).performClick();
        AppHost.settle();
        assertTrue(activity.isFinishing());
        // Cancel must end the activity without starting a download service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        TabsDriver.selectOption(tabs, MenuAction.ADD);
        activity = TabsDriver.startNewDownload(shadowOf(tabs).getNextStartedActivityForResult().intent);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.urlpath)).setText(url);
        EditText name = (EditText) dialog.findViewById(ViewIds.localpath);
        // The suggested name comes from the link's last segment; "/get/notes.txt" gives notes.txt.
        assertEquals("notes.txt", name.getText().toString());
        name.setText("minutes.txt");
        dialog.findViewById(ViewIds.OK).performClick();
        Download download = waitFinished(url);
        assertTrue(activity.isFinishing());
        // The toast and the queued entry both use the typed name minutes.txt, not the one
        // suggested from the link.
        assertTrue(ShadowToast.showedToast("Queueing download: minutes.txt"));
        assertEquals("minutes.txt", download.fileName);
        assertArrayEquals(body, Files.readAllBytes(new File(download.getFilePath()).toPath()));
    }
}
