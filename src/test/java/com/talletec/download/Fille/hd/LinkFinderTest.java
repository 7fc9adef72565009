package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.base.ImageCache;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.search.config.SearchPrefsActivity;
import com.soltevo.android.td.ui.DownloadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The link finder (TDGUFileManager over linkfinder.FileBrowser) as the main screen opens it: it scans a page served on
 * 127.0.0.1 for links, filters and sorts them, and hands the picked one back to the main screen, which downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkFinderTest {

    @Rule
    public final TestHttpServer server = new TestHttpServer();

    private String page(String path, String body) {
        return server.put(path, ("<html><body>" + body + "</body></html>").getBytes(), "text/html");
    }

    /** The main screen after the licence was accepted through its dialog. */
    private static ActivityController<Activity> startMain() throws Exception {
        ActivityController<Activity> main = AppHost.launch();
        AppHost.settle();
        AppStartTest.licenceDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        return main;
    }

    /** The options-menu item with this title, from the menu the activity builds itself. */
    private static MenuItem menuItem(Activity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Builds the activity that the last startActivity asked for, as the system would. */
    private static TDGUFileManager startedFinder() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TDGUFileManager.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TDGUFileManager.class, intent).setup().get();
    }

    /** Main screen menu "Get files from web page": the link finder opens and asks for the page's URL. */
    private static TDGUFileManager finderFromMenu(Activity main) throws Exception {
        main.onOptionsItemSelected(menuItem(main, main.getString(R.string.getFilesFromWebPage)));
        AppHost.settle();
        return startedFinder();
    }

    /** The link finder's URL dialog: its field (hint "Enter the web page URL"). */
    private static EditText urlField(Activity finder) {
        EditText field = findEditText(showingAlert().getWindow().getDecorView());
        assertEquals(finder.getString(R.string.enterWebpageUrl), String.valueOf(field.getHint()));
        return field;
    }

    /** Types the URL into the link finder's URL dialog and presses OK. */
    private static void enterUrl(Activity finder, String url) throws Exception {
        AlertDialog dialog = showingAlert();
        urlField(finder).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** The link finder's own menu "Get files from web page", then the URL typed into its dialog. */
    private static void scanAgain(Activity finder, String url) throws Exception {
        finder.onOptionsItemSelected(menuItem(finder, finder.getString(R.string.getFilesFromWebPage)));
        AppHost.settle();
        enterUrl(finder, url);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(Activity finder) {
        return (ListView) finder.findViewById(ViewIds.list);
    }

    /** The URLs listed, in list order. */
    private static List<String> rows(Activity finder) {
        ListAdapter adapter = list(finder).getAdapter();
        List<String> urls = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            urls.add((String) ((ImageCache) adapter.getItem(i)).get("filepath"));
        }
        return urls;
    }

    /**
     * Waits until a scan has ended with exactly these links listed. The rows are read first: the scan sets its busy flag
     * on its own thread before it adds them, and clears it on the main thread after.
     */
    private static void waitForRows(final TDGUFileManager finder, final String... urls) throws Exception {
        AppHost.waitUntil("links " + Arrays.toString(urls), new Callable<Boolean>() {
            public Boolean call() {
                return rows(finder).equals(Arrays.asList(urls)) && !finder.searching;
            }
        }, 10000);
    }

    private static void waitForToast(final String text) throws Exception {
        AppHost.waitUntil("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        }, 10000);
    }

    /** The newest alert dialog that is showing. */
    private static AlertDialog showingAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** The labels of a list dialog (sort, order, file types, context menu). */
    private static List<String> labels(AlertDialog dialog) {
        List<String> labels = new ArrayList<String>();
        ListAdapter adapter = dialog.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(String.valueOf(adapter.getItem(i)));
        }
        return labels;
    }

    /** A tap on the item with this label; a checkable item toggles its check. */
    private static void clickItem(AlertDialog dialog, String label) throws Exception {
        int position = labels(dialog).indexOf(label);
        assertTrue(label + " in " + labels(dialog), position >= 0);
        ListView listView = dialog.getListView();
        shadowOf(listView).populateItems();
        listView.performItemClick(listView.getChildAt(position), position, listView.getItemIdAtPosition(position));
        AppHost.settle();
    }

    /** A tap on the row of this URL; the link finder answers with the row's context menu. */
    private static AlertDialog tapRow(Activity finder, String url) throws Exception {
        ListView listView = list(finder);
        int position = rows(finder).indexOf(url);
        listView.performItemClick(listView.getChildAt(position), position, listView.getItemIdAtPosition(position));
        AppHost.settle();
        return showingAlert();
    }

    @Test
    public void mainMenuGetFilesFromWebPageScansTheTypedPageAndListsItsLinks() throws Exception {
        String zip = server.url("/files/a.zip");
        String mp3 = server.url("/files/b.mp3");
        String pdf = server.url("/docs/c.pdf");
        String apk = server.url("/d.apk");
        String pageUrl = page("/page.html", "<a href=\"/files/a.zip\">A</a> <a class=\"x\" href=\"files/b.mp3\">B</a>"
                + " <p> href=/docs/c.pdf </p> see " + apk + " <a href=\"/notes.txt\">T</a>");
        Activity main = startMain().get();

        TDGUFileManager finder = finderFromMenu(main);
        assertEquals("", urlField(finder).getText().toString());
        enterUrl(finder, pageUrl);

        // Quoted hrefs, then unquoted ones, then bare URLs; text links are not in the default file types.
        waitForRows(finder, zip, mp3, pdf, apk);
        View row = list(finder).getAdapter().getView(0, null, list(finder));
        assertEquals("a.zip", ((TextView) row.findViewById(ViewIds.FILE_NAME)).getText().toString());
        assertEquals(zip, ((TextView) row.findViewById(ViewIds.FILE_PATH)).getText().toString());
        assertEquals("zip", row.findViewById(ViewIds.FILE_TYPE).getTag());
        // Sizes and dates are not filled in this configuration: their columns stay hidden.
        assertEquals(View.GONE, row.findViewById(ViewIds.FILE_SIZE).getVisibility());
        assertEquals(View.GONE, row.findViewById(ViewIds.FILE_DATE).getVisibility());
    }

    @Test
    public void htmlPagePromptGetFilesListsLinksAndThePickedOneDownloadsFromTheMainScreen() throws Exception {
        final byte[] data = TestHttpServer.pattern(20000);
        final String mp3 = server.put("/site/media/b.mp3", data, "audio/mpeg");
        String zip = server.url("/files/a.zip");
        // A relative link with a folder resolves against the page's folder.
        String pageUrl = page("/site/index.html", "<a href=\"/files/a.zip\">A</a> <a href=\"media/b.mp3\">B</a>");
        ActivityController<Activity> mainController = startMain();
        final Activity main = mainController.get();

        // The download button probes the URL; a text/html answer brings the prompt.
        ((TextView) main.findViewById(ViewIds.URL_PATH)).setText(pageUrl);
        main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.waitUntil("web page prompt", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && main.getString(R.string.getFiles).equals(String.valueOf(
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
            }
        }, 10000);
        showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        TDGUFileManager finder = startedFinder();
        waitForRows(finder, zip, mp3);

        // A tap opens the row's menu; "Download" hands the link back to the main screen.
        AlertDialog rowMenu = tapRow(finder, mp3);
        assertEquals(Arrays.asList("Download", "Open", "Send"), labels(rowMenu));
        clickItem(rowMenu, "Download");
        assertTrue(ShadowToast.showedToast(finder.getString(R.string.urlUpdatedPressOnArrow)));
        assertTrue(finder.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TurboDownloaderBetaActivity.class.getName(), back.getComponent().getClassName());
        mainController.newIntent(back);
        AppHost.settle();
        assertEquals(mp3, ((TextView) main.findViewById(ViewIds.URL_PATH)).getText().toString());

        // The main screen probes the link (its size shows), then its download button fetches it.
        AppHost.waitUntil("probe", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(ViewIds.SIZE)).getText().length() > 0;
            }
        }, 10000);
        main.findViewById(ViewIds.DOWNLOAD_MIDDLE).performClick();
        AppHost.waitUntil("downloaded file", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                File file = new File(DownloadActivity.currentDownload.getFilePath());
                return file.length() == data.length && Arrays.equals(data, Files.readAllBytes(file.toPath()));
            }
        }, 15000);
        assertEquals(mp3, DownloadActivity.currentDownload.urlPath);
    }

    @Test
    public void filterByTypedTextAndByFileType() throws Exception {
        String zip = server.url("/files/a.zip");
        String mp3 = server.url("/files/b.mp3");
        String pdf = server.url("/files/c[1].pdf");
        String txt = server.url("/files/d.txt");
        String pageUrl = page("/page.html", "<a href=\"/files/a.zip\">A</a> <a href=\"/files/b.mp3\">B</a>"
                + " <a href=\"/files/c[1].pdf\">C</a> <a href=\"/files/d.txt\">D</a>");
        TDGUFileManager finder = finderFromMenu(startMain().get());
        enterUrl(finder, pageUrl);
        waitForRows(finder, zip, mp3, pdf);

        // Typed text: "*" is a wildcard and a space separates alternatives; other characters stand for themselves.
        ((EditText) finder.findViewById(ViewIds.searchStr)).setText("*.MP3 c[1].pdf");
        finder.findViewById(ViewIds.search).performClick();
        waitForRows(finder, mp3, pdf);
        ((EditText) finder.findViewById(ViewIds.searchStr)).setText("");
        finder.findViewById(ViewIds.search).performClick();
        waitForRows(finder, zip, mp3, pdf);

        // File types: unchecking a group drops its links, checking one adds its links.
        finder.findViewById(ViewIds.filter_file_types).performClick();
        AlertDialog types = showingAlert();
        assertEquals("All", labels(types).get(0));
        clickItem(types, "Archive (zip,jar..)");
        waitForRows(finder, mp3, pdf);
        clickItem(types, "Text (txt,html..)");
        waitForRows(finder, mp3, pdf, txt);
        // back to the default types, which are kept for the next time the link finder opens
        clickItem(types, "Text (txt,html..)");
        waitForRows(finder, mp3, pdf);
        clickItem(types, "Archive (zip,jar..)");
        waitForRows(finder, zip, mp3, pdf);
    }

    /** Options menu "Sort", then the key, then the order. */
    private static void sort(Activity finder, String key, String order) throws Exception {
        finder.onOptionsItemSelected(menuItem(finder, finder.getString(R.string.sort)));
        AppHost.settle();
        AlertDialog keys = showingAlert();
        // Date and size are offered only when the scan fills them, which this configuration does not.
        assertEquals(Arrays.asList("Filename", "Path", "Type"), labels(keys));
        clickItem(keys, key);
        AlertDialog orders = showingAlert();
        assertEquals(Arrays.asList("Ascending", "Descending"), labels(orders));
        clickItem(orders, order);
        assertFalse(orders.isShowing());
    }

    @Test
    public void sortByNamePathAndTypeInBothOrders() throws Exception {
        // name order b c d, path order a m z, type order audio (mp3), pictures (jpg), archive (zip); a '%' that starts
        // no escape stays part of the name
        String b = server.url("/m/b.mp3");
        String c = server.url("/a/c%.zip");
        String d = server.url("/z/d.jpg");
        String pageUrl = page("/page.html", "<a href=\"/z/d.jpg\">D</a> <a href=\"/a/c%.zip\">C</a> <a href=\"/m/b.mp3\">B</a>");
        TDGUFileManager finder = finderFromMenu(startMain().get());
        enterUrl(finder, pageUrl);
        waitForRows(finder, d, c, b);

        sort(finder, "Filename", "Ascending");
        assertEquals(Arrays.asList(b, c, d), rows(finder));
        sort(finder, "Filename", "Descending");
        assertEquals(Arrays.asList(d, c, b), rows(finder));
        sort(finder, "Path", "Ascending");
        assertEquals(Arrays.asList(c, b, d), rows(finder));
        sort(finder, "Path", "Descending");
        assertEquals(Arrays.asList(d, b, c), rows(finder));
        sort(finder, "Type", "Ascending");
        assertEquals(Arrays.asList(b, d, c), rows(finder));
        sort(finder, "Type", "Descending");
        assertEquals(Arrays.asList(c, d, b), rows(finder));
    }

    @Test
    public void protectedEmptyAndUnreachablePagesEndInTheCodesOwnMessages() throws Exception {
        String zip = server.url("/files/a.zip");
        String secret = page("/secret.html", "<a href=\"/files/a.zip\">A</a>");
        server.protect("/secret.html", "user", "pass");
        String empty = page("/empty.html", "<p>nothing to get here</p>");
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String unreachable = "http://127.0.0.1:" + socket.getLocalPort() + "/page.html";
        socket.close();
        Activity main = startMain().get();
        final TDGUFileManager finder = finderFromMenu(main);

        enterUrl(finder, empty);
        waitForToast(finder.getString(R.string.noURLsFound));

        // A link to a file, not a page: the toast says so, and the scan ends finding no links.
        String file = server.put("/files/b.zip", new byte[100], "application/zip");
        final int toasts = ShadowToast.shownToastCount();
        scanAgain(finder, file);
        AppHost.waitUntil("scan end", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() >= toasts + 2;
            }
        }, 10000);
        assertTrue(ShadowToast.showedToast(finder.getString(R.string.notWebPage)));
        assertEquals(finder.getString(R.string.noURLsFound), ShadowToast.getTextOfLatestToast());

        // With "HTTP authentication" off in the settings, a protected page ends in a toast.
        scanAgain(finder, secret);
        waitForToast(finder.getString(R.string.HTTPAuthenticationDisabledCheckSettings));
        assertTrue(rows(finder).isEmpty());

        scanAgain(finder, unreachable);
        final String error = finder.getString(R.string.errorWhileGettingLinks) + ": ";
        AppHost.waitUntil("error toast", new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(error);
            }
        }, 10000);

        // Turned on in the main screen's settings, the credentials typed into login_dialog are sent with the next fetch.
        main.findViewById(ViewIds.SETTINGS).performClick();
        SettingsDriver settings = SettingsDriver.opened(main);
        settings.tap("enableHTTPAuthPref");
        settings.back();
        scanAgain(finder, secret);
        AppHost.waitUntil("login dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && dialog.findViewById(ViewIds.username) != null;
            }
        }, 10000);
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(secret + " Requires Authentication", ((TextView) login.findViewById(ViewIds.body)).getText().toString());
        ((EditText) login.findViewById(ViewIds.username)).setText("user");
        ((EditText) login.findViewById(ViewIds.passwd)).setText("pass");
        login.findViewById(ViewIds.OK).performClick();
        assertFalse(login.isShowing());
        waitForRows(finder, zip);
    }

    @Test
    public void viewTextOnAFoundTextLinkEndsInNoMatchesWithoutOpeningTheViewer() throws Exception {
        // The link finder's own settings: "Text cache" on.
        PreferenceActivity prefs = Robolectric.buildActivity(SearchPrefsActivity.class).setup().get();
        CheckBoxPreference cache = (CheckBoxPreference) prefs.findPreference("enableCachePref");
        ListView prefList = prefs.getListView();
        shadowOf(prefList).populateItems();
        for (int i = 0; i < prefList.getAdapter().getCount(); i++) {
            if (prefList.getAdapter().getItem(i) == cache) {
                prefList.performItemClick(prefList.getChildAt(i), i, prefList.getItemIdAtPosition(i));
            }
        }
        assertTrue(SearchPrefsActivity.isCacheEnabled(prefs));

        String txt = server.url("/files/readme.txt");
        String zip = server.url("/files/a.zip");
        String pageUrl = page("/page.html", "<a href=\"/files/readme.txt\">R</a> <a href=\"/files/a.zip\">A</a>");
        TDGUFileManager finder = finderFromMenu(startMain().get());
        enterUrl(finder, pageUrl);
        waitForRows(finder, zip);
        finder.findViewById(ViewIds.filter_file_types).performClick();
        AlertDialog types = showingAlert();
        clickItem(types, "Text (txt,html..)");
        waitForRows(finder, txt, zip);

        assertEquals(Arrays.asList("Download", "Open", "Send"), labels(tapRow(finder, zip)));
        showingAlert().cancel();
        AppHost.settle();
        AlertDialog rowMenu = tapRow(finder, txt);
        assertEquals(Arrays.asList(finder.getString(R.string.viewText), "Download", "Open", "Send"), labels(rowMenu));
        clickItem(rowMenu, finder.getString(R.string.viewText));
        // Nothing records text matches for a found link, so the viewer is not opened.
        assertTrue(ShadowToast.showedToast(finder.getString(R.string.noMatches)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // back to the default types, which are kept for the next time the link finder opens
        clickItem(types, "Text (txt,html..)");
        waitForRows(finder, zip);
    }
}
