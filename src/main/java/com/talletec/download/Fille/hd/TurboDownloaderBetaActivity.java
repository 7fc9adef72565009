/*
 * Main download screen built on DownloadActivity. onCreate adjusts the window, registers the
 * activity and configures the app. It shows one-time instructions and may prefill the URL field.
 * Interstitial ads work in two steps through static state shared by all instances: openFile calls
 * showAdIfDue, which loads an ad and marks it pending, and the next onResume displays it and
 * clears the flag. Incoming messages of type 7 open an HTML dialog, and type 10 may show a
 * settings hint. Back opens an exit dialog instead of closing the screen directly.
 */
package com.talletec.download.Fille.hd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.soltevo.android.base.AdsHelper;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.config.AppConfig;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.ui.DownloadActivity;
import com.soltevo.android.tdbeta.config.TDBConfigurator;
import com.soltevo.android.tdbeta.config.TDBSettingsManagerActivity;

public class TurboDownloaderBetaActivity extends com.soltevo.android.td.ui.DownloadActivity {
	/**
	 * Static, so it survives recreation of the activity. It is set when an interstitial is loaded
	 * and cleared once it is displayed on resume.
	 */
	private static boolean interstitialPending = false;
    /**
     * Counts showAdIfDue calls for the life of the process and is never reset here.
     */
    private static int adCounter = 0;
    
    @Override
    public void registerActivity() {
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content view is set, so these window changes
        // run ahead of super.onCreate.
        if (!AppConfig.showTitleBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (AppConfig.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Sets activity first, because TDBConfigurator.setUp and the preference calls below take
        // it as their argument.
        registerActivity();
        showSettings = true;
        TDBConfigurator.setUp(activity);
        // showInstructions runs only while the _HELP preference is set; that preference is disabled
        // right after.
        if (UiHelper.getBooleanPref(activity, AppConfig.tempDir + "_HELP")) {
            showInstructions();
            UiHelper.disablePreference(activity, AppConfig.tempDir + "_HELP");
        }
        super.onCreate(savedInstanceState);
        // Prefills the URL field only when debugging is enabled and the default label is neither
        // null nor empty.
        if (DownloadDefaults.debugEnabled && DownloadDefaults.defaultLabelText != null && !DownloadDefaults.defaultLabelText.equals("")) {
            urlText.setText(DownloadDefaults.defaultLabelText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Displays an interstitial that showAdIfDue loaded earlier, for example when the user
        // comes back after a file was opened.
        showLoadedInterstitial();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
	}

    @Override
    public void onReady() {
        // The banner is centered at the bottom of mainLayout with the configured size. Both the
        // banner and initialized are set only when debugMode is on.
        if (AppConfig.debugMode) {
            bannerView = AdsHelper.createBanner(this, 2, false);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    AppConfig.adWidth, AppConfig.adHeight);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, mainLayout.getId());
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mainLayout.getId());
            mainLayout.addView(bannerView, adParams);
            initialized = true;
        }
    }

    @Override
    public Intent createSettingsIntent(){
        return new Intent(getBaseContext(), TDBSettingsManagerActivity.class);
    }

    @Override
    public void handleBundle(Bundle extras){
        // Forwards the extras only when they carry EXTRA_TEXT. Extras must be non-null, or
        // getString throws.
        if(extras.getString(Intent.EXTRA_TEXT) != null){
            super.handleBundle(extras);
        }
    }
    
    @Override
    public void handleUri(Uri uri){
        if(uri != null){
            super.handleUri(uri);
        }
    }
    
    @Override
    public void handleMessage(Message msg){
        Bundle data = msg.getData();
        Integer messageType = (Integer) data.get("message_type");
        // A missing message_type does nothing. Both type checks run independently, and a
        // non-Integer value makes the cast throw.
        if (messageType!=null && messageType.intValue()==7){
            String title = (String) data.get("title");
            String body = (String) data.get("body");
            UiHelper.showHtmlMessageDialog(title, body, activity, eulaPrefKey, getClass().getPackage().getName(), uiHandler);
        }
        // The settings hint appears only when downloads are set to a single chunk.
        if (messageType!=null && messageType.intValue()==10 && SettingsActivity.getNumChunks(activity) == 1){
            UiHelper.showTopShortToast(activity, activity.getResources().getString(R.string.seeSettings));
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is told whether currentDownload is still active, so it can warn about
        // cancelling it.
        new ConnectionHelper().showExitDialog(activity, false, "Cancel Download and Exit?", ConnectionHelper.isDownloadActive(currentDownload));
    }

    @Override
    public void openFile() {
    	super.openFile();
        // Every opened file counts toward the interstitial interval.
        showAdIfDue(activity);
    }

    // -------------- helpers
    private void showLoadedInterstitial() {
        // When ads are off, the pending flag is left set until they are enabled again.
        if (AppConfig.debugMode && DownloadDefaults.enableInterstitials) {
            if (interstitialPending) {
                AdsHelper.displayInterstitial(this);
                interstitialPending = false;
            }
        }
    }

    // Loads an interstitial ad on every adInterval-th call, unless one is already pending
    public static void showAdIfDue(Activity activity) {
        // Counts every call, even with ads off. With adInterval 3, calls 3, 6, 9 qualify. A
        // qualifying call while an ad is pending is skipped, not deferred. adInterval must be
        // non-zero once the earlier checks pass, or the modulo throws.
        adCounter++;
        if (AppConfig.debugMode && DownloadDefaults.enableInterstitials && !interstitialPending && adCounter % AppConfig.adInterval == 0) {
            AdsHelper.loadInterstitial(activity);
            // This flag is cleared only in showLoadedInterstitial, so no further ad loads until a
            // pending one has been displayed on resume.
            interstitialPending = true;
                        
        }
    }


}
