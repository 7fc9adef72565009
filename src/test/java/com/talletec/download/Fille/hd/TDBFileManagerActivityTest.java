package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.base.FileListAdapter;
import com.soltevo.android.base.ImageCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder browser (TDBFileManagerActivity over base.FileBrowserActivity): pick a folder, the
 * start-folder fallback, and its rows' text regions.
 */
@RunWith(RobolectricTestRunner.class)
public class TDBFileManagerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static TDBFileManagerActivity start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TDBFileManagerActivity.class);
        intent.putExtras(extras);
        TDBFileManagerActivity activity = Robolectric.buildActivity(TDBFileManagerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(TDBFileManagerActivity activity) {
        return (ListView) activity.findViewById(R.id.dirList);
    }

    private static String shownDir(TDBFileManagerActivity activity) {
        return ((TextView) activity.findViewById(R.id.currDir)).getText().toString();
    }

    /** The "filepath" of every row, in list order. */
    private static List<String> rows(TDBFileManagerActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.add((String) ((ImageCache) adapter.getItem(i)).get("filepath"));
        }
        return paths;
    }

    private static View rowView(TDBFileManagerActivity activity, int position) {
        ListView listView = list(activity);
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void clickRow(TDBFileManagerActivity activity, String path) {
        int position = rows(activity).indexOf(path);
        assertTrue(path + " is listed", position > 0);
        ListView listView = list(activity);
        listView.performItemClick(rowView(activity, position), position, listView.getAdapter().getItemId(position));
        idle();
    }

    @Test
    public void listsFoldersGoesIntoOneAndChoosesIt() throws Exception {
        File root = tmp.newFolder("root");
        File music = new File(root, "Music");
        File videos = new File(root, "Videos");
        assertTrue(music.mkdir() && videos.mkdir() && new File(root, "notes.txt").createNewFile());

        Bundle extras = new Bundle();
        extras.putString("lastDir", root.getPath());
        TDBFileManagerActivity activity = start(extras);

        // Folders only (no "fileShowing"), after the parent entry.
        assertEquals(root.getPath(), shownDir(activity));
        List<String> rows = rows(activity);
        assertEquals(3, rows.size());
        assertEquals(".. (Parent Folder)", rows.get(0));
        assertTrue(rows.contains(music.getPath()) && rows.contains(videos.getPath()));
        int musicRow = rows.indexOf(music.getPath());
        assertEquals("Music", ((TextView) rowView(activity, musicRow).findViewById(R.id.FILE_NAME)).getText().toString());

        // Into Music, back up through the parent row, then into Videos.
        clickRow(activity, music.getPath());
        assertEquals(music.getPath(), shownDir(activity));
        assertEquals(1, rows(activity).size());
        ListView listView = list(activity);
        listView.performItemClick(rowView(activity, 0), 0, 0);
        idle();
        assertEquals(root.getPath(), shownDir(activity));
        clickRow(activity, videos.getPath());
        assertEquals(videos.getPath(), shownDir(activity));

        activity.findViewById(R.id.selectDir).performClick();
        idle();
        assertEquals(10001, shadowOf(activity).getResultCode());
        assertEquals(videos.getPath(), shadowOf(activity).getResultIntent().getStringExtra("currDir"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.directorySetTo) + ": " + videos.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowsTextRegionThatDoesNotFitItsTextIsShownUnstyled() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("lastDir", tmp.newFolder("root").getPath());
        TDBFileManagerActivity activity = start(extras);
        ArrayList<ImageCache> items = new ArrayList<ImageCache>();
        for (String region : new String[] {"3:x", "-1:4", "2:99"}) {
            ImageCache item = new ImageCache();
            item.put("filepath", "/notes.txt");
            item.put("fileextra", "Title\nDesc\n" + region);
            items.add(item);
        }
        FileListAdapter adapter = new FileListAdapter(activity, items, R.layout.file_row_multsel,
                new String[] {"filepath"}, new int[] {R.id.FILE_PATH}, R.id.FILE_NAME, R.id.FILE_PATH, R.id.FILE_TYPE,
                R.id.FILE_SIZE, R.id.FILE_DATE, R.id.FILE_CHECK, R.id.FILE_EXTRA, android.R.drawable.ic_menu_help,
                false, false, false);
        for (int i = 0; i < items.size(); i++) {
            View row = adapter.getView(i, null, list(activity));
            assertEquals("Title\nDesc", ((TextView) row.findViewById(R.id.FILE_EXTRA)).getText().toString());
        }
    }

    @Test
    public void startFolderThatIsNotADirectoryFallsBackToExternalStorage() throws Exception {
        // A start path that is not a directory: external storage.
        Bundle extras = new Bundle();
        extras.putString("lastDir", tmp.newFile("plain.txt").getPath());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), shownDir(start(extras)));
    }
}
