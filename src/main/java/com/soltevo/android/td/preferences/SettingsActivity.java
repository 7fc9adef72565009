/*
 * Shows the settings screen and also serves as the static accessor other classes use to read
 * stored preferences. onCreate takes the preference XML id from the launch extras or saved state
 * and fills the shared static prefs with the default SharedPreferences. It then wires the folder
 * and chunk-count click listeners, captures each list's XML summary, and rewrites every summary as
 * the current value followed by that captured text. Most static getters read the static prefs
 * field without a null check, so they need onCreate or a self-initializing getter to have run
 * first. A few getters instead fetch the default SharedPreferences on each call.
 */
package com.soltevo.android.td.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.resources2.PreferenceIds;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.ui.HistoryFragment;
import com.soltevo.android.td.ui.QueueFragment;

/**
 * The class's own onSharedPreferenceChanged is empty; onResume registers prefsChangeListener, not
 * this activity, so change handling lives in SettingsChangeListener.
 */
public class SettingsActivity extends  PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These hold the summaries as written in the XML, captured once in onCreate before
     * updateSummaries replaces them. Each rebuilt summary appends the captured text after a
     * newline, so repeated updates do not stack values.
     */
    private CharSequence numChunksSummary;
    private CharSequence numDownSummary;
    /**
     * Set to this at the start of onCreate. updateSummaries resolves resources through it and
     * SettingsChangeListener passes it as the context, so both rely on onCreate having run.
     */
    public Activity activity;
    /**
     * One SharedPreferences shared by every instance and every static accessor. It is assigned
     * only from PreferenceManager.getDefaultSharedPreferences and is never cleared.
     */
    public static SharedPreferences prefs;

    /**
     * Preference XML id taken from the launch extras or saved state. Bundle.getInt gives 0 when
     * the key is absent, and that 0 is what onPrefsXmlLoaded then receives.
     */
    private int xmlResId;

    /**
     * Created per activity instance and holds a reference back to it; it is registered only
     * between onResume and onPause.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SettingsChangeListener(this);

    /**
     * Registers only when prefs is set, which onCreate guarantees before the first resume.
     * updateSummaries then picks up any value that changed while the screen was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(prefs!=null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
        }
        updateSummaries();
    }

    /**
     * Unregistering pairs with onResume, so prefs does not keep calling into, or holding, this
     * activity once it leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(prefs!=null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
        }
        updateSummaries();
    }

    /**
     * Returns true when wifiOnPref was never stored. Like most getters here, it reads the static
     * prefs, which must already be set.
     */
    public  static boolean isWifiOnly(Context context) {

        return prefs.getBoolean("wifiOnPref", true);
    }
    private CharSequence bufferSizeSummary;
    private CharSequence autoRetryTrialsSummary;
    private CharSequence connTimeoutSummary;
    private CharSequence prioSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        activity= this;
        super.onCreate(savedInstanceState);

        // An empty Intent, so the caller receives settingsResult with no extras.
        Intent intent = new Intent();

        Bundle extras= getIntent().getExtras();
        // Launch extras take priority. Saved state is consulted only when the intent carries no
        // extras at all, even if those extras lack xml_res.
        if(extras!=null) {
            xmlResId= extras.getInt("xml_res");
        }
        else
        {
            if(savedInstanceState!=null)
            {
                xmlResId= savedInstanceState.getInt("xml_res");

            }
        }
        // Set up front, so this result code is what the caller receives however the screen is
        // closed.
        setResult(ResultCodes.settingsResult, intent);
        // On the very first launch this hook runs before prefs is assigned below; the base version
        // loads nothing.
        onPrefsXmlLoaded(xmlResId);
        if(DownloadDefaults.debugEnabled) {
            addDebugPreferences();
        }

        // Only the first instance fills the static field; later instances and getters reuse it.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }

        HistoryFragment.needsRefresh= true;
        QueueFragment.updatePending= true;

        // Subclass hook that runs once prefs is set but before the listeners and summaries below
        // are prepared.
        onPreferencesReady();

        Preference dirPref = findPreference("showDownloadDir");
        if(dirPref!=null)
        {
            String selectDir = getLastDir(this);
            // A content: value is a tree URI; it is converted to a readable path for the summary.
            // If the conversion throws, the raw URI string is shown instead by the summary set
            // just below.
            if (selectDir.startsWith("content:") ) {
                try {
                    DocumentFile file = DocumentFile.fromTreeUri(this, Uri.parse(selectDir));
                    selectDir = FileUtils.getDocumentPath(file);
                    dirPref.setSummary(selectDir);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dirPref.setSummary(selectDir);



            dirPref.setOnPreferenceClickListener(new DownloadDirClickListener(this));
        }
        ListPreference thisPref = (ListPreference) findPreference("numChunkPref");


        if(thisPref!=null) {
            thisPref.setOnPreferenceClickListener(new NumChunksClickListener(this));

            CharSequence []entries = thisPref.getEntries();

            int cpus = Runtime.getRuntime().availableProcessors();
            int maxConnections= Math.min(2+cpus, DownloadDefaults.maxThreads);


            // Captured before updateSummaries overwrites it, so the XML description survives as
            // the summary's second line.
            numChunksSummary = thisPref.getSummary();
        }

        thisPref = (ListPreference) findPreference("bufferSizePref");
        if(thisPref!=null) {

            CharSequence [] entries = thisPref.getEntries();
            if(DownloadDefaults.recommendedBufferFlag) {
                entries[6] = entries[6] + " (Recommended)";
            }
            thisPref.setEntries(entries);
            bufferSizeSummary= thisPref.getSummary();
        }

        thisPref = (ListPreference) findPreference("numDownPref");
        if(thisPref!=null) {

            CharSequence [] entries = thisPref.getEntries();
            numDownSummary= thisPref.getSummary();
        }

        thisPref = (ListPreference) findPreference("autoRetryTrialsPref");
        if(thisPref!=null) autoRetryTrialsSummary= thisPref.getSummary();

        thisPref = (ListPreference) findPreference("connTimeoutIntervalPref");
        if(thisPref!=null) connTimeoutSummary= thisPref.getSummary();

        thisPref = (ListPreference) findPreference("prioPref");
        if(thisPref!=null) prioSummary= thisPref.getSummary();

        // Runs once here so the screen opens showing current values instead of the XML text.
        updateSummaries();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // This result code is tested before any request code, so a result carrying 10001 takes
        // this branch whatever the request was. Here data is used without a null check.
        if(resultCode==10001) {
            String lastDir= getLastDir(this);
            Bundle extras = data.getExtras();
            if(extras == null) return;
            String currDir = extras.getString("currDir");
            // A blank or missing currDir leaves the stored folder and the summary as they were.
            if (currDir != null && !currDir.trim().equals("")) {
                setLastDir(this, currDir);
                Preference dirPref = findPreference("showDownloadDir");
                if(dirPref!=null)
                {
                    String selectDir = getLastDir(this);
                    if (selectDir.startsWith("content:") ) {
                        try {
                            DocumentFile file = DocumentFile.fromTreeUri(this, Uri.parse(selectDir));
                            selectDir = FileUtils.getDocumentPath(file);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    dirPref.setSummary(selectDir);

                }
            }
        }
        else
        if( requestCode == 10004 ){
            if(data != null) {
                Uri treeUri = data.getData();

                DocumentFile pickedDir = DocumentFile.fromTreeUri(this.activity, treeUri);

                String currDir = treeUri.toString();
                setLastDir(activity, currDir);

                // Keep read/write access to the picked folder across restarts
                int takeFlags = data.getFlags();
                // Only the read and write bits of the returned flags are kept, so the persisted
                // grant asks for no more than came with the result.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                this.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);


                    Preference dirPref = findPreference("showDownloadDir");
                    if(dirPref!=null)
                    {
                        String selectDir = getLastDir(this);
                        // The summary changes only when the content: URI converts to a path;
                        // otherwise it keeps its previous text.
                        if (selectDir.startsWith("content:") ) {
                            try {
                                DocumentFile file = DocumentFile.fromTreeUri(this, Uri.parse(selectDir));
                                selectDir = FileUtils.getDocumentPath(file);
                                dirPref.setSummary(selectDir);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
            }
        }

        // Runs after every result, including those neither branch handled.
        updateSummaries();
    }
    /**
     * Rebuilds each list summary from its stored value, skipping preferences that are not on the
     * screen, and appends the captured XML summary where one exists. For example, numChunkPref "4"
     * becomes "4 " plus the plural connection word, a newline, and the original summary, while "1"
     * takes the singular word.
     */
    public void updateSummaries()
    {

        Preference thisPref = findPreference("autoRetryIntervalPref");
        if(thisPref!=null) {
            // Passes a null context, which getAutoRetryInterval never reads; it parses
            // autoRetryIntervalPref, falling back to "5".
            String value= ""+getAutoRetryInterval(null);
            thisPref.setSummary( activity.getResources().getString(StringIds.AutoRetryEvery)+" "+value+" mins");
        }
        ListPreference listPref = (ListPreference) findPreference("numChunkPref");

        if(listPref!=null) {
            // The list needs a stored or XML-default value, because value.equals is called on it.
            String value= listPref.getValue();
            listPref.setSummary(
                            value
                            + (value.equals("1")?" "+activity.getResources().getString(StringIds.connectionSingular)
                                : " "+activity.getResources().getString(StringIds.connectionsPlural))
                            + "\n"+ numChunksSummary
            );
        }

        listPref = (ListPreference) findPreference("numDownPref");
        if(listPref!=null) {
            String value= listPref.getValue();
            listPref.setSummary(
                            value+" "+activity.getResources().getString(StringIds.Concurrent)
                            +( value.equals("1") ?" "+activity.getResources().getString(StringIds.DownloadNounSingular)
                               :" "+activity.getResources().getString(StringIds.DownloadsNounPlural)
                              )
                            + "\n" + numDownSummary
            );
        }


        listPref = (ListPreference) findPreference("bufferSizePref");
        if(listPref!=null) {
            String value= listPref.getValue();
            // "32768" gives "32768 Bytes"; only exactly "1" gets the singular.
            listPref.setSummary(value+(value.equals("1")?" Byte":" Bytes" ) + "\n"+ bufferSizeSummary);
        }

        listPref = (ListPreference) findPreference("autoRetryTrialsPref");
        if(listPref!=null) {

            String value= listPref.getValue();
            listPref.setSummary(value+(value.equals("1")?" "+activity.getResources().getString(StringIds.TrialSingular) : " "+activity.getResources().getString(StringIds.TrialsPlural)) + "\n" + autoRetryTrialsSummary);
        }
        listPref = (ListPreference) findPreference("completionPref");
        if(listPref!=null) {
          // Shows the entry label matching the stored value. If the value has no matching entry,
          // getEntry returns null and the summary is cleared.
          listPref.setSummary((String )listPref.getEntry());
        }
        listPref = (ListPreference) findPreference("speedPref");
        if(listPref!=null) {
            listPref.setSummary((String )listPref.getEntry());
        }
        listPref = (ListPreference) findPreference("exitPref");
        if(listPref!=null) {
            listPref.setSummary((String )listPref.getEntry());
        }

        listPref = (ListPreference) findPreference("overwritePref");
        if(listPref!=null) {
            listPref.setSummary((String )listPref.getEntry());
        }
        listPref = (ListPreference) findPreference("iconSizePref");
        if (listPref != null) {
            listPref.setSummary((String) listPref.getEntry());
        }
        listPref = (ListPreference) findPreference("thumbnailQualityPref");
        if(listPref!=null) {
            listPref.setSummary((String )listPref.getEntry());
        }
        listPref = (ListPreference) findPreference("prioPref");
        if(listPref!=null) {
            // Concatenating with "" turns a null entry into the text "null" rather than throwing.
            String value= ""+((String )listPref.getEntry());
            listPref.setSummary(value+"\n"+prioSummary);
        }

        listPref = (ListPreference) findPreference("modePref");
        if(listPref!=null) {
            listPref.setSummary((String )listPref.getEntry());
        }


    }
    /**
     * Empty hook for subclasses, called from onCreate after prefs is set.
     */
    public void onPreferencesReady() {

    }

    public static  boolean isMultiNotif(Context context) {

        return prefs.getBoolean("multiNotifPref", DownloadDefaults.multiNotifDefault);
    }

    /**
     * Parses the list value stored as a string; a non-numeric value throws NumberFormatException.
     */
    public static  int getPriority(Context context) {

        return Integer.parseInt(prefs.getString("prioPref", DownloadDefaults.defaultPrioValue));
    }


    public static  boolean isEnableCookies(Context context) {

        return prefs.getBoolean("enableCookiesPref", DownloadDefaults.enableCookies);
    }
    public static  boolean isHttpAuthEnabled(Context context) {

        return prefs.getBoolean("enableHTTPAuthPref", DownloadDefaults.enableHttpAuth);
    }

    public static  boolean isShowDownloadProgress(Context context) {

        return prefs.getBoolean("showDownloadProgressPref", DownloadDefaults.showProgressDefault);
    }
    /**
     * Defaults to a literal true rather than a DownloadDefaults field.
     */
    public static  boolean isForeground(Context context) {

        return prefs.getBoolean("foregroundPref", true);
    }

    public static  boolean isStopService(Context context) {

        return prefs.getBoolean("stopServicePref", DownloadDefaults.stopServiceOnIdle);

    }

    public static boolean isNotifEnabled(Context context) {

        return prefs.getBoolean("notifPref",true);
    }


    /**
     * These three event getters fall back to DownloadDefaults, while isNotifEnabled above and
     * isSoundNotif below use literals.
     */
    public static boolean isNotifStarted(Context context) {

        return prefs.getBoolean("notifStartedPref",DownloadDefaults.notifStartedDefault);
    }
    public static boolean isNotifCompleted(Context context) {

        return prefs.getBoolean("notifCompletedPref",DownloadDefaults.notifCompletedDefault);
    }
    public static boolean isNotifFailed(Context context) {

        return prefs.getBoolean("notifFailedPref",DownloadDefaults.notifFailedDefault);
    }

    public static  boolean isSoundNotif(Context context) {

        return prefs.getBoolean("soundNotifPref",false);
    }
    public static  boolean isVibrationNotif(Context context) {

        return prefs.getBoolean("vibrationNotifPref", DownloadDefaults.vibrationNotifDefault);
    }
    public static  boolean isLightsNotif(Context context) {

        return prefs.getBoolean("lightsNotifPref",DownloadDefaults.lightsNotifDefault);
    }
    /**
     * The default "32768" is 32 * 1024 bytes.
     */
    public static  int getBufferSizeBytes(Context context) {

        return Integer.parseInt(prefs.getString("bufferSizePref","32768"));
    }
    /**
     * Writes the count as a decimal string, e.g. 4 becomes "4", because numChunkPref is read back
     * with getString and parseInt. commit writes synchronously and returns only when the write is
     * done.
     */
    public static void setNumChunks(Context context, int numChunks)
    {
        SharedPreferences.Editor editor = prefs.edit();

        String numPref= new StringBuilder()
                .append(numChunks).toString();

        editor.putString("numChunkPref", numPref);
        editor.commit();
    }
    public static  int getNumChunks(Context context) {

        return Integer.parseInt(prefs.getString("numChunkPref", DownloadDefaults.defaultNumChunks));
    }
    public static int getNumDown(Context context) {

        return Integer.parseInt(prefs.getString("numDownPref",DownloadDefaults.defaultNumDown));
    }
    public static int getCompletionMode(Context context) {

        return Integer.parseInt(prefs.getString("completionPref","1"));
    }
    public static int getOverwriteMode(Context context) {

        return Integer.parseInt(prefs.getString("overwritePref", DownloadDefaults.overwriteModeDefault));
    }
    public static int getIconSize(Context context) {

        return Integer.parseInt(prefs.getString("iconSizePref", DownloadDefaults.defaultIconSize));
    }
    public static  int getSpeedMode(Context context) {

        return Integer.parseInt(prefs.getString("speedPref","1"));
    }
    public static boolean isEnableThumbnails(Context context) {

        return prefs.getBoolean("enableThumbnailsPref", DownloadDefaults.enableThumbnails);
    }
    public static boolean isEnableThumbnailsNotif(Context context) {

        return prefs.getBoolean("enableThumbnailsNotifPref", DownloadDefaults.enableThumbnailsNotif);
    }

    public static  int getMode(Context context) {

        return Integer.parseInt(prefs.getString("modePref","1"));
    }

    public static  int getThumbnailQuality(Context context) {

        return Integer.parseInt(prefs.getString("thumbnailQualityPref","1"));
    }

    /**
     * Stores either a file path or a content: tree URI string, so readers must handle both, as
     * onCreate and onActivityResult do by checking the prefix.
     */
    public static void setLastDir(Context context, String currDir) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastDir", currDir);
        editor.commit();

    }
    /**
     * Falls back to DownloadDefaults.defaultDownloadDir, which was fixed when that class loaded.
     */
    public static String getLastDir(Context context) {
       return prefs.getString("lastDir", DownloadDefaults.defaultDownloadDir);

    }

    /**
     * The default "30000" is a literal here, not DownloadDefaults.connTimeoutMs.
     */
    public static int getConnTimeout(Context context) {

        return Integer.parseInt(prefs.getString("connTimeoutIntervalPref","30000"));
    }
    /**
     * Both the key and its fallback come from DownloadDefaults, so changing connModeKey changes
     * which stored entry is read.
     */
    public static boolean getConnectionModeDefault(Context context) {

        return prefs.getBoolean(DownloadDefaults.connModeKey, DownloadDefaults.connModeDefaultValue);
    }

    /**
     * Receives xmlResId, which may be 0. With only this base version nothing is loaded, so the
     * findPreference lookups in onCreate return null unless debug preferences were added.
     */
    public void onPrefsXmlLoaded(int xmlResId) {

    }

    /**
     * Appends the debug screen to whatever is already loaded; onCreate calls it when
     * DownloadDefaults.debugEnabled is true.
     */
    public void addDebugPreferences()
    {
        addPreferencesFromResource(PreferenceIds.settings_debug);
    }

    public static boolean isScreenOn(Activity activity) {

        return prefs.getBoolean("screenOnPref", false);
    }
    public static boolean isPromptEnabled(Activity activity) {

        return prefs.getBoolean("promptPref", true);
    }
    /**
     * Defaults to "3", parsed to int.
     */
    public static int getExitMode(Activity activity) {

        return Integer.parseInt(prefs.getString("exitPref","3"));
    }
    public static  int getNotificationOpenMode(Context context) {

        return Integer.parseInt(prefs.getString("notificationOpenPref", DownloadDefaults.notificationOpenMode));
    }
    public static boolean isEnablePause(Activity activity) {

        return prefs.getBoolean("enablePausePref", DownloadDefaults.enablePauseDefault);
    }
    public static boolean isEnableFlashMsg(Context context) {

        return prefs.getBoolean("enableFlashMsgPref", DownloadDefaults.enableFlashMsg);
    }
    public static boolean isEnableTurboMode(Context context) {

        return prefs.getBoolean("enableTurboModePref", DownloadDefaults.enableTurboMode);
    }

    /**
     * Unlike most getters, it fills prefs from the given context when it is still null, so it also
     * works before the settings screen has ever opened.
     */
    public static boolean isAutoRetryOnInterval(Context context) {

        if(prefs==null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean("autoRetryOnIntervalPref", DownloadDefaults.autoRetryOnInterval);
    }
    /**
     * Parses to int and widens to long, giving 5 by default. The context is never read, which is
     * why updateSummaries can pass null.
     */
    public static long getAutoRetryInterval(Context context) {

        return Integer.parseInt(prefs.getString("autoRetryIntervalPref",DownloadDefaults.autoRetryInterval));
    }
    public static long getAutoRetryTrials(Context context) {

        return Integer.parseInt(prefs.getString("autoRetryTrialsPref",DownloadDefaults.autoRetryTrials));
    }

    public static  boolean isAutoRetryForceReconnectWifi(Context context) {

        if(prefs==null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean("autoRetryForceReconnectWifiPref", DownloadDefaults.autoRetryForceReconnectWifi);
    }
    public static  boolean isAutoRetryOnlyWifi(Context context) {

        if(prefs==null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean("autoRetryOnlyWifiPref", DownloadDefaults.autoRetryOnlyWifi);
    }



    /**
     * Empty: onResume registers prefsChangeListener instead of this activity.
     */
    @Override
    public  void onSharedPreferenceChanged(SharedPreferences prefs, String pref) {



    }

    /**
     * Initializes prefs from the context when needed, as isAutoRetryOnInterval does.
     */
    public static  boolean isShowSegmentsDetail(Context context) {
        if(prefs==null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean("showDownloaderSegmentsDetailPref", DownloadDefaults.showSegmentsDetail);
    }

public static  boolean isAutoRetryIncludePausedAndQueued(Context context) {

        if(prefs==null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean("autoRetryIncludePausedAndQueuedPref", DownloadDefaults.autoRetryIncludePausedAndQueuedDefault);
    }


    /**
     * Reads the default SharedPreferences on each call instead of the static prefs, so it needs
     * only a valid context; the getters down to isFirstNumChunks work the same way.
     */
    public static boolean isAlwaysResolveFileInfo(Context context) {
       return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alwaysResolveFileInfoPref", DownloadDefaults.alwaysResolveFileInfo);
    }
    public static boolean isPreallocateFileSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preallocateFileSizePref", DownloadDefaults.preallocateFileSize);
    }

    public static boolean isEnableOkHttpAltDownloads(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableOkHttpAltDownloadsPref", DownloadDefaults.enableOkHttpAltDownloads);
    }
    public static boolean isEnableOkHttpUploads(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableOkHttpUploadsPref", DownloadDefaults.enableOkHttpUploads);
    }
    public static boolean isEnableOkHttpOverrideBufferSize(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableOkHttpOverrideBufferSizePref", DownloadDefaults.enableOkHttpOverrideBufferSize);
    }

    public static int getOkHttpConnectionType(Context context) {

        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("enableOkHttpConnectionTypePref", DownloadDefaults.okHttpConnectionType));
    }

    public static boolean isEnableChunkSplitting(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableChunkSplitingPref", DownloadDefaults.enableChunkSplitting);
    }
    public static boolean isEnableKeepAlive(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableKeepAlivePref", DownloadDefaults.enableKeepAlive);
    }

    /**
     * isRated reads the default SharedPreferences, while setRated writes through the static prefs.
     * Every assignment of prefs uses the default SharedPreferences, so both touch the same store.
     */
    public static boolean isRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rated", DownloadDefaults.ratedDefault);
    }
    public static void setRated(Activity activity, boolean rated) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rated", rated);
        editor.commit();
    }

    /**
     * Returns true until setFirstNumChunks stores a value.
     */
    public static boolean isFirstNumChunks(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firstNumChunks", true);
    }
    public static void setFirstNumChunks(Activity activity, boolean firstSet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstNumChunks", firstSet);
        editor.commit();
    }

}
