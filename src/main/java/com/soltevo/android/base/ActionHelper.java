package com.soltevo.android.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soltevo.android.config.AppConfig;

public class ActionHelper {

	public static void openUpgradePage(Activity activity) {
		// AppConfig.upgradeUrl is parsed as the URI to view, so it must hold a URL some app can
		// open, or startActivity throws.
		Uri uri = Uri.parse(AppConfig.upgradeUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	public static void openHelpPage(Activity activity) {
		FileUtils.openUrl(activity, AppConfig.faqUrl);
	}

	public static void rateApp(Activity activity) {
		UiHelper.logDebug("OkyActivityCommon", "Rate app: " + FileUtils.getMarketUrl(activity));
		FileUtils.openUrl(activity, FileUtils.getMarketUrl(activity));
	}

	public static void exitApp(Activity activity) {
		activity.finish();
		// finish() alone would close only this activity; System.exit(0) ends the whole process.
		System.exit(0);
	}

	public static void shareApp(Activity activity) {
		// The share text is AppConfig.appName, a colon, then the Play Store link on its own
		// line.
		String shareText = AppConfig.appName + ":\n"
				+ FileUtils.getPlayStoreUrl(activity) + "\n";
		FileUtils.sendEmail(
				activity,
				shareText,
				activity.getResources().getString(
						StringResources.check_out_this_android_app));
	}
}
