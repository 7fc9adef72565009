/*
 * Serves as a base Activity that builds a shared options menu and sends each chosen item to an
 * overridable action method, most of which hand off to ActionHelper, FileUtils, UiHelper or
 * VersionNotice. onCreate sets the activity field first, lets subclasses build views through
 * setupViews, and installs a crash handler that only logs exceptions from AdMob worker threads. It
 * then creates the ads holder when asked and records whether the locale is US. Menu item ids are
 * MenuAction ordinals, used both when adding items and when matching a selection, and onDestroy
 * hands adView to AdsHelper for teardown.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.MenuAction;

public class BaseActivity extends Activity {

	/**
	 * The settings item is added only if this is true when the menu is first prepared;
	 * openSettings does nothing here unless overridden.
	 */
	public boolean showSettings = false;

	/**
	 * Set true once by checkUsLocale and never reset; it gates the upgrade menu item.
	 */
	private boolean usLocale;

	/**
	 * Not assigned in this class; it is passed as it stands to VersionNotice.showReleaseNotes for
	 * the license item.
	 */
	public Handler handler;
	public Activity activity;

	/**
	 * Read in onCreate just after setupViews, so it must be true by then for the ads holder to be
	 * built.
	 */
	public boolean adsEnabled;
	protected ActivityHolder ads;
	/**
	 * Handed to AdsHelper.destroyBanner in onDestroy, which ignores null and destroys only an
	 * AdMob AdView.
	 */
	public View adView;

	/**
	 * Points activity at this instance; onCreate calls it before anything else so setupViews and
	 * the menu code can use the field.
	 */
	public void registerActivity() {
		activity = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		

        registerActivity();
		
		super.onCreate(savedInstanceState);		
		setupViews();

		// Runs on every onCreate. It wraps the current default handler unless that is already one
		// of the app's crash handlers, so recreated screens do not lengthen the chain.
		installCrashHandler();
		
		// A holder already set, for example by setupViews, is kept; otherwise one is built for
		// this activity.
		if (adsEnabled && ads == null) { 
			ads = new ActivityHolder(this);
		}
		checkUsLocale();

	}

	private void checkUsLocale() {
		// Detect whether the default locale is US
		String localeString = Locale.getDefault().toString();
		// Only the exact en_US form matches; a locale that also carries a variant, such as
		// en_US_POSIX, does not count.
		if (localeString.equals(Locale.US.toString())) {
			usLocale = true;
		}
	}

	private void installCrashHandler() {
		try {
			Thread.UncaughtExceptionHandler currentHandler = Thread
					.getDefaultUncaughtExceptionHandler();
			if (currentHandler instanceof CrashHandler || currentHandler instanceof ChainedExceptionHandler)
				return;

			// install append crash handler to default handler
			CrashHandler handler = new CrashHandler(this, currentHandler);
			// From here on, every uncaught exception outside AdMob worker threads is forwarded to
			// the handler that was in place before; any failure while installing is swallowed by
			// the catch below.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		} catch (Exception ex) {
			// catch-all if we fail
		}

	}
	
	/**
	 * Hook for subclasses, run after super.onCreate and before the ads and locale setup.
	 */
	public void setupViews() {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu keeps its items between openings, so they are added only once.
		if (menu.findItem(MenuAction.QUIT.ordinal()) != null)
			return true;
		if (showSettings)
			menu.add(
					0,
					MenuAction.SETTINGS.ordinal(),
					0,
					this.activity.getResources().getString(
							StringResources.settings)).setIcon(
					android.R.drawable.ic_menu_preferences);
		
		menu.add(0, MenuAction.HELP.ordinal(), 0,
				this.activity.getResources().getString(StringResources.help)).setIcon(android.R.drawable.ic_menu_help);
		// The upgrade item needs showUpgradeItem on, the exact en_US locale and SDK level 9 or
		// later.
		if (AppConfig.showUpgradeItem && usLocale && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			menu.add(0, MenuAction.UPGRADE.ordinal(), 0, this.activity
					.getResources().getString((StringResources.upgrade)))
					.setIcon(android.R.drawable.ic_menu_agenda);
		}
		// Rate and share are shown only when AppConfig.showRateAndShare is set.
		if (AppConfig.showRateAndShare) {
			menu.add(
					0,
					MenuAction.RATE_APP.ordinal(),
					0,
					this.activity.getResources().getString(
							(StringResources.rate_this_app))).setIcon(
					android.R.drawable.ic_menu_info_details);
		}
		if (AppConfig.showRateAndShare) {
			menu.add(
					0,
					MenuAction.SHARE.ordinal(),
					0,
					this.activity.getResources().getString((StringResources.share)))
					.setIcon(android.R.drawable.ic_menu_share);
		}
		menu.add(0, MenuAction.OTHER_APPS.ordinal(), 0,
				this.activity.getResources().getString(StringResources.OtherApps)).setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, MenuAction.LICENSE.ordinal(), 0,
				this.activity.getResources().getString(StringResources.license)).setIcon(android.R.drawable.ic_menu_info_details);
		if (AppConfig.showOpenSourceLicenses) {
			menu.add(0, MenuAction.OTHER_LICENSES.ordinal(), 0, this.activity
					.getResources().getString(StringResources.OpenSourceLicenses)).setIcon(android.R.drawable.ic_menu_info_details);
		}

		if (AppConfig.debugLogging)
			menu.add(
					0,
					MenuAction.UNINSTALL.ordinal(),
					0,
					this.activity.getResources()
							.getString(StringResources.uninstall));
		// QUIT goes last, and the check at the top uses its presence to tell that the menu is
		// already built.
		menu.add(0, MenuAction.QUIT.ordinal(), 0,
				this.activity.getResources().getString(StringResources.exit)).setIcon(android.R.drawable.ic_lock_power_off);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Ids are compared with the same MenuAction ordinals used in onPrepareOptionsMenu, so a
		// new menu item also needs a branch here.
		if (item.getItemId() == MenuAction.SETTINGS.ordinal()) {

			openSettings();

		} else if (item.getItemId() == MenuAction.UPGRADE.ordinal()) {
			openUpgrade();

		} else if (item.getItemId() == MenuAction.SHARE.ordinal()) {
			shareApp();

		} else if (item.getItemId() == MenuAction.HELP.ordinal()) {
			openHelp();

		} else if (item.getItemId() == MenuAction.RATE_APP.ordinal()) {
			rateApp();

		} else if (item.getItemId() == MenuAction.OTHER_APPS.ordinal()) {
			openOtherApps();

		} else if (item.getItemId() == MenuAction.LICENSE.ordinal()) {
			VersionNotice.showReleaseNotes(this.activity, handler, false);

		} else if (item.getItemId() == MenuAction.OTHER_LICENSES.ordinal()) {
			openLicenses();

		} else if (item.getItemId() == MenuAction.UNINSTALL.ordinal()) {
			FileUtils.uninstallApp(this.activity);

		} else if (item.getItemId() == MenuAction.QUIT.ordinal()) {

			quitApp();
		}

		// Returns true for any item, matched or not, so the superclass never sees the selection.
		return true;
	}

	public void openUpgrade() {
		ActionHelper.openUpgradePage(this.activity);
	}

	public void openLicenses() {
		String licenseName = this.activity.getResources().getString(
				StringResources.OpenSourceLicenses);

		// licensesAsText chooses a text dialog of thirdPartyLicenses; otherwise a web dialog of
		// otherLicensesText is shown.
		if (AppConfig.licensesAsText)
			UiHelper.showTextDialog(licenseName, AppConfig.thirdPartyLicenses,
					this.activity, 15);
		else
			UiHelper.showWebDialog(licenseName, AppConfig.otherLicensesText,
					this.activity);
	}

	public void openHelp() {
		openHelpPage();
	}

	public void openHelpPage() {
		ActionHelper.openHelpPage(this.activity);
	}

	public void shareApp() {
		ActionHelper.shareApp(this.activity);
	}

	/**
	 * Empty hook; a subclass that shows the settings item overrides it to act.
	 */
	public void openSettings() {

	}

	public void openOtherApps() {
		FileUtils.openUrl(this, AppConfig.websiteUrl);
	}

	public void rateApp() {
		ActionHelper.rateApp(this.activity);
	}

	/**
	 * Finishes the activity and then ends the whole process with System.exit(0).
	 */
	public void quitApp() {
		ActionHelper.exitApp(this.activity);
	}

	public void onReady() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdsHelper.destroyBanner(activity, adView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
