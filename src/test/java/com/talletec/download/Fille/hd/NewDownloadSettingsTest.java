/*
 * Opens the new-download dialog from an empty "url" extra and presses its settings button. It then
 * checks that the screen reached is the full download settings: more than 40 rows, with the chunk
 * count at "1". A changed chunk count must be read back by the app, and the dialog must stay open
 * afterward.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;

import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;
import com.soltevo.android.td.ui.NewDownloadDialog;
import com.soltevo.android.tdbeta.config.TDBSettingsManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new-download dialog's settings button opens the download settings, not an empty screen. */
@RunWith(RobolectricTestRunner.class)
public class NewDownloadSettingsTest {

    @Test
    public void settingsButtonOfTheNewDownloadDialogShowsTheDownloadSettings() throws Exception {
        AppStartTest.startAndAccept();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), NewDownloadActivity.class).putExtra("url", "");
        NewDownloadActivity host = Robolectric.buildActivity(NewDownloadActivity.class, add).setup().get();
        AppHost.settle();

        host.settingsButton.performClick();
        SettingsDriver settings = SettingsDriver.opened(host);
        assertEquals(TDBSettingsManagerActivity.class, settings.screen.getClass());
        // An empty settings screen would have almost no rows, so a count above 40 tells the real
        // preference screen apart from it.
        assertTrue(settings.screen.getPreferenceScreen().getRootAdapter().getCount() > 40);
        assertEquals("1", ((ListPreference) settings.pref("numChunkPref")).getValue());

        // The list stores strings, so choosing "2" is expected to come back from getNumChunks as
        // the integer 2.
        settings.choose("numChunkPref", "2");
        settings.back();
        assertEquals(2, SettingsActivity.getNumChunks(host));
        // back in the dialog, which is still open
        boolean dialogShowing = false;
        // Any NewDownloadDialog that is still showing counts; the dialog does not have to be the
        // latest one shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogShowing |= dialog instanceof NewDownloadDialog && dialog.isShowing();
        }
        assertTrue(dialogShowing);
        assertFalse(host.isFinishing());
    }
}
