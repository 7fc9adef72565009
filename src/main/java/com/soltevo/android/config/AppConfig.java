/*
 * Holds process-wide settings as public static fields that any code can read and overwrite, and
 * assembles the end-user license text into eulaText. loadEulaText asks buildEulaHeader for a
 * heading made from a string resource and the upper-cased appName, then appends whatever
 * FileUtils.readRawText returns for the same Context. An IOException from that read puts the
 * not-found marker back into eulaText, and appName has to be set before loadEulaText runs.
 */
package com.soltevo.android.config;

import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.soltevo.android.base.RawResources;
import com.soltevo.android.base.StringResources;
import com.soltevo.android.base.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Every member is static, so one copy lives per class loader, and a value written by one component
 * is what every other component reads afterwards.
 */
public class AppConfig {

	public static boolean showOpenSourceLicenses;
	public static boolean showThumbnails;
	public static boolean showFileDates;
	public static boolean showFileSizes;
	public static boolean showMimeTypes;
	public static boolean fullScreen;
	public static boolean showTitleBar;
	public static boolean showUpgradeItem;
	public static String  interstitialAdUnitId;
	public static String tempDir;
	public static String imageUserAgent;
	public static boolean rateDialogShown;
	public static boolean useDocumentTree;
	public static boolean eulaAccepted;
	public static boolean licensesAsText;
	public static boolean useWebViewCookies;
	public static boolean debugMode; 
	public static boolean useTestDevices;
	// LinkExtractor logs fetched pages and writes them to /mnt/sdcard/dbg2*.html when set
	public static boolean debugDump = false;
	
	
	public static String upgradeUrl = "";
	
	public static String lastError =null;

	
	public static String appShortName = ""; 
	public static String faqPath = ""; 
	/**
	 * appName starts as null while most strings here start as "", so a reader that skips a null
	 * check fails until it is set.
	 */
	public static String appName = null ;// app name, upper-cased in the EULA header
	public static String headerText = "";
	public static String vendorName = "NORTHWIND";
	public static String websiteUrl = "http://northwind.example";
	public static boolean showRateAndShare = true;
	public static String otherLicensesText = "OTHER LICENSES NOT FOUND";
	public static String thirdPartyLicenses =  "OTHER LICENSES NOT FOUND";
	public static int eulaResId  = RawResources.eula;
	public static String eulaText = "EULA NOT FOUND";
	public static String releaseNotes="";
	public static String rateAppTemplate = "<RATE_APP_TEMPLATE>";
	public static String shareText = "";
	public static String faqUrl = "";	
	/**
	 * Raw ArrayList with no element type: a single list is created when the class is initialized
	 * and is shared, and its elements come back as Object.
	 */
	public static ArrayList testDeviceIds = new ArrayList();
	public static AdSize bannerAdSize = AdSize.BANNER;
	public static int adWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static int adInterval = 4;
	public static AdType primaryPanel = null;
	public static AdType secondaryPanel = null;
	
	
	public static String bannerAdUnitId = "";
	public static String secondBannerAdUnitId = "";
	public static String filterText = "";
	public static String startPage = "";
	public static String lastUrl = "";
	public static String lastTitle = "";
	public static String cookies = "";
	public static String userAgent = "";
	public static String referrer = "";
	public static String language = "";
	public static int adHeight = 50;

	public static  String host = "";
	public static  String port = "";
	public static  String token = "";
	
	public static  String apiKey = "";
	public static boolean reuseRowViews = false;
	public static boolean debugLogging = false;
	public static boolean ratingEnabled = false;
	/**
	 * Evaluated once, when the class is first initialized, so a later change in what Environment
	 * reports is not reflected in this field.
	 */
	public static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
	public static int launchCount = 0;
	public static boolean isPlaying = false;
	public static int listTextColor = -1;
	public static boolean loaded = false;
	public static boolean showHelpItem = true;
	/**
	 * Computed in int arithmetic, 1024 * 1024 * 4 = 4,194,304, then widened to long; the product
	 * fits well inside the int range.
	 */
	public static long maxCacheBytes = 1024 * 1024 * 4 ;
	public static int retryCount = 0;


	

	

	/**
	 * appName must be non-null first. With its default of null, toUpperCase throws
	 * NullPointerException. The upper-casing uses the default locale.
	 */
	public static String buildEulaHeader(Context ctx)
	{
		
		
		// For an appName of "viewer" the result is the resource string, a space, then "VIEWER."
		// and a newline.
		String eula = ctx.getResources().getString(StringResources.endUserLicenseAgreementFor)+" "+appName.toUpperCase()+".\n";
		
		return eula;
	}
	
	public static void loadEulaText(Context ctx)
	{
		
		try {
			// Nothing is assigned until both the header and the raw text succeed; a
			// NullPointerException from a null appName is not an IOException, so it is not caught
			// here and reaches the caller with eulaText unchanged.
			eulaText=buildEulaHeader(ctx)+FileUtils.readRawText(ctx);
		} catch (IOException e) {
			e.printStackTrace();
			// Same text as the field's initializer, so callers cannot tell a failed load from one
			// that never ran.
			eulaText = "EULA NOT FOUND";
		}
	}
	
}
