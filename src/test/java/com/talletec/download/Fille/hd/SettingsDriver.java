package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.ui.DownloadActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Drives a settings screen (a PreferenceActivity) the way a user does: the screen is started from the intent the
 * calling screen sent, preferences are tapped in its list, list entries are picked in their dialogs, and Back hands
 * the screen's result to the caller.
 */
class SettingsDriver {

    final ActivityController<? extends PreferenceActivity> controller;
    final PreferenceActivity screen;
    private final Activity caller;
    private final Intent request;
    private final boolean forResult;

    private SettingsDriver(Activity caller, Intent request, boolean forResult) throws Exception {
        this.caller = caller;
        this.request = request;
        this.forResult = forResult;
        @SuppressWarnings("unchecked")
        Class<? extends PreferenceActivity> cls = (Class<? extends PreferenceActivity>) Class.forName(request.getComponent().getClassName());
        controller = Robolectric.buildActivity(cls, request).setup();
        screen = controller.get();
        AppHost.settle();
    }

    /** The settings screen the caller has just asked for (startActivityForResult), started as Android would. */
    static SettingsDriver opened(Activity caller) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no screen was started", request);
        return new SettingsDriver(caller, request.intent, true);
    }

    /** The settings screen the caller has just started (startActivity, no result). */
    static SettingsDriver started(Activity caller) throws Exception {
        Intent request = shadowOf(caller).getNextStartedActivity();
        assertNotNull("no screen was started", request);
        return new SettingsDriver(caller, request, false);
    }

    Preference pref(String key) {
        Preference pref = screen.findPreference(key);
        assertNotNull("no preference " + key, pref);
        return pref;
    }

    /** Taps the preference's row in the screen's list. */
    void tap(String key) throws Exception {
        Preference pref = pref(key);
        ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == pref) {
                screen.getListView().performItemClick(null, i, rows.getItemId(i));
                AppHost.settle();
                return;
            }
        }
        fail("preference " + key + " is not in the list");
    }

    /** Taps a list preference and picks the entry with the given value in its dialog. */
    void choose(String key, String value) throws Exception {
        ListPreference pref = (ListPreference) pref(key);
        tap(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int index = pref.findIndexOfValue(value);
        assertTrue("no entry " + value + " in " + key, index >= 0);
        shadowOf(dialog).clickOnItem(index);
        AppHost.settle();
    }

    /** Back: the screen closes and a caller that asked for a result receives the one the screen set. */
    void back() throws Exception {
        screen.onBackPressed();
        controller.pause().stop().destroy();
        if (forResult) {
            shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        AppHost.settle();
    }

    /** Waits until the main screen's current download has completed. */
    static void waitForCompletedDownload() throws Exception {
        AppHost.waitUntil("download completed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadActivity.currentDownload != null
                        && DownloadActivity.currentDownload.status == DownloadStatus.DOWNLOAD_COMPLETED;
            }
        }, 20000);
    }
}
