/*
 * Exercises the History tab of MainActivity. finished downloads files one after another through
 * TabsDriver, each a pattern of 5000 + 40000·i bytes, so three files are 5000, 45000 and 85000
 * bytes and enter the history in a known order. names reads the rows back, and sort answers the
 * two-step sort dialog. The tests cover sorting and the row icon, and the row menu's delete,
 * rename and restart. They also check that a thumbnail is made only when the caller allows it, and
 * that each history comparator gives a strict order for two shared entries.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltevo.android.base.ImageCache;
import com.soltevo.android.base.ImageLoader;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.ui.HistoryFragment;
import com.soltevo.android.td.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Comparator;

/** The History tab of the tabbed screen: finished downloads, sorting and the row menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {

    /**
     * Declared as a JUnit rule, so JUnit wraps each test with the server and the tests never stop
     * it themselves.
     */
    @Rule
    public final TestHttpServer server = new TestHttpServer();

    /**
     * Downloads the files through the dialog, each finished before the next is added, so the history lists them in
     * this order.
     */
    private Download[] finished(MainActivity tabs, String... paths) throws Exception {
        final Download[] downloads = new Download[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Sizes grow with the index: 5000, 45000 and 85000 bytes for indexes 0, 1 and 2,
            // giving the size sort distinct values.
            final Download download = TabsDriver.addFromQueue(tabs, server.put(paths[i], TestHttpServer.pattern(5000 + 40000 * i), "application/octet-stream"));
            downloads[i] = download;
            // Waiting for completion before adding the next download fixes the history order to
            // the order of paths.
            AppHost.waitUntil("the download to finish", () -> download.status == DownloadStatus.DOWNLOAD_COMPLETED, 20000);
        }
        return downloads;
    }

    /** The file names of the rows, top to bottom. */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row text is split on "|" and its first field, the file name, is kept; joining
            // with commas gives strings like "song.mp3,image.jpg".
            names.append(i == 0 ? "" : ",").append(TabsDriver.row(list, i).split("\\|")[0]);
        }
        return names.toString();
    }

    private static void sort(MainActivity tabs, String field, String order) throws Exception {
        TabsDriver.selectOption(tabs, MenuAction.SORT);
        // The sort dialog is answered twice from the latest dialog, first with the field and then
        // with the order.
        TabsDriver.pick((AlertDialog) ShadowDialog.getLatestDialog(), field);
        TabsDriver.pick((AlertDialog) ShadowDialog.getLatestDialog(), order);
    }

    /**
     * Depth-first search for the first EditText under a view, returning null if there is none; it
     * finds the rename field inside the dialog's decor view.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void historyListsFinishedDownloadsAndSortsThemBothWays() throws Exception {
        // A music player whose launcher icon is adaptive, as on current devices.
        Context context = RuntimeEnvironment.getApplication();
        ComponentName player = new ComponentName("com.example.player", "com.example.player.PlayActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter plays = new IntentFilter(Intent.ACTION_VIEW);
        plays.addCategory(Intent.CATEGORY_DEFAULT);
        plays.addDataType("audio/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(player, plays);
        // A 108×108 bitmap is used as both layers of the player's adaptive icon; the row check
        // later requires a BitmapDrawable as wide as the icon's intrinsic width, so the adaptive
        // icon must be shown as a bitmap.
        Drawable layer = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
        final Drawable playerIcon = new AdaptiveIconDrawable(layer, layer);
        shadowOf(context.getPackageManager()).addActivityIcon(player, playerIcon);

        MainActivity tabs = TabsDriver.openTabs();
        finished(tabs, "/m/b-song.mp3", "/d/c-report.pdf", "/i/a-image.jpg");
        TabsDriver.selectTab(tabs, 1);
        final ListView list = HistoryFragment.listView;
        // 4.88KB is 5000 / 1024 ≈ 4.88, the first file; the middle field only has to be non-empty
        // and free of "|".
        assertTrue(TabsDriver.row(list, 0).matches("b-song\\.mp3\\|[^|]+\\|4\\.88KB"));
        // The song's row shows the player's icon.
        AppHost.waitUntil("the player's icon on the song's row", () -> {
            Drawable shown = ((ImageView) list.getChildAt(0).findViewById(ViewIds.FILE_TYPE)).getDrawable();
            return shown instanceof BitmapDrawable
                    && ((BitmapDrawable) shown).getBitmap().getWidth() == playerIcon.getIntrinsicWidth();
        }, 10000);
        // With no sort chosen, rows follow the finishing order; size descending then puts the
        // 85000-byte a-image.jpg first.
        assertEquals("b-song.mp3,c-report.pdf,a-image.jpg", names(list));

        sort(tabs, "Size", "Descending");
        assertEquals("a-image.jpg,c-report.pdf,b-song.mp3", names(list));
        sort(tabs, "Size", "Ascending");
        assertEquals("b-song.mp3,c-report.pdf,a-image.jpg", names(list));
        // Ascending type gives jpg, mp3, pdf, which matches the a-, b-, c- prefixes, so type
        // descending and file name descending give the same order.
        sort(tabs, "Type", "Ascending");
        assertEquals("a-image.jpg,b-song.mp3,c-report.pdf", names(list));
        sort(tabs, "Type", "Descending");
        assertEquals("c-report.pdf,b-song.mp3,a-image.jpg", names(list));
        sort(tabs, "File name", "Descending");
        assertEquals("c-report.pdf,b-song.mp3,a-image.jpg", names(list));
        assertEquals("Sorted by file name in Descending order", ShadowToast.getTextOfLatestToast());
        sort(tabs, "File name", "Ascending");
        assertEquals("a-image.jpg,b-song.mp3,c-report.pdf", names(list));
    }

    @Test
    public void historyRowMenuDeletesRenamesAndRestarts() throws Exception {
        MainActivity tabs = TabsDriver.openTabs();
        final Download[] downloads = finished(tabs, "/a/song.mp3", "/b/report.pdf", "/c/image.jpg");
        TabsDriver.selectTab(tabs, 1);
        ListView list = HistoryFragment.listView;
        assertEquals("song.mp3,report.pdf,image.jpg", names(list));

        // Deleting the middle row removes report.pdf from the list and its file from disk, and the
        // list is checked again after the SEARCH option.
        TabsDriver.pick(TabsDriver.longPress(list, 1), "Clear and delete from disk");
        assertEquals("song.mp3,image.jpg", names(list));
        assertFalse(new File(downloads[1].getFilePath()).exists());
        TabsDriver.selectOption(tabs, MenuAction.SEARCH);
        assertEquals("song.mp3,image.jpg", names(list));

        TabsDriver.pick(TabsDriver.longPress(list, 1), "Rename file");
        // The rename field starts with the current name; after confirming, the 85000-byte content
        // must be at picture.jpg in the default download folder and the old path must be gone.
        EditText newName = editText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("image.jpg", newName.getText().toString());
        newName.setText("picture.jpg");
        TabsDriver.confirm();
        TabsDriver.selectOption(tabs, MenuAction.SEARCH);
        assertEquals("song.mp3,picture.jpg", names(list));
        assertArrayEquals(TestHttpServer.pattern(85000), Files.readAllBytes(new File(DownloadDefaults.defaultDownloadDir, "picture.jpg").toPath()));
        assertFalse(new File(downloads[2].getFilePath()).exists());

        // The request count is recorded first so that the wait can see the restart's new request;
        // the toast and navigation index 0 show that restarting returns to the first tab.
        final int requests = server.requests.get();
        TabsDriver.pick(TabsDriver.longPress(list, 0), "Restart");
        assertEquals("Download restarting", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
        AppHost.waitUntil("the download to run again", () -> server.requests.get() > requests, 10000);
        AppHost.waitUntil("the download to finish again", () -> downloads[0].status == DownloadStatus.DOWNLOAD_COMPLETED, 10000);
        assertArrayEquals(TestHttpServer.pattern(5000), Files.readAllBytes(new File(downloads[0].getFilePath()).toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailAskedForBeforeThumbnailsAreOnIsMadeOnceTheyAre() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new ImageLoader(context, 0);
        File photo = new File(context.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(photo.setLastModified(System.currentTimeMillis() - 60000));

        // With false no thumbnail is returned and none is cached; with true one is made and
        // written under cache/thumbnails with the name from thumbnailFileName.
        assertNull(ImageLoader.getThumbnail(photo.getPath(), false, context));
        File cached = new File(context.getCacheDir(), "thumbnails/" + ImageLoader.thumbnailFileName(photo.getPath()));
        assertFalse(cached.exists());
        assertNotNull(ImageLoader.getThumbnail(photo.getPath(), true, context));
        assertTrue(cached.length() > 0);
    }

    /**
     * Builds an entry the comparators can read: a shared Download with a name, a size and
     * lastUpdated set to the name, so the two entries also differ by date, plus the "filename"
     * key.
     */
    private static ImageCache sharedEntry(String name, long size) {
        Download download = new Download();
        download.shared = true;
        download.fileName = name;
        download.lastUpdated = name;
        download.contentLength = size;
        ImageCache entry = new ImageCache();
        entry.put("download", download);
        entry.put("filename", name);
        return entry;
    }

    @Test
    public void everyHistorySortOrdersTwoSharedDownloadsOneWay() {
        ImageCache song = sharedEntry("song.mp3", 5000);
        ImageCache report = sharedEntry("report.pdf", 45000);
        Comparator[] sorts = {HistoryFragment.filenameComparator, HistoryFragment.dateComparator,
                HistoryFragment.typeComparator, HistoryFragment.sizeComparator};
        for (Comparator sort : sorts) {
            assertEquals(0, sort.compare(song, song));
            // For each comparator an entry equals itself, swapping the arguments flips the sign,
            // and the two different entries never compare equal, so every sort orders them one
            // way.
            assertEquals(-Integer.signum(sort.compare(song, report)), Integer.signum(sort.compare(report, song)));
            assertTrue(sort.compare(song, report) != 0);
        }
    }
}
