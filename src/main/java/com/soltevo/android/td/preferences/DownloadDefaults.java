/*
 * Holds the app's default values and switches as public static, non-final fields, together with
 * four helpers that load an instruction string resource and swap a bracketed placeholder for an
 * app name. SettingsActivity passes many of these fields as the fallback when a preference has
 * never been stored, so reassigning one before a getter runs changes what that getter returns. The
 * initializers run once, in textual order, when the class loads. At that moment the state icons
 * copy pendingIcon's value, and defaultDownloadDir is built from the external storage path.
 */
package com.soltevo.android.td.preferences;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.DrawableIds;

/**
 * Every member is static, so all callers in the process share one copy of each value.
 */
public class DownloadDefaults {
	
	
	
	/**
	 * Loads the invalidURLInstructions text through the activity's resources and replaces every
	 * literal [OkyUtilsConfig.APP_SHORTNAME] token with AppConfig.appShortName. Text with no token
	 * comes back unchanged, and a null appShortName makes replaceAll throw NullPointerException.
	 */
	public static String getInvalidUrlInstructions(Activity activity)
	{		
		String s= activity.getResources().getString(StringIds.invalidURLInstructions);
		// replaceAll treats the first argument as a regex, which is why the brackets are escaped.
		// The replacement is also parsed, so a '$' or '\' in appShortName is read as a group
		// reference or escape rather than copied.
		s= s.replaceAll("\\[OkyUtilsConfig.APP_SHORTNAME\\]", AppConfig.appShortName);
		return s;
	}	
	/**
	 * Same token and substitution as getInvalidUrlInstructions, applied to the
	 * httpsURLInstructions text.
	 */
	public static String getHttpsUrlInstructions(Activity activity)
	{
		String s= activity.getResources().getString(StringIds.httpsURLInstructions);
		s= s.replaceAll("\\[OkyUtilsConfig.APP_SHORTNAME\\]", AppConfig.appShortName);
		return s;
	}	
    /**
     * Replaces each literal [appName] token with the caller's appName; this is a different
     * placeholder from the one the two helpers above use. The same replacement parsing applies,
     * and a null appName throws NullPointerException.
     */
    public static String getInstructions(Activity activity, String appName)
    {
		
        String s= activity.getResources().getString(StringIds.instructionsText);
        s= s.replaceAll("\\[appName\\]", appName);
		return s;
	}
	
	

    /**
     * Same [appName] substitution as getInstructions, applied to the errorInstructions text.
     */
    public static String getErrorInstructions(Activity activity,  String appName)
	{
		
        String s= activity.getResources().getString(StringIds.errorInstructions);
        s= s.replaceAll("\\[appName\\]", appName);
		return s;
	}

	



    /**
     * When true, SettingsActivity.onCreate appends the debug preference screen after
     * onPrefsXmlLoaded has run.
     */
    public static boolean debugEnabled = false;
    public static boolean proxyFallback= false;

    public static boolean notifyOnComplete=true;
    public static boolean useLegacyStorage=false;


    public static boolean showRetryDialog=false;
    public static boolean showSpeedGraph=false;
    public static boolean showQueueBadge=false;
    public static int maxQueueSize= 20;
    public static int unsetValue= -1;
    public static int errorColor=Color.RED;
    public static long refreshIntervalMs=1000;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    public static int maxCacheBytes= 3*1024*1024;
    /**
     * Fallback for enablePausePref in SettingsActivity.isEnablePause.
     */
    public static boolean enablePauseDefault=true;
    /**
     * 5 * 1024 * 1024 is evaluated in int arithmetic (5,242,880) and only then widened to long. A
     * product above Integer.MAX_VALUE would therefore wrap before reaching this field unless one
     * factor were a long literal.
     */
    public static long maxFileSize= 5*1024*1024;
    public static boolean enableLogFile= false;



    public static boolean enableStrictMode= false;
    /**
     * These six class references start null, so an Intent or reflective call built from one needs
     * a class assigned first.
     */
    public static Class notificationActivityClass= null;
    public static Class mainScreenClass= null;
    public static Class queueServiceClass= null;
    public static Class retryAlarmReceiverClass= null;
    public static Class linkFinderClass= null;
    public static Class notifierClass= null;
    /**
     * settingsActivityClass and prefsClass both start as SettingsActivity but are separate fields,
     * so reassigning one leaves the other unchanged.
     */
    public static Class settingsActivityClass= com.soltevo.android.td.preferences.SettingsActivity.class;
    public static Class addDownloadActivityClass= com.soltevo.android.td.ui.NewDownloadActivity.class;


    public static Class prefsClass= com.soltevo.android.td.preferences.SettingsActivity.class;
    public static Class fileManagerClass= com.soltevo.android.base.FileBrowserActivity.class;


    public static boolean showNotifications=true;
    /**
     * The default for the "multiNotifPref" key in
     * SettingsActivity.isMultiNotif.
     */
    public static boolean multiNotifDefault=false;
    /**
     * Fallback for stopServicePref in SettingsActivity.isStopService.
     */
    public static boolean stopServiceOnIdle=false;
    public static boolean connModeDefaultValue=true;
    public static boolean enableTurboDialog=false;
    /**
     * Each state icon below copies this value when the class initializes, so all of them start as
     * the same drawable; assigning pendingIcon later changes none of them.
     */
    public static int pendingIcon = DrawableIds.td_download_pending_32x32;
    public static int startedIcon = pendingIcon;
    public static int queuedIcon = pendingIcon;
    public static int pausedIcon = pendingIcon;
    public static int cancelledIcon = pendingIcon;
    public static int completedIcon = pendingIcon;
    public static int failedIcon = pendingIcon;
    public static int retryIcon = pendingIcon;
    public static int removedIcon = pendingIcon;
    public static int waitingIcon = pendingIcon;
    public static int seedingIcon = pendingIcon;
    public static int errorIcon = pendingIcon;
    public static int fallbackIcon = pendingIcon;

    /**
     * Stored as strings because SettingsActivity reads numChunkPref and numDownPref with getString
     * and Integer.parseInt. A value that is not a decimal integer makes getNumChunks or getNumDown
     * throw NumberFormatException.
     */
    public static String  defaultNumChunks="1";
    public static String defaultNumDown="1";
    public static boolean firstRunFlag=true;
    public static boolean offerDeleteFromDisk=false;
    public static boolean showRatingFlag=false;
    /**
     * Intent action strings; Android matches actions by exact string, so each sender and each
     * filter must use the identical text.
     */
    public static String actionUrl = "com.soltevo.android.td.lib.action.URL";
    public static String actionInit = "com.soltevo.android.td.lib.action.INIT";
    public static String actionNext = "com.soltevo.android.td.lib.action.NEXT";
    public static String actionResume = "com.soltevo.android.td.lib.action.RESUME";
    public static String actionStart = "com.soltevo.android.td.lib.action.START";
    public static String actionStartQueue = "com.soltevo.android.td.lib.action.START_QUEUE";
    public static String actionPause = "com.soltevo.android.td.lib.action.PAUSE";
    public static String actionCancel = "com.soltevo.android.td.lib.action.CANCEL";
    public static String actionPauseAll = "com.soltevo.android.td.lib.action.PAUSE_ALL";
    public static String actionCancelAll = "com.soltevo.android.td.lib.action.CANCEL_ALL";
    public static String actionRemoveAll = "com.soltevo.android.td.lib.action.REMOVE_ALL";
    public static String actionRemove = "com.soltevo.android.td.lib.action.REMOVE";
    public static String actionDownloadStarted = "com.soltevo.android.td.lib.action.DOWNLOAD_STARTED";
    public static String actionDownloadListUpdated = "com.soltevo.android.td.lib.action.DOWNLOADLIST_UPDATED";
    public static String actionNetworkChanged = "com.soltevo.android.td.lib.action.NETWORK_CHANGED";

    public static String helpText="";
    public static String pendingName="";
    public static String pendingPath="";

    public static int shortDelayMs=1000;
    public static int longDelayMs=2000;
    public static int defaultChunkCount=5;
    /**
     * Computed once at class load from the external storage root plus "/downloads".
     * SettingsActivity.getLastDir returns it while no lastDir is stored, and later storage changes
     * do not refresh it.
     */
    public static String defaultDownloadDir= Environment.getExternalStorageDirectory().getPath()+"/downloads";

    // Download options defaults
    public static boolean enableDownloadHistory = false;
    public static boolean allowMultiSelect = false;
    public static boolean enableAutoResume = true;
    /**
     * Fallbacks for the OkHttp preferences, which SettingsActivity reads from the default
     * SharedPreferences on each call rather than through its static prefs.
     */
    public static boolean enableOkHttpAltDownloads = false;
    public static boolean enableOkHttpOverrideBufferSize = true;
    /**
     * Fallback for enableOkHttpConnectionTypePref, parsed to int by getOkHttpConnectionType.
     */
    public static String okHttpConnectionType = "1";
    public static boolean enableTitleUpdate = true;
    public static String defaultNoteText = "";
    public static CharSequence defaultLabelText = "";
    public static boolean enableFlashMsg = true;
    /**
     * 2 * 1024 * 1024 = 2,097,152 and 8 * 1024 * 1024 = 8,388,608 bytes. Like maxFileSize, both
     * are computed as int and then widened.
     */
    public static long minFreeSpaceBytes = 2*1024*1024;
    public static long maxFreeSpaceBytes = 8*1024*1024;
    public static int defaultRetryCount = 0;
    /**
     * Fallbacks for autoRetryIntervalPref and autoRetryTrialsPref. SettingsActivity parses both
     * with Integer.parseInt and returns them as long, and updateSummaries shows the interval
     * followed by " mins".
     */
    public static String autoRetryInterval = "5";
    public static String autoRetryTrials = "10";
    /**
     * Fallback for notificationOpenPref in getNotificationOpenMode.
     */
    public static String notificationOpenMode = "1";
    public static int maxDownloadsLimit = 999999;
    public static int connTimeoutMs = 60000;
    public static int defaultPriority = 1;
    public static String defaultUserName = "root";
    public static boolean enableUserAgent = true;
    public static boolean allowHttpUrls = true;
    /**
     * Fallbacks for enableCookiesPref and enableHTTPAuthPref in SettingsActivity.
     */
    public static boolean enableCookies = false;
    public static boolean enableHttpAuth = false;
    public static boolean showSegmentsDetail = false;
    public static boolean enableSegmentLog = false;
    public static int maxThreads = 10;
    /**
     * Fallback for iconSizePref, parsed by getIconSize.
     */
    public static String defaultIconSize = "2";
    /**
     * A preference key, not a value: getConnectionModeDefault reads the boolean stored under this
     * name and falls back to connModeDefaultValue. Changing the string makes reads use a different
     * stored entry.
     */
    public static String connModeKey = "connModeDefPref";
    /**
     * Fallback for autoRetryOnlyWifiPref in isAutoRetryOnlyWifi.
     */
    public static boolean autoRetryOnlyWifi = true;
    public static String defaultProxyHost = null;
    /**
     * Fallback for overwritePref in getOverwriteMode.
     */
    public static String overwriteModeDefault = "1";

    public static int maxRetryDelay = 10;
    /**
     * Fallbacks for notifStartedPref, notifCompletedPref and notifFailedPref.
     */
    public static boolean notifStartedDefault = false;
    public static boolean notifCompletedDefault = false;
    public static boolean notifFailedDefault = false;
    public static boolean enableNotifSound = false;
    public static boolean enableChunkSplitting = false;
    public static boolean vibrationNotifDefault = false;
    public static boolean lightsNotifDefault = false;
    /**
     * Fallback for autoRetryIncludePausedAndQueuedPref; SettingsChangeListener schedules the retry
     * alarm only when this and the interval switch are both on.
     */
    public static boolean autoRetryIncludePausedAndQueuedDefault = false;
    public static boolean enableAutoBackup = false;
    /**
     * String fallback for prioPref that getPriority parses. The int defaultPriority above is a
     * separate field and is not read by getPriority.
     */
    public static String defaultPrioValue = "1";
    /**
     * Fallback for alwaysResolveFileInfoPref.
     */
    public static boolean alwaysResolveFileInfo = true;
    public static int defaultTextColor    =  Color.LTGRAY;
    public static int defaultMaxLines =  3;
    public static boolean ratedDefault = false;
    public static int defaultBackgroundColor    =  Color.WHITE;
    public static int defaultShadowColor    =  Color.BLACK;
    public static int highlightColor    =  Color.YELLOW;
    public static int accentColor    =  Color.CYAN;
    public static boolean enableMetered = false;
    public static boolean enableDirectoryScan = false;
    /**
     * 500 * 1024 = 512,000 bytes.
     */
    public static long thumbnailMaxBytes = 500*1024;
    public static boolean enableSpeedStats = true;
    public static boolean enableConnectivityCheck = true;
    public static boolean enableNetworkWatch = true;
    public static boolean enableWifiLock = true;
    public static String connectivityCheckUrl = "http://google.com";
    public static boolean enableCompression = false;
    /**
     * Fallbacks for enableThumbnailsPref and enableThumbnailsNotifPref.
     */
    public static boolean enableThumbnails = false;
    public static boolean enableThumbnailsNotif = false;
    public static boolean enableProxy = false;
    public static boolean allowFtpUrls = false;
    public static boolean showProgressDefault = false;
    public static boolean enableWakeLock = false;
    /**
     * Fallback for autoRetryOnIntervalPref. SettingsChangeListener uses that setting to choose
     * between scheduling and cancelling the retry alarm.
     */
    public static boolean autoRetryOnInterval = false;
    public static boolean enableFileLock = false;
    public static boolean preallocateFileSize = false;
    public static boolean enableSslCheck = false;
    /**
     * When true, SettingsActivity.onCreate appends " (Recommended)" to the seventh buffer size
     * entry (index 6). That list then needs at least seven entries, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean recommendedBufferFlag=false;
    /**
     * Null until assigned, unlike the empty pendingName and pendingPath.
     */
    public static String  httpsAppName;
    public static String  httpsAppUrl;
    public static boolean offerHttpsApp=false;
    public static boolean enableUploadResume=false;
    public static boolean enableRootAccess=false;
    public static boolean showIconBadge=false;
    public static boolean keepScreenAwake=false;
    public static boolean autoRetryForceReconnectWifi=false;
    public static boolean vibrateOnComplete=false;
    public static boolean enableRetryAlarm=false;
    public static boolean enableTurboMode=false;
    public static boolean enableThreaded=false;
    public static boolean enableMultiHost=false;
    public static boolean enableVerboseLog=false;
    public static boolean enableQueueMode=false;
    public static boolean enableSpeedLimit=false;
    public static boolean enableKeepAlive=false;
    public static boolean enableLinkFinder=false;
    public static boolean enableHistory=false;
    public static boolean enableDebugMenu=false;
    public static boolean enableOkHttpUploads=false;
    public static boolean enableCustomChunks=false;
    public static boolean enableDynamicNotif=false;
    public static boolean enableCustomNotif=false;
    public static boolean enableAdaptiveBuffers=false;
    public static boolean enableConcurrentFixed=false;
    public static boolean enableAddToMediaLibrary=false;
    public static boolean enableHeaderParser=false;
    public static boolean enableMemCache=false;
    /**
     * Has no initializer, so it starts null, unlike defaultLabelText, which starts as an empty
     * string.
     */
    public static CharSequence defaultEmptyLabel;
    public static int defaultIconLevel=0;
    /**
     * Download engine switches: retry the size request with Download.altUrl, skip the URL syntax
     * check before the size request, and resume uploads from their saved offset.
     */
    public static boolean enableAltUrlRetry=false;
    public static boolean skipUrlCheck=false;
    public static boolean resumeUploadsFromOffset=false;
    /**
     * Notification id shared by all downloads unless one notification per download is chosen.
     */
    public static int defaultNotificationId=1;
    /**
     * Declared after pendingIcon, so it also copies pendingIcon's initial value at class load.
     */
    public static int completedUploadIcon = pendingIcon;
    /**
     * The "persistent" argument of the Download constructor: downloads started on the main screen
     * (persistMainScreenDownloads) and those that the queue service adds or loads from the
     * database (persistQueuedDownloads) save their pause/resume state.
     */
    public static boolean persistMainScreenDownloads=true;
    public static boolean persistQueuedDownloads=true;
    /**
     * The stop confirmation says "Cancel" rather than "Pause" when pausing is off, which matches
     * the cancel that is then sent.
     */
    public static boolean cancelWhenPauseDisabled=true;
    /**
     * App-level switch for the cookie header; the user's cookie setting decides while it is on.
     */
    public static boolean enableCookieHeader=true;
    /**
     * Allows "FTPS:" URLs in ConnectionHelper.isSupportedUrl.
     */
    public static boolean allowFtpsUrls=false;
    /**
     * Offers the checksum action for completed downloads.
     */
    public static boolean enableHashCheck=false;
    /**
     * Makes the download notification ongoing.
     */
    public static boolean ongoingNotification=false;
    /**
     * Passed on when the app exits after the ad / exit dialog.
     */
    public static boolean enableTimeoutRetry=false;
    public static boolean enableAltStorage=false;
    public static boolean showCompletedList=false;
    /**
     * Chooses the new_download_dialog_turbo_ads / _nosave layouts in NewDownloadActivity.
     */
    public static boolean useAdsDialogLayouts=false;
    /**
     * Allows interstitials while downloads are shown.
     */
    public static boolean enableInterstitials=false;
    /**
     * Attempts made on a connection that answers 403 before giving up.
     */
    public static int maxConnectRetries=3;
    /**
     * Paint colours of the download progress bar (whole bar and single-segment bar); the
     * per-segment view uses cyan as well.
     */
    public static int progressColor=Color.CYAN;
    public static int singleSegmentColor=Color.CYAN;
    
}
