/*
 * Tests what the main screen's options menu and first-run dialogs do, driving the app through
 * AppHost as a launcher and the system would. Most tests first run AppStartTest's startAndAccept
 * helper; others call AppHost.launch themselves. They open the menu with select, which builds a
 * fresh RoboMenu, runs the activity's create and prepare callbacks and picks an item by the
 * action's ordinal, then settles so posted work and started services run. Started activities are
 * read back in order from Robolectric's record with nextStarted, and dialog contents are found by
 * walking view trees with views. Tests that need a restart call AppHost.newProcess before
 * launching again, since static state and the database would otherwise carry over.
 */
package com.talletec.download.Fille.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.soltevo.android.base.PageDialog;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.database.DownloadDatabase;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.MainActivity;
import com.soltevo.android.td.ui.NewDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's options menu (help, licence, open-source licences, share, rate, other apps,
 * quit), the first-run licence gate, the rating prompt, crash handling and the ad banner.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

    /**
     * Expected Play Store and market URLs are built from this package name and compared as exact
     * strings.
     */
    private static final String PACKAGE = "com.talletec.download.Fille.hd";

    /** Opens the options menu as the system does and picks the item of the given action. */
    private static void select(Activity activity, MenuAction action) throws Exception {
        // Menu item IDs are the MenuAction ordinals, so findItem by ordinal finds the item for an
        // action; the assertNotNull fails the test when the screen does not offer that action.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(action.ordinal());
        assertNotNull(action + " is in the menu", item);
        activity.onOptionsItemSelected(item);
        // Settling after the click lets the dialogs, activity starts and service intents the
        // handler posted take effect before the test checks them.
        AppHost.settle();
    }

    /**
     * Same menu setup as select but only reports whether the item exists, without choosing it.
     */
    private static boolean inMenu(Activity activity, MenuAction action) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(action.ordinal()) != null;
    }

    /**
     * Each call takes the next recorded activity intent off Robolectric's queue, so calls must
     * follow the order the app started activities in; with none left it returns null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first walk that adds the root itself if it matches, then each child subtree in child
     * order, into the list it was given and returns.
     */
    private static List<View> views(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Returns the first TextView in walk order whose whole text equals the given string, and fails
     * with that text in the message when none matches.
     */
    private static TextView textView(Dialog dialog, String text) {
        for (View view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<View>())) {
            if (text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no \"" + text + "\" in the dialog");
    }

    @Test
    public void helpShowsTheInstructionsPageWhoseLinkOpensTheWebsite() throws Exception {
        Activity activity = AppStartTest.startAndAccept();
        select(activity, MenuAction.HELP);

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof PageDialog);
        assertTrue(help.isShowing());
        // The text is trimmed before the prefix check, so surrounding whitespace in the help text
        // does not matter.
        assertTrue(((TextView) help.findViewById(R.id.help_text)).getText().toString().trim()
                .startsWith("Turbo Downloader is a Download Manager that works with your Android Web Browser"));
        // The help has one page, so there is no page to go back or on to.
        for (int id : new int[] {R.id.help_back, R.id.help_back_text, R.id.help_next, R.id.help_next_text}) {
            assertEquals(View.GONE, help.findViewById(id).getVisibility());
        }

        // The link is expected to start a VIEW intent for the website rather than change the
        // dialog.
        help.findViewById(R.id.URL_LINK).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://northwind.example", link.getDataString());

        // The OK button alone must close the help dialog.
        help.findViewById(R.id.OK).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void licenceGateStaysUntilAcceptedAndTheLicenceItemShowsTheEula() throws Exception {
        AppHost.launch();
        // The first launch shows the licence gate and the test leaves it unanswered.
        AppHost.settle();
        assertNotNull(AppStartTest.licenceDialog());
        // Clearing the recorded dialogs means licenceDialog after the next launch can only find a
        // dialog that launch showed.
        ShadowDialog.reset();

        // Not answered: the next start asks again.
        Activity activity = AppHost.launch().get();
        AppHost.settle();
        AlertDialog gate = AppStartTest.licenceDialog();
        assertNotNull(gate);
        // The positive button accepts the licence, which is what lets the menu be used below.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(gate.isShowing());

        select(activity, MenuAction.LICENSE);
        AlertDialog licence = AppStartTest.licenceDialog();
        assertNotNull(licence);
        assertEquals("Turbo Downloader v1.0", shadowOf(licence).getTitle().toString());
        // The licence body is checked absent first, so finding it after the click shows that the
        // "Terms of the licence" text revealed it.
        assertFalse(String.join("|", AppHost.screenTexts(activity)).contains("1. Licence."));
        textView(licence, "Terms of the licence").performClick();
        assertTrue(String.join("|", AppHost.screenTexts(activity)).contains(
                "End user licence agreement for TURBO DOWNLOADER."));
        assertTrue(String.join("|", AppHost.screenTexts(activity)).contains(
                "1. Licence. You are granted a personal, non-exclusive, non-transferable licence"));

        // Back after acceptance closes the licence and the app goes on (before acceptance it exits).
        licence.onBackPressed();
        AppHost.settle();
        assertFalse(licence.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openSourceLicencesShowsTheApacheNotice() throws Exception {
        Activity activity = AppStartTest.startAndAccept();
        select(activity, MenuAction.OTHER_LICENSES);

        // The latest dialog is the one the OTHER_LICENSES action just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Open-source licences", shadowOf(dialog).getTitle().toString());
        List<View> webViews = views(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<View>());
        // Exactly one WebView must be in the dialog; its last loaded data holds the licence
        // notice.
        assertEquals(1, webViews.size());
        assertTrue(shadowOf((WebView) webViews.get(0)).getLastLoadData().data
                .contains("Apache Licence 2.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsThePlayStoreLinkThroughAnEmailChooser() throws Exception {
        Activity activity = AppStartTest.startAndAccept();
        select(activity, MenuAction.SHARE);

        // Sharing goes through a chooser, and the real send intent sits inside it as EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertEquals("Check out this Android app", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is compared exactly, including the newline after the link.
        assertEquals("Turbo Downloader:\nhttps://play.google.com/store/apps/details?id=" + PACKAGE + "\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherAppsOpensTheWebsiteInABrowser() throws Exception {
        Activity activity = AppStartTest.startAndAccept();
        select(activity, MenuAction.OTHER_APPS);

        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://northwind.example", view.getDataString());
    }

    @Test
    public void theLinkFindersMenuOpensTheFaqAndTheMarket() throws Exception {
        Activity main = AppStartTest.startAndAccept();
        // ADD_WEBPAGE only records an activity start; Robolectric does not run it, so the test
        // builds that activity itself from the recorded intent.
        select(main, MenuAction.ADD_WEBPAGE);
        Intent open = nextStarted();
        Activity finder = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        AppHost.settle();

        // On this screen HELP opens the FAQ page in a browser, not the help dialog the main screen
        // shows.
        select(finder, MenuAction.HELP);
        Intent faq = nextStarted();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("http://northwind.example/turbo-downloader-faq", faq.getDataString());

        select(finder, MenuAction.RATE_APP);
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
    }

    @Test
    public void quitWithNothingPendingMovesTheAppToTheBackground() throws Exception {
        final Activity activity = AppStartTest.startAndAccept();
        select(activity, MenuAction.QUIT);

        // The move to the back is polled with waitUntil, as it may happen after the menu handler
        // returns.
        AppHost.waitUntil("the task moved back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).isTaskMovedToBack();
            }
        }, 10000);
        // Not finishing shows that quitting with nothing pending backgrounds the app instead of
        // closing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void afterFourCompletedDownloadsTheNextStartAsksForARatingThatOpensTheMarket() throws Exception {
        // Starting from a fresh process means the completed count below comes only from the
        // database rows this test writes.
        AppHost.newProcess();
        Activity activity = AppStartTest.startAndAccept();
        // Before any completed downloads the menu has no rating item.
        assertFalse(inMenu(activity, MenuAction.RATE_APP));

        // Four downloads finish, each stored as the queue stores them.
        DownloadDatabase db = new DownloadDatabase(activity);
        for (int i = 0; i < 4; i++) {
            Download download = new Download();
            download.urlPath = "http://127.0.0.1/file" + i + ".bin";
            download.fileName = "file" + i + ".bin";
            // The insert's result becomes seqId, which updateStatus uses; a return of 1 means
            // exactly one row was marked completed.
            download.seqId = db.insertDownload(download);
            assertEquals(1, db.updateStatus(download, DownloadStatus.DOWNLOAD_COMPLETED.ordinal()));
        }

        // A new process and launch make the app read the four completed rows at start, which
        // triggers the prompt.
        AppHost.newProcess();
        ShadowDialog.reset();
        activity = AppHost.launch().get();
        AppHost.settle();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        List<String> texts = AppHost.screenTexts(activity);
        // The prompt shows five star characters as one text view.
        assertTrue(texts.toString(), texts.contains("\u2605\u2605\u2605\u2605\u2605"));
        assertTrue(texts.toString(), String.join("|", texts).contains("Turbo Downloader."));

        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
        // Accepting the prompt must record that the app was rated, which stops the prompt from
        // showing again.
        assertTrue(SettingsActivity.isRated(activity));

        // Asked once only; from now on the menu offers "Rate this app".
        AppHost.newProcess();
        ShadowDialog.reset();
        activity = AppHost.launch().get();
        AppHost.settle();
        // With the rated flag set, the launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        select(activity, MenuAction.RATE_APP);
        market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
    }

    @Test
    public void anUncaughtExceptionGoesOnToThePreviousHandlerExceptFromAdWorkers() throws Exception {
        // The original default handler is restored in finally so later tests keep it.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // This recording handler is installed before the app starts, so the app's own handler, set
        // up during start, has it as the previous handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            AppStartTest.startAndAccept();
            RuntimeException crash = new RuntimeException("crash");
            Thread worker = new Thread(new Thrower(crash), "worker");
            worker.start();
            worker.join(5000);
            assertEquals(1, passedOn.size());
            // The very exception object thrown in the worker must arrive, not a wrapper.
            assertSame(crash, passedOn.get(0));

            // A thread with this exact name is treated as an ad worker; the count staying at one
            // shows its exception is not passed on.
            Thread adWorker = new Thread(new Thrower(new RuntimeException("ad")), "AdWorker(Default)");
            adWorker.start();
            adWorker.join(5000);
            assertEquals(1, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void switchingTabsKeepsTheOneCrashHandler() throws Exception {
        MainActivity tabs = TabsDriver.openTabs();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        TabsDriver.selectTab(tabs, 1);
        TabsDriver.selectTab(tabs, 0);
        // The same handler object after switching tabs and back means switching installs no second
        // handler.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void theNewDownloadScreensMenuShowsEachItemOnceOnEveryOpening() throws Exception {
        MainActivity tabs = TabsDriver.openTabs();
        TabsDriver.selectOption(tabs, MenuAction.ADD);
        NewDownloadActivity screen = TabsDriver.startNewDownload(shadowOf(tabs).getNextStartedActivity());
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        // The item count after one prepare is kept to check that preparing again adds no duplicate
        // items.
        int items = menu.size();
        assertNotNull(menu.findItem(MenuAction.QUIT.ordinal()));
        screen.onPrepareOptionsMenu(menu);
        assertEquals(items, menu.size());
    }

    /**
     * Throws the given exception from run so it reaches the default uncaught handler, keeping the
     * instance so the test can compare it by identity.
     */
    private static class Thrower implements Runnable {
        private final RuntimeException e;

        Thrower(RuntimeException e) {
            this.e = e;
        }

        @Override
        public void run() {
            throw e;
        }
    }

    @Test
    public void theBannerSitsAtTheBottomOfTheMainScreen() throws Exception {
        Activity activity = AppStartTest.startAndAccept();
        List<View> ads = views(activity.getWindow().getDecorView(), AdView.class, new ArrayList<View>());
        assertEquals(1, ads.size());
        View banner = ads.get(0);
        // The banner's bottom edge equals its parent's height, so it sits at the parent's bottom.
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
    }
}
