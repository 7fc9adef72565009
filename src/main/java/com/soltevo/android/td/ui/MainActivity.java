/*
 * Tabbed host screen with a Downloads tab and a History tab. onCreate sets up the app
 * configuration and stores itself in the static currentActivity. onPostCreate posts SetupRunnable,
 * which builds the tabs three seconds later. The tab listeners set the static currentFragment, and
 * the options menu callbacks pass through to that fragment. onResume goes back to the first tab
 * when pendingTabSelect has been raised.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.soltevo.android.base.VersionNotice;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.tdbeta.config.TDBConfigurator;

public class MainActivity extends ActionBarActivity {
    /**
     * markRestartNeeded sets this only in debug mode.
     */
    static boolean needsRestart = false;
    /**
     * Set once setupTabs has added the tabs; until then onResume cannot select a tab.
     */
    private boolean tabsInitialized;
    private static String logTag = "TurboDownloaderPro";

    /**
     * Static handles shared with other classes: the activity last created here, the selected tab's
     * fragment, and a flag asking onResume to return to the first tab.
     */
    public static Activity currentActivity;
    public static Fragment currentFragment;
    public static boolean pendingTabSelect;
    /**
     * Given to the release notes in onCreate; it answers message type 10 with a see-settings
     * toast.
     */
    public static Handler messageHandler = new SettingsMessageHandler();


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs have their own launcher entry, so they may be the first screen of the process:
        // the app's configuration must be in place before the fragments read it.
        TDBConfigurator.setUp(this);
        currentActivity = this;
        // Its own launcher entry passes the first-run licence gate like the download screen does.
        VersionNotice.showReleaseNotes(this, messageHandler, true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The tabs are added 3000 ms later on the main looper. Until then tabsInitialized stays
        // false, and a pending tab select in onResume only marks the queue list for refresh.
        handler.postDelayed(new SetupRunnable(this), 3000);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared below whether or not a tab could be selected, so each request is
        // used once.
        if (pendingTabSelect) {
            if (this instanceof ActionBarActivity) {
                if (getSupportActionBar() != null) {
                    QueueFragment.pendingListRefresh = true;
                    if (tabsInitialized) {
                        // Index 0 is the Downloads tab, which setupTabs adds first.
                        getSupportActionBar().setSelectedNavigationItem(0);
                    }
                }
            }
        }
        pendingTabSelect = false;
    }

    /**
     * Switches the action bar to tab navigation and adds the two tabs, each with its own fragment
     * tag. Calling it again would add two more tabs.
     */
    protected void setupTabs() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.addTab(
                actionBar.newTab()
                        .setText("Downloads")
                        .setTabListener(new FragmentTabListener(this,
                                "queue", queueFragmentClass())));

        actionBar.addTab(
                actionBar.newTab()
                        .setText("History")
                        .setTabListener(new FragmentTabListener(this,
                                "history", historyFragmentClass())));

        tabsInitialized = true;
    }

    public Class queueFragmentClass() {
        return QueueFragment.class;
    }

    public Class historyFragmentClass() {
        return HistoryFragment.class;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it shows the pause-and-exit dialog for
        // currentActivity.
        showExitDialog(currentActivity, false);
    }

    public void showExitDialog(Activity activity, boolean killapp) {
        ConnectionHelper helper = new ConnectionHelper();
        helper.showExitDialog(activity, killapp, activity.getResources().getString(StringIds.pause_downloads_and_exit_q), false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // The tab listener asks for the menu before its transaction has added the fragment, which
        // can fill the menu only once it is added.
        if (currentFragment != null && !currentFragment.isAdded()) {
            return true;
        }
        if (currentFragment instanceof QueueFragment) {
            ((QueueFragment) currentFragment).onPrepareOptionsMenu(menu);
        } else if (currentFragment instanceof HistoryFragment) {
            ((HistoryFragment) currentFragment).onPrepareOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (currentFragment instanceof QueueFragment) {
            ((QueueFragment) currentFragment).onOptionsItemSelected(menuItem);
        } else if (currentFragment instanceof HistoryFragment) {
            ((HistoryFragment) currentFragment).onOptionsItemSelected(menuItem);
        }
        // The item is reported as handled even when no tab fragment is current.
        return true;
    }

    public void markRestartNeeded() {
        if (AppConfig.debugMode) {
            needsRestart = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle b = intent.getExtras();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
