package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.SegmentedDownloadProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app starts on its main download screen behind the first-run licence gate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The showing licence dialog (the one with an "I accept" button), or null. */
    static AlertDialog licenceDialog() {
        // Every recorded dialog is checked, not only the latest, because another dialog may have
        // been shown after the licence; isShowing skips dialogs already dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                Button accept = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // The button text is what tells the licence apart from any other AlertDialog; a
                // dialog without a positive button gives null and is skipped.
                if (accept != null && "I accept".equals(accept.getText().toString())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    /** Starts the launcher activity and accepts the licence as a user would. */
    static Activity startAndAccept() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle();
        AlertDialog licence = licenceDialog();
        // The licence may already have been accepted, so the click is conditional rather than
        // asserted.
        if (licence != null) {
            // Settling again after the tap lets the dismissal finish before the activity is handed
            // back.
            licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle();
        }
        return activity;
    }

    @Test
    public void firstStartShowsMainScreenBehindLicenceAndSecondStartDoesNot() throws Exception {
        Activity activity = AppHost.launch().get();
        AppHost.settle();
        assertEquals(TurboDownloaderBetaActivity.class, activity.getClass());
        for (int id : new int[] {ViewIds.URL_PATH, ViewIds.LOCAL_PATH, ViewIds.BROWSE, ViewIds.SETTINGS,
                ViewIds.DOWNLOAD_MIDDLE, ViewIds.OPEN}) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(activity.findViewById(ViewIds.PROGRESS) instanceof SegmentedDownloadProgressBar);
        // "Ad" must be one whole entry among the screen texts, while the hint is matched as a
        // substring of all texts joined with "|".
        assertTrue(AppHost.screenTexts(activity).contains("Ad"));
        assertTrue(String.join("|", AppHost.screenTexts(activity)).contains("Long-press a link"));

        AlertDialog licence = licenceDialog();
        assertNotNull(licence);
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertNull(licenceDialog());
        assertTrue(activity.findViewById(ViewIds.URL_PATH).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.DOWNLOAD_MIDDLE).getVisibility());

        // Clearing the record of shown dialogs makes the last assertNull depend only on dialogs
        // from the second launch.
        ShadowDialog.reset();
        AppHost.launch();
        AppHost.settle();
        assertNull(licenceDialog());
    }
}
