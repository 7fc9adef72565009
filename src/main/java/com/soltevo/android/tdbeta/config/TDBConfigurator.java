/*
 * Fills the shared static settings of DownloadDefaults, AppConfig, SearchConfig and others with
 * this app's values: flags, activity and service classes, icons, intent action names and HTML
 * texts. The initialized flag is checked first and set only on the last line, so once a run
 * completes later calls return at once, while a run that throws midway leaves it false and the
 * next call starts over. Both the queue service and the alarm receiver call setUp, so either may
 * come first. Order matters wherever a value is built from an earlier one, as for the SearchConfig
 * copies, faqUrl and the texts that embed it.
 */
package com.soltevo.android.tdbeta.config;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.soltevo.android.base.FileNameHelper;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.config.AdType;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.search.config.SearchConfig;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.tdb.service.TDBServiceSetup;
import com.soltevo.android.tdb.service.TurboDownloaderService;
import com.talletec.download.Fille.hd.R;
import com.talletec.download.Fille.hd.TDBFileManagerActivity;
import com.talletec.download.Fille.hd.TDGUFileManager;
import com.talletec.download.Fille.hd.TurboDownloaderBetaActivity;

public class TDBConfigurator {
    /**
     * Static, so it stays set as long as the class stays loaded; nothing here resets it.
     */
    private static boolean initialized = false;

    public static void setUp(Context context) {
        if(initialized){ return; }
        // Debug and proxy flags go first; no later line in setUp assigns those fields again.
        setCoreDefaults(context);
        FileNameHelper.init(context);
        // Held statically so SettingsActivity can read the context's default shared preferences.
        SettingsActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores the helper returned by getInstance in the static instance field, so later code
        // can read it directly.
        ConnectionHelper.instance = ConnectionHelper.getInstance();
        AppConfig.fullScreen = false;
        AppConfig.showTitleBar = false;
        AppConfig.showRateAndShare = true;
        DownloadDefaults.useLegacyStorage = true;
        DownloadDefaults.linkFinderClass = TDGUFileManager.class;
        // Turns on ConnectTask's branch that opens an HTML response as a page rather than
        // downloading it.
        DownloadDefaults.enableLinkFinder = true;
        AppConfig.showUpgradeItem = false;
        AppConfig.upgradeUrl = "market://details?id=com.example.app.plus";
        // setAdDefaults writes only ad fields and enableInterstitials, none of which the
        // surrounding lines touch, so its place in the order changes nothing else.
        setAdDefaults(context);
        DownloadDefaults.enableSegmentLog = true;
        DownloadDefaults.showCompletedList = true;
        DownloadDefaults.notifyOnComplete = true;
        DownloadDefaults.enablePauseDefault = true;
        DownloadDefaults.enableDirectoryScan = true;
        AppConfig.useDocumentTree = true;
        DownloadDefaults.refreshIntervalMs = 1000;
        DownloadDefaults.showNotifications = false;
        DownloadDefaults.notificationActivityClass = TurboDownloaderBetaActivity.class;
        DownloadDefaults.mainScreenClass = TurboDownloaderBetaActivity.class;
        DownloadDefaults.queueServiceClass = TurboDownloaderService.class;
        DownloadDefaults.prefsClass = TDBSettingsManagerActivity.class;
        DownloadDefaults.retryAlarmReceiverClass = TDBServiceSetup.class;
        DownloadDefaults.fileManagerClass = TDBFileManagerActivity.class;
        AppConfig.tempDir = "TDownloaderBetaFirst";
        DownloadDefaults.enableRetryAlarm = true;
        DownloadDefaults.vibrateOnComplete = true;
        DownloadDefaults.connModeDefaultValue = true;
        DownloadDefaults.stopServiceOnIdle = true;
        DownloadDefaults.enableSpeedLimit = true;
        DownloadDefaults.enableDownloadHistory = true;
        DownloadDefaults.enableWakeLock = true;
        // defaultDownloadDir is never assigned in this method, so the root takes whatever value
        // DownloadDefaults holds at this point.
        AppConfig.externalStorageRoot = DownloadDefaults.defaultDownloadDir;
        DownloadDefaults.enableTimeoutRetry = false;
        DownloadDefaults.enableHashCheck = true;
        DownloadDefaults.ongoingNotification = true;
        DownloadDefaults.enableMetered = false;
        DownloadDefaults.multiNotifDefault = false;
        DownloadDefaults.enableSslCheck = true;
        // Icons are generated resource ids from R, so each must exist among the app's drawables.
        DownloadDefaults.pendingIcon = R.drawable.notification;
        DownloadDefaults.defaultIconLevel = R.drawable.tdownloader;
        DownloadDefaults.showSegmentsDetail = false;
        DownloadDefaults.showSpeedGraph = true;
        DownloadDefaults.enableThumbnailsNotif = false;
        DownloadDefaults.startedIcon = R.drawable.td_download_pending_32x32;
        DownloadDefaults.queuedIcon = R.drawable.td_download_complete_32x32;
        DownloadDefaults.pausedIcon = R.drawable.td_download_failed_32x32;
        DownloadDefaults.cancelledIcon = R.drawable.download_notif_pending;
        DownloadDefaults.completedIcon = R.drawable.download_notif_complete;
        DownloadDefaults.failedIcon = R.drawable.download_notif_failed;
        // Caps the thread picker in NewDownloadDialog: with 10 it lists "1" through "10".
        DownloadDefaults.maxThreads = 10;
        // Both defaults are kept as strings, here "1", not as numbers.
        DownloadDefaults.defaultNumChunks = "1";
        DownloadDefaults.defaultNumDown = "1";
        // Each of the twelve service action strings below is distinct.
        DownloadDefaults.actionUrl = "com.soltevo.android.tdb.service.action.URL";
        DownloadDefaults.actionInit = "com.soltevo.android.tdb.service.action.INIT";
        DownloadDefaults.actionNext = "com.soltevo.android.tdb.service.action.NEXT";
        DownloadDefaults.actionResume = "com.soltevo.android.tdb.service.action.RESUME";
        DownloadDefaults.actionStart = "com.soltevo.android.tdb.service.action.START";
        DownloadDefaults.actionStartQueue = "com.soltevo.android.tdb.service.action.START_QUEUE";
        DownloadDefaults.actionPause = "com.soltevo.android.tdb.service.action.PAUSE";
        DownloadDefaults.actionCancel = "com.soltevo.android.tdb.service.action.CANCEL";
        DownloadDefaults.actionPauseAll = "com.soltevo.android.tdb.service.action.PAUSE_ALL";
        DownloadDefaults.actionCancelAll = "com.soltevo.android.tdb.service.action.CANCEL_ALL";
        DownloadDefaults.actionRemoveAll = "com.soltevo.android.tdb.service.action.REMOVE_ALL";
        DownloadDefaults.actionRemove = "com.soltevo.android.tdb.service.action.REMOVE";
        // These three copy values assigned above (actionUrl, queueServiceClass, mainScreenClass); moving
        // them earlier would copy stale values.
        SearchConfig.downloadAction = DownloadDefaults.actionUrl;
        SearchConfig.downloadServiceClass = DownloadDefaults.queueServiceClass;
        SearchConfig.mainActivityClass = DownloadDefaults.mainScreenClass;
        SearchConfig.showSettings = true;
        SearchConfig.tableTypesFirst = true;
        SearchConfig.showOpenFolder = false;
        SearchConfig.autoRefresh = true;
        SearchConfig.searchArchives = true;
        SearchConfig.showDownloadSelected = false;
        SearchConfig.useRegex = true;
        SearchConfig.enableNotifications = true;
        SearchConfig.includeSubdirs = true;
        // Concatenating the cache File uses its path, so the result is that path followed by
        // "/htmlcache/", ending in a slash.
        SearchConfig.cacheDir = context.getCacheDir() + "/htmlcache/";
        SearchConfig.imagePreview = true;
        SearchConfig.videoPreview = false;
        // These three action names use a different prefix from the service actions above.
        DownloadDefaults.actionDownloadStarted = "com.soltevo.android.tdb.lib.action.DOWNLOAD_STARTED";
        DownloadDefaults.actionDownloadListUpdated = "com.soltevo.android.tdb.lib.action.DOWNLOADLIST_UPDATED";
        DownloadDefaults.actionNetworkChanged = "com.soltevo.android.tdb.lib.action.NETWORK_CHANGED";
        DownloadDefaults.enableKeepAlive = false;
        DownloadDefaults.enableAltStorage = true;
        DownloadDefaults.enableOkHttpOverrideBufferSize = true;
        // The full and short app names are the same string.
        AppConfig.appName = "Turbo Downloader";
        AppConfig.appShortName = "Turbo Downloader";
        AppConfig.vendorName = "Example Vendor";

        // The market URL is looked up from the context at call time and wrapped in an HTML link.
        AppConfig.rateAppTemplate = "<br>Rate this App: <a href=\"" + FileUtils.getMarketUrl(context) + "\"><font color=\"red\">Here</font></a>" +
                " <br>";

        AppConfig.faqPath = "/turbo-downloader-faq";
        // Needs faqPath assigned on the line above; websiteUrl is read as it stands at this
        // moment.
        AppConfig.faqUrl = AppConfig.websiteUrl + AppConfig.faqPath;

        // Embeds faqUrl, so it must follow the line that builds it; the text below does the
        // same.
        AppConfig.releaseNotes = "Questions? Visit the online <a href=\"" + AppConfig.faqUrl + "\"><font color=\"red\">Frequently Asked Questions" + "</font></a> page." + " <br>";
        DownloadDefaults.helpText = "Turbo Downloader is a download manager that can increase the speed of your downloads by up to 5x times. The First download accelerating app in the Android Market!" + "<br><br>" + "<font color=\"red\">=> How does it work? </font>" + "<br> " + "TDM makes use of multiple HTTP connections to download files to your phone.  You can enable the Download Acceleration under \"Settings\". Keep in mind not all servers support multiple download streams if so use \"Connections per Download\" = 1 under settings to avoid this error." + "<br><br>" + "<font color=\"red\">=> Integration with your browser</font>" + "<br> " + "You can use your browser to download files by \"Long Press\" on a link/button and choose \"Turbo Downloader\" from the list. See list of all supported browsers in Android Market" + "<br><br>" + "<font color=\"red\">=> Speed Optimization</font>" + "<br> " + "You can further optimize your download speed by modifying the \"Buffer Size\" under \"Settings\". Your download speeds can vary so you should experiment with different optimization settings to get the best performance." + "<br><br>" + "<font color=\"red\">=> Will it increase my bandwidth? </font>" + "<br> " + "Your download speed is always limited by your internet provider, TDM will not increase your bandwidth but will try to maximize your download speed with the server." + "<br><br>" + "<font color=\"red\">=> Copy and Paste Url</font>" + "<br> " + "You can also start a download by copying and pasting a url directly into TDM. This is very useful when you copy a Url text from another program." + "<br><br>" + "<font color=\"red\">=>Server Limitations </font>" + "<br> " + "Some servers don't support multiple streams or have complex methods of authentication. If your download fails, finishes incomplete, has an invalid length, or the file is corrupt then refresh your page and retry with \"Long Press\" on a web link/button and choose fewer \"Threads/Connections\"" + "<br><br>" + "Do you have a question? Visit the <a href=\"" + AppConfig.faqUrl + "\"><font color=\"red\">Frequently Asked Questions" + "</font></a> page.";

        AppConfig.loadEulaText(context);
        AppConfig.showOpenSourceLicenses = true;
        AppConfig.otherLicensesText = "Parts of this application contain software released under <a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\"><font color=\"black\">Apache Licence 2.0" + "</font></a>. You can find a copy here: <a href=\"http://www.apache.org/licenses/LICENSE-2.0.html\"><font color=\"black\">http://www.apache.org/licenses/LICENSE-2.0.html" + "</font></a>" + "<br>";
        // Only an Activity context gets the rating prompt; calls from the queue service pass the
        // application context and skip it.
        if (context instanceof Activity) {
            ConnectionHelper.showRatingPrompt((Activity) context);
        }

        // Set last, only after every step above has finished without throwing.
        initialized = true;
    }

    /**
     * Turns debug output and proxy fallback off.
     */
    private static void setCoreDefaults(Context context) {
        DownloadDefaults.debugEnabled = false;
        AppConfig.debugLogging = false;
        DownloadDefaults.proxyFallback = false;
    }

    /**
     * Fixed ad settings: interstitials off, an ad interval of 4 and the main panel type taken from
     * AdType.
     */
    private static void setAdDefaults(Context context) {
        AppConfig.useTestDevices = false;
        AppConfig.debugMode = true;
        AppConfig.loaded = false;
        DownloadDefaults.enableInterstitials = false;
        AppConfig.adInterval = 4;
        AppConfig.bannerAdUnitId = "ca-app-pub-0000000000000000/0000000001";
        AppConfig.secondBannerAdUnitId = "ca-app-pub-0000000000000000/0000000002";
        AppConfig.interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000002";
        AppConfig.primaryPanel = AdType.ADMOB;
    }

}
