package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevo.android.config.MenuAction;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.td.ui.MainActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Drives the tabbed screens as a user would: the tabs launcher, the queue's Add with its new-download dialog, long
 * presses on list rows (their context menus), the options menu and the confirmation dialogs.
 */
public class TabsDriver {

    /** Starts the tabs from their launcher entry and waits for the delayed tab setup; the Downloads tab is shown. */
    static MainActivity openTabs() throws Exception {
        System.setProperty("launch", "MainActivity");
        Activity activity;
        try {
            activity = AppHost.launch().get();
        } finally {
            System.clearProperty("launch");
        }
        AppHost.settle();
        AlertDialog licence = AppStartTest.licenceDialog();
        if (licence != null) {
            licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        AppHost.settle();
        return (MainActivity) activity;
    }

    static void selectTab(MainActivity activity, int index) throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(index);
        AppHost.settle();
    }

    /** Starts the new-download screen with the intent and accepts the first-run licence if it asks. */
    static NewDownloadActivity startNewDownload(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), NewDownloadActivity.class);
        NewDownloadActivity activity = Robolectric.buildActivity(NewDownloadActivity.class, intent).setup().get();
        AppHost.settle();
        AlertDialog licence = AppStartTest.licenceDialog();
        if (licence != null) {
            licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle();
        }
        return activity;
    }

    /** The queue's Add: the user types the link into the new-download dialog and presses Download. Returns the queue's download. */
    static Download addFromQueue(MainActivity tabs, String url) throws Exception {
        selectOption(tabs, MenuAction.ADD);
        final NewDownloadActivity activity = startNewDownload(shadowOf(tabs).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.urlpath)).setText(url);
        dialog.findViewById(ViewIds.OK).performClick();
        AppHost.waitUntil("the dialog to queue " + url, () -> activity.isFinishing() && queued(url) != null, 10000);
        return queued(url);
    }

    /** The queue's download of the URL, or null. */
    static Download queued(String url) {
        List<Download> downloads = QueueHolder.downloads;
        if (downloads != null) {
            for (Download download : downloads) {
                if (url.equals(download.urlPath)) {
                    return download;
                }
            }
        }
        return null;
    }

    /** Long-presses the row and returns the context menu that opens. */
    static AlertDialog longPress(ListView list, int position) throws Exception {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        row.performLongClick();
        AppHost.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The titles of a menu dialog's items. */
    static String titles(AlertDialog menu) {
        StringBuilder titles = new StringBuilder();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            titles.append(i == 0 ? "" : "|").append(items.getItem(i));
        }
        return titles.toString();
    }

    /** Taps the menu dialog's item with the title. */
    static void pick(AlertDialog menu, String title) throws Exception {
        ListView list = menu.getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(items.getItem(i)))) {
                list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
                AppHost.settle();
                return;
            }
        }
        fail("no item " + title + " in " + titles(menu));
    }

    /** Opens the options menu as the activity builds it and selects the item of the action. */
    static void selectOption(Activity activity, MenuAction action) throws Exception {
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(action.ordinal());
        assertNotNull("options menu item " + action, item);
        activity.onOptionsItemSelected(item);
        AppHost.settle();
    }

    /** Presses the positive button of the dialog on top. */
    static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** The texts of the list row at the position, joined by "|". */
    static String row(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        collect(row, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
