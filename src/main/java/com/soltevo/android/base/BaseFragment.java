/*
 * Base support-library fragment that records its host activity in a static field, installs a
 * chained uncaught-exception handler, builds a shared options menu from AppConfig flags and sends
 * each chosen item to an action method. onCreate sets the static activity and the US-locale flag,
 * and addMenuItems and every action method read them, so onCreate has to run before any menu is
 * built or chosen. Menu item ids are MenuAction ordinals, and onOptionsItemSelected compares the
 * id against those same ordinals to pick the action. Subclasses override the empty setupViews and
 * openSettings hooks and set showSettings or useActivityHolder. onDestroy removes the banner ad
 * held in rootView.
 */
package com.soltevo.android.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.MenuAction;
import com.talletec.download.Fille.hd.R;

public class BaseFragment extends Fragment {
	
	/**
	 * Static and shared by every fragment; passed to VersionNotice when the License item is
	 * chosen.
	 */
	public static Handler handler;
	/**
	 * Static, so it holds the activity of whichever fragment ran refreshActivity last, and every
	 * instance and the static addMenuItems read that same value.
	 */
	public static Activity activity;
	public View rootView;
	/**
	 * When true, onCreate builds one ActivityHolder per fragment; the null check stops a second
	 * onCreate from replacing it.
	 */
	public boolean useActivityHolder;
	protected ActivityHolder activityHolder;
	/**
	 * Puts the Settings item at the top of the menu; the item calls openSettings, which does
	 * nothing unless a subclass overrides it.
	 */
	public boolean showSettings = false;
	public void refreshActivity(){
		activity = getActivity();
	}
	/**
	 * Static; detectUsLocale only ever sets it to true, so once a fragment sees a US default
	 * locale the flag stays true for the life of the process.
	 */
	private static boolean usLocale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate and setupViews so an overridden setupViews can already use
		// the static activity.
		refreshActivity();
		super.onCreate(savedInstanceState);
		setupViews();
		// Runs on every onCreate. It wraps the current default handler unless that is already one
		// of the app's crash handlers, so new fragments do not lengthen the chain.
		installExceptionHandler();
		if (useActivityHolder && activityHolder==null)
			activityHolder = new ActivityHolder(activity);
		detectUsLocale();
		
		
	}
	private void detectUsLocale() {
		// Compares the full locale strings, so only "en_US" matches; "en" alone or "en_GB" leaves
		// the flag as it was.
		if (Locale.getDefault().toString().equals(Locale.US.toString()))
			usLocale = true;
	}
	private void installExceptionHandler() {
		try {
			final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
			// Checking for either handler type means repeated onCreate calls install at most one
			// ChainedExceptionHandler in the chain.
			if (oldHandler instanceof ChainedExceptionHandler || oldHandler instanceof CrashHandler)
				return;
			Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler(this,oldHandler));
		} catch (Exception e) {}
		
	}
	/**
	 * Hook called from onCreate after super.onCreate; empty here, so subclasses add their own view
	 * setup.
	 */
	public void setupViews() {
		
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		// Every item goes into group 0 with order 0, and its id is the MenuAction ordinal that
		// onOptionsItemSelected compares against.
		if (showSettings)
			menu.add(0,com.soltevo.android.config.MenuAction.SETTINGS.ordinal(),0,activity.getResources().getString(R.string.settings)).setIcon(android.R.drawable.ic_menu_preferences);

		addMenuItems(menu);
 	}
	
	/**
	 * Static, yet it reads the static activity and usLocale, so it needs some fragment's onCreate
	 * to have run first or getResources fails on a null activity.
	 */
	public static void addMenuItems(Menu menu) {
		menu.add(0,MenuAction.HELP.ordinal(),0,activity.getResources().getString(R.string.help)).setIcon(android.R.drawable.ic_menu_help);
		// The upgrade item needs showUpgradeItem set, a US default locale and SDK above 8.
		if (AppConfig.showUpgradeItem && usLocale && Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO)
			menu.add(0,MenuAction.UPGRADE.ordinal(),0,activity.getResources().getString(R.string.upgrade)).setIcon(android.R.drawable.ic_menu_agenda);
		if (AppConfig.showRateAndShare)
			menu.add(0,MenuAction.RATE_APP.ordinal(),0,activity.getResources().getString(R.string.rate_this_app)).setIcon(android.R.drawable.ic_menu_info_details);
		// The same showRateAndShare flag controls both the Rate and the Share items.
		if (AppConfig.showRateAndShare)
			menu.add(0,MenuAction.SHARE.ordinal(),0,activity.getResources().getString(R.string.share)).setIcon(android.R.drawable.ic_menu_share);
		menu.add(0,MenuAction.OTHER_APPS.ordinal(),0,activity.getResources().getString(R.string.OtherApps)).setIcon(android.R.drawable.ic_menu_view);
		menu.add(0,MenuAction.LICENSE.ordinal(),0,activity.getResources().getString(R.string.license)).setIcon(android.R.drawable.ic_menu_info_details);
		if (AppConfig.showOpenSourceLicenses)
			menu.add(0,MenuAction.OTHER_LICENSES.ordinal(),0,activity.getResources().getString(R.string.OpenSourceLicenses)).setIcon(android.R.drawable.ic_menu_info_details);
		// Uninstall appears only when debugLogging is on, and it is the only item added without an
		// icon.
		if (AppConfig.debugLogging)
			menu.add(0,MenuAction.UNINSTALL.ordinal(),0,activity.getResources().getString(R.string.uninstall));
		menu.add(0,MenuAction.QUIT.ordinal(),0,activity.getResources().getString(R.string.exit)).setIcon(android.R.drawable.ic_lock_power_off);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A single if-else chain: the first ordinal that matches wins, and an id that matches none
		// runs no action.
		if (item.getItemId()==MenuAction.SETTINGS.ordinal()) {
		    openSettings();
		} else if (item.getItemId()==MenuAction.UPGRADE.ordinal()) {
	    	showUpgrade();
        } else if (item.getItemId()==MenuAction.SHARE.ordinal()) { // Share app
        	shareApp();
        } else if (item.getItemId()==MenuAction.HELP.ordinal()) { // Show Help
        	showHelp();
		} else if (item.getItemId()==MenuAction.RATE_APP.ordinal()) { // Rate app
			rateApp();
		} else if (item.getItemId()==MenuAction.OTHER_APPS.ordinal()) { // Open website page
			openOtherApps();	
		} else if (item.getItemId()==MenuAction.LICENSE.ordinal()) { // Show License
			VersionNotice.showReleaseNotes(activity, handler, false);
		} else if (item.getItemId()==MenuAction.OTHER_LICENSES.ordinal()) {
			showOpenSourceLicenses();
		} else if (item.getItemId()==MenuAction.UNINSTALL.ordinal()) { // Uninstall
			FileUtils.uninstallApp(activity);
        } else if (item.getItemId()==MenuAction.QUIT.ordinal()) { // Quit application
        	quitApp();
        } 
		// Returns true for every item, matched or not, so the selection is treated as handled.
		return true;
    }
	
	
	
	public void showUpgrade() {
		ActionHelper.openUpgradePage(activity);
	}
	
	public void showOpenSourceLicenses() {
		// licensesAsText chooses a text dialog that shows thirdPartyLicenses; otherwise a web
		// dialog shows otherLicensesText.
		if (AppConfig.licensesAsText)
			UiHelper.showTextDialog(activity.getResources().getString(R.string.OpenSourceLicenses), AppConfig.thirdPartyLicenses, activity, 15);
		else 
			UiHelper.showWebDialog(activity.getResources().getString(R.string.OpenSourceLicenses), AppConfig.otherLicensesText, activity);
		
	}

	public void showHelp() {
		openHelpPage();
	}
	public void openHelpPage() {
		ActionHelper.openHelpPage(activity);
		
	}
	public void shareApp() {
		ActionHelper.shareApp(activity);
	}
	/**
	 * Empty hook called for the Settings item; subclasses that set showSettings give it a body.
	 */
	public void openSettings(){
		
	}
	public void openOtherApps() {
		 FileUtils.openUrl(activity, AppConfig.websiteUrl);
	}
	public void rateApp() {
		ActionHelper.rateApp(activity);
	}
	public void quitApp() {
		ActionHelper.exitApp(activity);
		
	}
	
	@Override
	public void onDestroy()
	{
		    super.onDestroy();
		    // The banner is destroyed after super.onDestroy, using the static activity together
		    // with this fragment's own rootView.
		    AdsHelper.destroyBanner(activity,rootView);
	}
	
	
	
}
