/*
 * Offers the same options-menu scheme as BaseActivity, built on ActionBarActivity. onCreate sets
 * activity first, runs setupViews, creates an ads holder when adsEnabled is set and records
 * whether the locale is US. onDestroy passes adView to AdsHelper. No crash handler is installed
 * here. The menu always offers rate and share, gates upgrade on AppConfig.showUpgradeItem alone
 * and always shows licenses as a web dialog. Both menu callbacks also pass the call on to the
 * superclass.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.MenuAction;

public class MenuActivity extends ActionBarActivity {
	
	/**
	 * Defaults to true here, so the settings item shows unless a subclass clears it; openSettings
	 * is empty until overridden.
	 */
	public boolean showSettings = true;
	/**
	 * Static, so every instance shares one value; it is not assigned in this class and is passed
	 * to VersionNotice.showReleaseNotes.
	 */
	public static Handler handler;

	/**
	 * Set true once by checkUsLocale and never reset.
	 */
	private boolean usLocale;

	public Activity activity;

	/**
	 * Must be true by the time setupViews returns for onCreate to build the ads holder.
	 */
	public boolean adsEnabled;
	protected ActivityHolder ads;
	/**
	 * Handed to AdsHelper.destroyBanner in onDestroy, which ignores null.
	 */
	protected View adView;


public void registerActivity() {		
		activity = this;
}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the activity field is ready for setupViews and the menu
        // code.
        registerActivity();	
		
		super.onCreate(savedInstanceState);		
		setupViews();

		// With no null check, each onCreate builds a fresh holder, replacing any that setupViews
		// assigned.
		if (adsEnabled) {
			ads = new ActivityHolder(this);
		}

		checkUsLocale();
	}

	private void checkUsLocale() {
		// Detect whether the default locale is US
		String localeString = Locale.getDefault().toString();
		// Only the exact en_US form matches.
		if (localeString.equals(Locale.US.toString())) {
			usLocale = true;
		}
	}

	public void setupViews() {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu keeps its items between openings, so they are added only once.
		if (menu.findItem(MenuAction.QUIT.ordinal()) != null)
			return super.onPrepareOptionsMenu(menu);
		if (showSettings)
			menu.add(
					0,
					MenuAction.SETTINGS.ordinal(),
					0,
					this.activity.getResources().getString(
							StringResources.settings)).setIcon(
					android.R.drawable.ic_menu_preferences);
		
		// The help item appears only while AppConfig.showHelpItem is set.
		if (AppConfig.showHelpItem)
		menu.add(0, MenuAction.HELP.ordinal(), 0,
		this.activity.getResources().getString(StringResources.help)).setIcon(android.R.drawable.ic_menu_help);
		// No locale or SDK check applies here, unlike the upgrade item in BaseActivity.
		if (AppConfig.showUpgradeItem)
			menu.add(0, MenuAction.UPGRADE.ordinal(), 0,
					this.activity.getResources().getString((StringResources.upgrade))).setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, MenuAction.RATE_APP.ordinal(), 0,
				this.activity.getResources().getString((StringResources.rate_this_app))).setIcon(android.R.drawable.ic_menu_share);
		menu.add(
				0,
				MenuAction.SHARE.ordinal(),
				0,
				this.activity.getResources().getString(
						(StringResources.share))).setIcon(android.R.drawable.ic_menu_share);
		menu.add(0, MenuAction.OTHER_APPS.ordinal(), 0,
				this.activity.getResources().getString(StringResources.OtherApps)).setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, MenuAction.LICENSE.ordinal(), 0,
				this.activity.getResources().getString(StringResources.license)).setIcon(android.R.drawable.ic_menu_info_details);
		// The open-source licences item appears only when AppConfig.showOpenSourceLicenses is set, and
		// openLicenses handles it.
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
		// Added last; its presence marks the menu as built for the check at the top.
		menu.add(0, MenuAction.QUIT.ordinal(), 0,
				this.activity.getResources().getString(StringResources.exit)).setIcon(android.R.drawable.ic_lock_power_off);

		// Calling super keeps ActionBarActivity's own menu preparation and uses its answer on
		// whether to show the menu.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Ids are matched against the same MenuAction ordinals used when adding the items.
		if (item.getItemId() == MenuAction.SETTINGS.ordinal()) {

			openSettings();

		} else if (item.getItemId() == MenuAction.UPGRADE.ordinal()) {
			openUpgrade();

		} else if (item.getItemId() == MenuAction.HELP.ordinal()) {
			openHelp();

		} else if (item.getItemId() == MenuAction.RATE_APP.ordinal()) {
			rateApp();

		} else if (item.getItemId() == MenuAction.SHARE.ordinal()) {
			shareApp();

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

		// After any branch runs, the item still goes to the superclass and its result is returned,
		// so the superclass may act on the same id as well.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Private, unlike openUpgrade or openHelp, so a subclass cannot replace sharing; rateApp is
	 * private too.
	 */
	private void shareApp() {
		ActionHelper.shareApp(this.activity);
	}

	public void openUpgrade() {
		ActionHelper.openUpgradePage(this.activity);
	}

	public void openLicenses() {
		String licenseName = this.activity.getResources().getString(
				StringResources.OpenSourceLicenses);
		// Always a web dialog of otherLicensesText; AppConfig.licensesAsText is not consulted
		// here.
		UiHelper.showWebDialog(licenseName, AppConfig.otherLicensesText,
				this.activity);
	}

	public void openHelp() {
		openHelpPage();
	}

	public void openHelpPage() {
		ActionHelper.openHelpPage(this.activity);
	}

	
	public void openSettings() {

	}

	public void openOtherApps() {
		FileUtils.openUrl(this, AppConfig.websiteUrl);
	}

	private void rateApp() {
		ActionHelper.rateApp(this.activity);
	}

	/**
	 * Finishes the activity, then ends the whole process through System.exit(0).
	 */
	public void quitApp() {
		ActionHelper.exitApp(this.activity);
	}

	public void onReady() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// destroyBanner destroys the view only if it is an AdView and the panel chosen for this
		// SDK level is ADMOB.
		AdsHelper.destroyBanner(activity, adView);
	}

}
