/*
 * Checks that the link finder's embedded-links option is reached through its own Settings menu,
 * starts checked, and once unchecked changes what the next scan lists. A page on the local test
 * server holds one anchor link and one bare URL in its text. The first scan lists both. The option
 * is then switched off through two settings screens, and a second scan of the same page must list
 * only the anchor. scan builds the finder from a share intent and polls until the scan has ended;
 * found reads the rows back as URL strings.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.search.config.SearchPrefsActivity;
import com.soltevo.android.tdbeta.config.TDBSettingsManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The link finder's own options (SearchPrefsActivity): reached from its Settings, shown, saved, used by the next scan. */
@RunWith(RobolectricTestRunner.class)
public class LinkFinderSettingsTest {

    /**
     * Reads the value under "filepath" from each adapter row, in list order. A finder whose
     * adapter is not set yet gives an empty list rather than failing.
     */
    private static List<String> found(TDGUFileManager finder) {
        List<String> urls = new ArrayList<String>();
        if (finder.fileAdapter != null) {
            for (int i = 0; i < finder.fileAdapter.getCount(); i++) {
                urls.add(String.valueOf(((Map<?, ?>) finder.fileAdapter.getItem(i)).get("filepath")));
            }
        }
        return urls;
    }

    /** The link finder as the main screen's "Get files" starts it for a page, once it has listed the page's links. */
    private static TDGUFileManager scan(String page, final TestHttpServer server) throws Exception {
        // Request count before this scan. The wait below can then end only after this scan has
        // fetched the page, not on an earlier scan's request.
        final int served = server.requests.get();
        // The finder gets the page URL as shared text, with searchNow set, and the test gives it
        // no other input before waiting.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), TDGUFileManager.class).setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, page).putExtra("searchNow", true);
        final TDGUFileManager finder = Robolectric.buildActivity(TDGUFileManager.class, share).setup().get();
        AppHost.waitUntil("links listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold. A new request shows this scan ran, a clear busy flag shows
                // it ended, and a non-empty list shows its rows were added. Both scans of this
                // page list at least one link.
                return server.requests.get() > served && !finder.searching && !found(finder).isEmpty();
            }
        }, 15000);
        return finder;
    }

    @Test
    public void embeddedLinksOptionIsShownSavedAndUsedByTheNextScan() throws Exception {
        TestHttpServer server = new TestHttpServer();
        try {
            String linked = server.url("/files/album.zip");
            String mentioned = server.url("/files/song.mp3");
            String page = server.put("/page.html", ("<html><body><a href=\"/files/album.zip\">Album</a>"
                    + " Also at " + mentioned + " </body></html>").getBytes(), "text/html");
            AppStartTest.startAndAccept();
            TDGUFileManager finder = scan(page, server);
            // The anchor's link comes first and the URL found in the page text comes second.
            assertEquals(Arrays.asList(linked, mentioned), found(finder));

            // Settings in the link finder, then its web page options
            finder.onOptionsItemSelected(new RoboMenuItem(MenuAction.SETTINGS.ordinal()));
            SettingsDriver settings = SettingsDriver.opened(finder);
            assertEquals(TDBSettingsManagerActivity.class, settings.screen.getClass());
            // Opens the web page options from the general settings; SettingsDriver.started picks
            // up the screen that this tap launched.
            settings.tap("searchWebpagesPref");
            SettingsDriver options = SettingsDriver.started(settings.screen);
            assertEquals(SearchPrefsActivity.class, options.screen.getClass());
            CheckBoxPreference embedded = (CheckBoxPreference) options.pref("enableShowEmbeddedLinks");
            // Defaults: embedded links on, image preview and cache off.
            assertTrue(embedded.isChecked());
            assertFalse(((CheckBoxPreference) options.pref("enableImagePreviewPref")).isChecked());
            assertFalse(((CheckBoxPreference) options.pref("enableCachePref")).isChecked());

            options.tap("enableShowEmbeddedLinks");
            assertFalse(embedded.isChecked());
            // Checks the stored setting read through SearchPrefsActivity, not only the checkbox
            // state.
            assertFalse(SearchPrefsActivity.isShowEmbeddedLinks(options.screen));
            // Leaves both settings screens, back to the finder, before scanning again.
            options.back();
            settings.back();

            // the next scan lists only the page's real links
            assertEquals(Arrays.asList(linked), found(scan(page, server)));
        } finally {
            // Runs even when an assertion above fails.
            server.stop();
        }
    }
}
