package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.DocumentsContract;
import android.view.MenuItem;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.tdbeta.config.TDBSettingsManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The main screen's settings button opens the download settings with the getters' defaults, and a choice there is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void settingsButtonOpensDownloadSettingsWithDefaultsAndChoicesTakeEffect() throws Exception {
        Activity main = AppStartTest.startAndAccept();

        main.findViewById(ViewIds.SETTINGS).performClick();
        SettingsDriver settings = SettingsDriver.opened(main);
        assertEquals(TDBSettingsManagerActivity.class, settings.screen.getClass());

        // the screen shows the settings the getters read, with the values they default to
        assertEquals("1", ((ListPreference) settings.pref("numChunkPref")).getValue());
        assertEquals("1", ((ListPreference) settings.pref("numDownPref")).getValue());
        assertEquals("1", ((ListPreference) settings.pref("overwritePref")).getValue());
        assertEquals("3", ((ListPreference) settings.pref("exitPref")).getValue());
        assertEquals("5", ((ListPreference) settings.pref("autoRetryIntervalPref")).getValue());
        assertEquals("30000", ((ListPreference) settings.pref("connTimeoutIntervalPref")).getValue());
        assertFalse(((CheckBoxPreference) settings.pref("autoRetryOnIntervalPref")).isChecked());
        assertTrue(((CheckBoxPreference) settings.pref("enablePausePref")).isChecked());
        assertFalse(((CheckBoxPreference) settings.pref("soundNotifPref")).isChecked());
        assertEquals(SettingsActivity.getLastDir(main), settings.pref("showDownloadDir").getSummary());
        assertTrue(settings.pref("numChunkPref").getSummary().toString().startsWith("1 "));

        // a choice is stored and its summary follows it (SettingsChangeListener); the first tap on the count clears
        // the first-time flag (NumChunksClickListener)
        assertTrue(SettingsActivity.isFirstNumChunks(main));
        settings.choose("numChunkPref", "3");
        assertEquals(3, SettingsActivity.getNumChunks(main));
        assertFalse(SettingsActivity.isFirstNumChunks(main));
        assertTrue(settings.pref("numChunkPref").getSummary().toString().startsWith("3 "));

        // the download-folder row opens the folder picker (DownloadDirClickListener); the folder picked there is kept
        // and shown
        settings.tap("showDownloadDir");
        Intent picker = shadowOf(settings.screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri videos = DocumentsContract.buildTreeDocumentUri(TestDocumentsProvider.AUTHORITY, "home:Videos");
        shadowOf(settings.screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(videos)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(videos.toString(), SettingsActivity.getLastDir(main));
        assertEquals("SDCARD:/Videos", settings.pref("showDownloadDir").getSummary());

        settings.back();
        assertEquals(3, SettingsActivity.getNumChunks(main));

        // the options menu's Settings item opens the same screen, which shows the stored choice
        RoboMenu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(MenuAction.SETTINGS.ordinal());
        assertEquals("Settings", item.getTitle().toString());
        main.onOptionsItemSelected(item);
        settings = SettingsDriver.opened(main);
        assertEquals(TDBSettingsManagerActivity.class, settings.screen.getClass());
        assertEquals("3", ((ListPreference) settings.pref("numChunkPref")).getValue());
    }
}
