/*
 * Runs the main download screen: it restores or creates the shown Download, wires the views and
 * click listeners, starts downloads through ConnectionHelper, and reports progress by posting
 * coded messages to uiHandler. The shown download is held in the static currentDownload, which
 * starts as the head of QueueHolder's list and is swapped for the queue's matching entry on each
 * progress poll. onCreate must inflate the layout before setupControls looks up views, and it
 * attaches the text watchers only after the restored values are written. While timerStopped is
 * false, a low-priority UITimer thread calls updateProgress over and over; onPause and stopped
 * states set the flag, and onResume or ensureTimerRunning start a new thread. URLs from intents
 * pass through handleUri or handleBundle, which warn, offer the paused download, or call
 * prepareNewDownload.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.res.Drawables;
import com.soltevo.android.resources2.Layouts;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.DownloadStatus;
import com.soltevo.android.td.preferences.RequestCodes;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.lib.SegmentedDownloadProgressBar;
import com.soltevo.android.td.lib.queue.QueueHolder;
import com.soltevo.android.base.BaseActivity;
import com.soltevo.android.base.ContentFile;
import com.soltevo.android.base.FileUtils;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.HelpDialogController;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.base.VersionNotice;

import java.io.File;

/**
 * Main download screen.
 */
public class DownloadActivity extends BaseActivity {

	Object lock = new Object();
	
	public String eulaPrefKey = "EULA_TDMLITE";
	/**
	 * Tag for the UiHelper logging calls in this class; onCreate appends ":onCreate()" to it for
	 * one of its messages.
	 */
	public String logTag =	"TDownloader";

    /**
     * onDestroy detaches this view's background drawable callback when the view and its background
     * are set.
     */
    public View bannerView = null;
	
	/**
	 * Newest progress polling thread. runTimerLoop exits once the running thread is no longer this
	 * one, so assigning a new thread retires the old loop.
	 */
	Thread uiTimer;

	protected String contentType;
    /**
     * Passed by openLinkFinder as both the subject and the text extra of its share intent.
     */
    String shareText = "";
	
	/**
	 * Makes the large-file toast in updateProgress appear once per run; startDownload resets it.
	 */
	private boolean largeFileNotified;

	/**
	 * Cleared by handleUri and handleBundle so a name resolved for an earlier URL is not reused.
	 */
	String resolvedFileName;
	/**
	 * URL waiting to become the next download; handleUri and handleBundle set it, and
	 * prepareNewDownload writes it into the URL field through setNewDownload.
	 */
	private String pendingUrl;

	public ImageButton settingsButton, downloadRightButton, downloadMiddleButton, browseButton;
    public TextView timeText, sizeText, speedText,segmentsMiddleText,  segmentsRightText, segmentsLabel, openLabel , urlText, debugText;
    public SegmentedDownloadProgressBar progressBar;
    public EditText localPathEdit;
    public	RelativeLayout mainLayout, bannerLayout;
    /**
     * Folder for new downloads, either a file system path or, after a folder tree pick, a content
     * URI string; it is reloaded from SettingsActivity.getLastDir in several places.
     */
    public String downloadDir;

    /**
     * Base file name from the launching bundle's "basename" extra, with '/' and ':' removed;
     * createDownload passes it to each new Download.
     */
    public String fileBaseName;


    /**
     * Created once by initHandler and handed to each Download and helper call, so their updates
     * reach this screen.
     */
    public Handler uiHandler;
    public int defaultSegments=3;


	/**
	 * Loop flag for runTimerLoop. It starts true, so onResume and ensureTimerRunning treat the
	 * timer as not running until startTimer clears it.
	 */
	boolean timerStopped=true;
	/**
	 * Set by startDownload and cleared by onResume after it has shown a completed or failed
	 * result, so that result is shown a single time after the user comes back to the screen.
	 */
	private boolean completeOnce=false;
	static public boolean initialized=false;
	/**
	 * Static, so it outlives this activity and a recreated instance picks up the same object;
	 * onCreate replaces it with the queue head when the queue has entries.
	 */
	static public Download currentDownload=null;//current operation state

	/* Broadcast receiver */	
	private BroadcastReceiver downloadReceiver = new DownloadStartedReceiver(this);


	
	/**
	 * Shows a single-page help dialog; ConnectionHelper.appendAppSuffix is applied to its text.
	 */
	public void showInstructions() {
        String[] messages = { " "+ ConnectionHelper.appendAppSuffix(this, AppConfig.appShortName +" is a Download Manager that works with your Android Web Browser " +
                "to download files faster. ")};
        (new HelpDialogController(this, messages, null, 0, false,"Instructions")).show();

    }

	// Menu actions
	
    @Override
	public void openHelp() {
		showInstructions();
	}

    /**
     * Empty hook; onCreate calls it right after the layout is set and before the views are looked
     * up.
     */
    @Override
    public void onReady() {
    }




    /**
     * Portrait shows the middle button and segment count, and landscape shows the right ones, the
     * same split findViews makes at start. Other orientation values leave visibility unchanged.
     * updateProgress then posts the current state again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            downloadMiddleButton.setVisibility(View.GONE);
            segmentsMiddleText.setVisibility(View.GONE);
            downloadRightButton.setVisibility(View.VISIBLE);
            segmentsRightText.setVisibility(View.VISIBLE);

        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            downloadMiddleButton.setVisibility(View.VISIBLE);
            segmentsMiddleText.setVisibility(View.VISIBLE);
            downloadRightButton.setVisibility(View.GONE);
            segmentsRightText.setVisibility(View.GONE);
        }
        updateProgress();
    }



    /**
     * Stores this instance in the inherited activity field, which the rest of the class uses as
     * its Context; onCreate calls it before anything else reads that field.
     */
    @Override
    public void registerActivity(){
        activity= this;
    }

    /* Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        /******************* Setup *******************/

        registerActivity();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerDownloadReceiver();

        // The persisted queue is loaded only while the static list is still null; later instances
        // reuse the list already in memory.
        if(QueueHolder.downloads==null) {
            QueueHolder.loadQueue(activity);

        }

        // The first queued entry becomes the shown download; with an empty queue, the static value
        // from before is kept.
        if(QueueHolder.downloads!=null && !QueueHolder.downloads.isEmpty())
        currentDownload=QueueHolder.downloads.get(0);




        // The handler must exist before the release notes call and before the restored download is
        // bound to it below.
        initHandler();
		// Show banners and dialogs, if configuration demands for it
		VersionNotice.showReleaseNotes(activity, uiHandler, true);


        // The layout must be inflated before setupControls calls findViews.
        setMainLayout();
        onReady();



        setupControls();

		if(currentDownload!=null){
            // Binds the restored download to this instance's context and handler, because a static
            // Download can still hold those of an activity that has been recreated.
            Download.appContext=activity;
			currentDownload.handler=this.uiHandler;
			// A download restored from the store after a restart has no sourceUrl; its urlPath is shown.
			urlText.setText(currentDownload.sourceUrl != null ? currentDownload.sourceUrl : currentDownload.urlPath);
            // The folder falls back first to the last chosen folder and then to "downloads" under
            // external storage, so localDir is not null after these two steps.
            if(currentDownload.localDir==null)
                currentDownload.localDir= SettingsActivity.getLastDir(activity);

			if(currentDownload.localDir==null)
                currentDownload.localDir=Environment.getExternalStorageDirectory().getPath()+"/downloads";
            String localDir=currentDownload.localDir;

            if(currentDownload.localDir!=null && currentDownload.fileName!=null && !currentDownload.fileName.equals("")){
                String newPath=localDir;
                if(!newPath.endsWith("/")){
                    newPath+="/";
                }
                newPath+=currentDownload.fileName;
            }

        }

        // A running download locks the inputs and disables Open. A completed one with a non-empty
        // queue unlocks them and enables Open. Any other state unlocks them with Open disabled.
        if(currentDownload!=null &&currentDownload.status==DownloadStatus.DOWNLOAD_RUNNING) {
            lockUi();
            disableOpen();
        }
		else if(currentDownload!=null &&currentDownload.status==DownloadStatus.DOWNLOAD_COMPLETED&& QueueHolder.downloads!=null &&QueueHolder.downloads.size()>0){

            unlockUi();
            enableOpen();
		}
        else {
            unlockUi();
            disableOpen();
        }


        // Initialize download folder
        downloadDir=SettingsActivity.getLastDir(activity);


        UiHelper.logDebug(logTag + ":onCreate()","TDLibSettings.getLastDir" + downloadDir);
        localPathEdit.setText(fileBaseName);
        // The field watchers are attached only now, so restoring the queued download's URL and
        // name above does not replace that download with a new one.
        urlText.addTextChangedListener(new DownloadUrlWatcher(this));
        localPathEdit.addTextChangedListener(new LocalPathWatcher(this));

        /******************* Launching intent *******************/
        Uri uri = getIntent().getData();
        Bundle bundle=getIntent().getExtras();
        // A data URI takes priority over extras; only one of handleUri or handleBundle runs.
        if(uri!=null || bundle!=null) {
            if(uri!=null)handleUri(uri);
            else if(bundle!=null)handleBundle(bundle);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        UiHelper.logDebug(logTag , "On Resume Called");

        UiHelper.logDebug(logTag , "On Resume Called, CompleteOnce=" + completeOnce);


        // Only a running download with no active timer reaches startTimer. Examples: RUNNING with
        // the timer stopped starts polling; PAUSED unlocks the inputs; COMPLETED with completeOnce
        // true calls updateProgress once and clears the flag.
        if((uiTimer!=null && !timerStopped) || currentDownload==null || currentDownload.status!=DownloadStatus.DOWNLOAD_RUNNING) {

            if(currentDownload!=null &&
                    (currentDownload.status==DownloadStatus.DOWNLOAD_COMPLETED ||
                            currentDownload.status==DownloadStatus.DOWNLOAD_FAILED) && completeOnce) {
                UiHelper.logDebug("onResume", "Update Notif");
                updateProgress();
                completeOnce=false;
                UiHelper.logDebug(logTag , "On Resume Called, Set CompleteOnce=" + completeOnce);
            }
            else {
                UiHelper.logDebug("onResume", "Unlock UI");
                unlockUi();
            }
        }
        else {
            UiHelper.logDebug("onResume", "Time Listener starting");
            startTimer();
        }
        // Any completed download gets Open enabled and its bar marked complete, whichever branch
        // ran above.
        if (currentDownload!=null && currentDownload.status==DownloadStatus.DOWNLOAD_COMPLETED ) {
            enableOpen();
            if(progressBar!=null){

                progressBar.markComplete();
            }
        }


        if(currentDownload!=null &&
                (currentDownload.status==DownloadStatus.DOWNLOAD_COMPLETED ||
                        currentDownload.status==DownloadStatus.DOWNLOAD_FAILED ||
                currentDownload.status==DownloadStatus.DOWNLOAD_CANCELED ||
                        currentDownload.status==DownloadStatus.DOWNLOAD_PAUSED)){
            // A completed, failed, canceled or paused state clears the QueueHolder busy flag.
            QueueHolder.setBusy(false);
        }

	}

	/**
	 * Called from the UITimer thread as well as from the UI thread. It reports state by posting
	 * coded messages to uiHandler rather than by setting views itself.
	 */
	private void updateProgress() {
		if(currentDownload==null){
			UiHelper.logDebug(logTag, "No download found");
			return;
		}

		// Takes the queue's entry for the same download when one exists, so the screen follows the
		// queued object; without a match, the current object is kept.
		Download d=QueueHolder.findMatching(currentDownload);
		if(d!=null)currentDownload=d;

		if(currentDownload==null){
			UiHelper.logDebug(logTag, "No enqueued download found");
			return;
		}

		// Inform user of large files
		if(currentDownload.largeFile && !largeFileNotified) {
			UiHelper.showCenterLongToast(activity, getResources().getString(StringIds.largeFileDetected));
			largeFileNotified = true;
		}
		

		
		// Speed and size text are sent together in one message, and only once speedText has been
		// set.
		if(currentDownload!=null &&currentDownload.speedText!=null)
			UiHelper.sendBundleMessage(uiHandler, 1006,new String[]{"speed","sizeProgress"},
					new String[]{currentDownload.speedText,currentDownload.progressText});
		
	
		// The percentage is not posted while the status is RESUMED.
		if(currentDownload!=null && currentDownload.status!= DownloadStatus.DOWNLOAD_RESUMED)
		UiHelper.sendIntMessage(uiHandler, 1000, "progress", currentDownload.progressPercent);
		
		// Completed, failed, paused and canceled states each post their own message code and stop
		// polling; other states keep the timer running.
		if(currentDownload!=null){
			if (currentDownload.status== DownloadStatus.DOWNLOAD_COMPLETED)
            {
			
				UiHelper.logDebug(logTag, "Download complete");
			
				UiHelper.sendStringMessage(uiHandler, 1001, "quantity", currentDownload.elapsedText);

				stopTimer();
				
			}
			
			else if (currentDownload.status==DownloadStatus.DOWNLOAD_FAILED) {
              
				UiHelper.sendStringMessage(uiHandler, 1011, "errStr", currentDownload.errorMessage);
				
				stopTimer();

			}
			
			else if (currentDownload.status==DownloadStatus.DOWNLOAD_PAUSED) {
                
				UiHelper.sendMessage(uiHandler, 1024);
				
				stopTimer();
			
			} 
			else if(currentDownload.status==DownloadStatus.DOWNLOAD_CANCELED) {
				UiHelper.sendMessage(uiHandler, 1023);
				
				stopTimer();

			} 
		}
	}
	

	
	/**
	 * Only sets the flag. The thread ends at its next loop check, at most one refresh interval
	 * later.
	 */
	public void stopTimer(){
		timerStopped=true;
	}

	/**
	 * Runs on the UITimer thread. It polls updateProgress once every
	 * DownloadDefaults.refreshIntervalMs until timerStopped is set or a newer timer thread has
	 * taken over. An interrupt is only logged and does not end the loop.
	 */
	public void runTimerLoop() {
		while (!timerStopped && Thread.currentThread() == uiTimer) {
			updateProgress();
			try {
				Thread.sleep(DownloadDefaults.refreshIntervalMs);
			} catch (InterruptedException e) {
				UiHelper.logError(logTag, e.getMessage());
			}

		}
		UiHelper.logDebug(logTag ,"Time listener stopped");
	}

	/**
	 * Clears the flag before the thread starts, so its loop condition holds on the first check.
	 * Minimum priority keeps polling from competing with the UI thread.
	 */
	public void startTimer(){
		timerStopped=false;
		uiTimer = new Thread(new ProgressTimerRunnable(this));
		uiTimer.setPriority(Thread.MIN_PRIORITY);
		uiTimer.setName("UITimer");
		uiTimer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stop the progress timer while paused.
		stopTimer();

	}


    /**
     * Detaches each view's background drawable callback so the drawables no longer point back at
     * their views. The null checks let it run even if findViews never did.
     */
    public void clearBackgrounds() {
        if(progressBar!=null&&progressBar.getBackground()!=null) progressBar.getBackground().setCallback(null);
        if(sizeText!=null&&sizeText.getBackground()!=null) sizeText.getBackground().setCallback(null);
        if(downloadRightButton!=null&&downloadRightButton.getBackground()!=null) downloadRightButton.getBackground().setCallback(null);
        if(downloadMiddleButton!=null&&downloadMiddleButton.getBackground()!=null) downloadMiddleButton.getBackground().setCallback(null);
        if(settingsButton!=null&&settingsButton.getBackground()!=null) settingsButton.getBackground().setCallback(null);
        if(openLabel!=null&&openLabel.getBackground()!=null) openLabel.getBackground().setCallback(null);
        if(bannerLayout!=null&&bannerLayout.getBackground()!=null) bannerLayout.getBackground().setCallback(null);
        if(mainLayout!=null&&mainLayout.getBackground()!=null) mainLayout.getBackground().setCallback(null);
    }

    /**
     * Item ids are the MenuAction ordinals used in onPrepareOptionsMenu. The base class still sees
     * every item, and true is returned whatever was selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MenuAction.UPGRADE.ordinal()) {
            openUpgrade();
        }
        else if (item.getItemId() == MenuAction.CHECK_MD5_HASH.ordinal()) {
            checkMd5Hash();
        }
        else if (item.getItemId() == MenuAction.ADD_WEBPAGE.ordinal()) {
            openLinkFinder();
        }

        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Sends shareText to the link finder activity as a plain-text share, with searchNow set to
     * false.
     */
    private  void openLinkFinder() {
        Intent linkFinderIntent = createLinkFinderIntent();
        linkFinderIntent.setAction(Intent.ACTION_SEND);
        linkFinderIntent.setType("text/plain");
        linkFinderIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareText);
        linkFinderIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        linkFinderIntent.putExtra("searchNow", false);
        activity.startActivity(linkFinderIntent);
    }

    public Intent createLinkFinderIntent() {
        return  new Intent(activity.getBaseContext(), DownloadDefaults.linkFinderClass);
    }


    /**
     * Results come back through uiHandler; onPrepareOptionsMenu adds this item only for a
     * completed download.
     */
    private void checkMd5Hash() {
        ConnectionHelper.calculateMd5Hash(currentDownload,activity,uiHandler);
    }


    /**
     * A new URI or share clears the current download unless it is running, paused or failed. Those
     * three states stay, so handleUri or handleBundle can warn or offer the paused download; for
     * example, a COMPLETED download is dropped and the new URL becomes a fresh download.
     */
    @Override
	public void onNewIntent(Intent intent) {
		UiHelper.logDebug(logTag, "onNewIntent");

		Uri uri = intent.getData();
		Bundle bundle=intent.getExtras();
        if(uri!=null || bundle!=null) {
            if ((uri != null || bundle != null) && currentDownload != null &&
                    currentDownload.status!=DownloadStatus.DOWNLOAD_RUNNING&&
                    currentDownload.status!=DownloadStatus.DOWNLOAD_PAUSED&&
                    currentDownload.status!=DownloadStatus.DOWNLOAD_FAILED)
                currentDownload = null;

            if (uri != null) handleUri(uri);
            else if (bundle != null) handleBundle(bundle);
        }

	}



	@Override
	public void onDestroy() {
		UiHelper.logDebug(logTag, "onDestroy()");
		if(bannerView!=null && bannerView.getBackground()!=null ){
				UiHelper.logDebug(logTag, "Release AdView");
					bannerView.getBackground().setCallback(null);


		}

        // Drawable callbacks are released before the receiver registered in onCreate is
        // unregistered.
        clearBackgrounds();
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}
	


    /**
     * Inflates the screen layout; it must run before findViews.
     */
    public void setMainLayout(){
		setContentView(Layouts.main_downloader_ads);
        UiHelper.logDebug("Layout", "Setting layout");
		mainLayout=(RelativeLayout)findViewById(ViewIds.main_layout);
    }


    /**
	 * Create a new download
	 */

	public void createDownload() {
		// Builds a PENDING Download from downloadDir, fileBaseName, the configured chunk count and
		// the current URL field text. The URL field therefore has to be written first, as
		// prepareNewDownload does through setNewDownload.
		currentDownload = new Download(activity.getApplicationContext(), downloadDir, fileBaseName,
				SettingsActivity.getNumChunks(activity),""+ urlText.getText(), DownloadStatus.DOWNLOAD_PENDING, null, -1, 0L, 0, false, DownloadDefaults.persistMainScreenDownloads, "","D");
        currentDownload.handler =uiHandler;
	}
	
	/**
	 * The file name check runs only when automatic file info resolution is on, unlike the
	 * content check that startContentCheck always starts.
	 */
	private void startDispositionCheck() {//only when auto resolve on
		if(SettingsActivity.isAlwaysResolveFileInfo(this)){
			Thread t=new Thread(new FetchFileNameRunnable(this));
			t.setName("checkContentDisposition");
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}
	
	
	/**
	 * Setting the URL field also fires the DownloadUrlWatcher that onCreate attaches. A chunk
	 * count of 1 shows a toast pointing the user to the settings.
	 */
	public void setNewDownload(String url){

		UiHelper.logDebug("************** setNewDownload",url);
		if(SettingsActivity.getNumChunks(activity)==1){
			UiHelper.showTopShortToast(activity, activity.getResources().getString(StringIds.seeSettings));	
		}

		downloadDir = SettingsActivity.getLastDir(this);

		urlText.setText(url);
	}

	public void requestWritePermission() {

        ConnectionHelper.requestWritePermission(this);
}

	
	/**
	 * Two kinds of result change the download folder: result code 10001 carries a chosen path in
	 * the currDir extra, and request 10004 returns a document tree URI. In every case the progress
	 * bar is redrawn at the end.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode ==10001) {
			Bundle extras = data.getExtras();
			if(extras==null)return;
			String currDir=extras.getString("currDir");
			// Process folder request
			if(currDir!=null && !currDir.trim().equals("")) {
				if (fileBaseName == null) fileBaseName = "";// prevent null
				if ((fileBaseName == null || fileBaseName.equals("")) && currentDownload != null)
					fileBaseName = currentDownload.displayName;
				if (fileBaseName != null && currentDownload != null)
					currentDownload.fileName = fileBaseName;
				if (currentDownload != null && currentDownload.fileName == null)
					currentDownload.fileName = "";

				if(currentDownload!=null) {
					currentDownload.localDir = currDir;
					localPathEdit.setText(currentDownload.fileName);
				}

				downloadDir=currDir;
				// Saved so later sessions and checkStorageAndStart start from this folder.
				SettingsActivity.setLastDir(this, currDir);
			}
		}
        else if(requestCode==10004 && data!=null)
        {
				Uri treeUri = data.getData();

				DocumentFile.fromTreeUri(activity, treeUri);

				// The tree URI string is stored as the folder. checkStorageAndStart skips its file
				// system checks for paths that begin with "content".
				String downloadDir=treeUri.toString();
				SettingsActivity.setLastDir(activity, treeUri.toString());
				// Only the read and write grant bits of the returned flags are kept;
				// takePersistableUriPermission accepts only these, and persisting them keeps
				// access to the tree across restarts.
				int takeFlags = data.getFlags();
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

               if(currentDownload!=null) currentDownload.localDir = downloadDir;
                this.downloadDir=downloadDir;
        }
		updateProgressBar();
	}

	/**
	 * Per-segment drawing is used only when saved chunks exist, segment logging is on and the
	 * user's detail setting is set. Otherwise the bar is made visible and drawn plainly, except
	 * while a running download is still connecting or waiting for data.
	 */
	final void updateProgressBar(){
		if(currentDownload!=null &&currentDownload.savedChunks!=null &&DownloadDefaults.enableSegmentLog && SettingsActivity.isShowSegmentsDetail(activity))
			ConnectionHelper.updateProgressBar(currentDownload,progressBar, speedText,true);
		else if(currentDownload!=null) {

			progressBar.setVisibility(View.VISIBLE);
			if(!((currentDownload.status==DownloadStatus.DOWNLOAD_RUNNING )&&
					(currentDownload.connecting|| currentDownload.waitingForData)) )
			ConnectionHelper.updateProgressBar(currentDownload,progressBar, speedText,false);

		}
	}







    /**
     * The menu is rebuilt on every opening: checksum only for a completed download when hash
     * checks are on, then the link finder when enabled, then the base class items. The rate item
     * is removed when rateDialogShown is set or isRated returns false.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();

		if(DownloadDefaults.enableHashCheck && currentDownload!=null && currentDownload.status== DownloadStatus.DOWNLOAD_COMPLETED)
		menu.add(Menu.NONE, MenuAction.CHECK_MD5_HASH.ordinal(), Menu.NONE,
				activity.getResources().getString(StringIds.checksum)).setIcon(android.R.drawable.ic_menu_compass);

		if( DownloadDefaults.enableLinkFinder){

				menu.add(Menu.NONE, MenuAction.ADD_WEBPAGE.ordinal(), Menu.NONE,
						activity.getResources().getString(StringIds.getFilesFromWebPage)).setIcon(android.R.drawable.ic_menu_search);

		}

        super.onPrepareOptionsMenu(menu);
        if (AppConfig.rateDialogShown || !SettingsActivity.isRated(activity)) menu.removeItem(MenuAction.RATE_APP.ordinal());
        return true;
    }

	 /**
	  * Needs mounted external storage, a last chosen folder and a non-null currentDownload, whose
	  * localDir is overwritten with that folder. A missing plain directory is created; folder URIs
	  * starting with "content" skip those checks.
	  */
	 public void checkStorageAndStart() {
         String state= Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(state)){
			UiHelper.showTopLongToastCopy(getApplicationContext(), activity.getResources().getString(StringIds.sd_card_not_mounted));
			
		}
		else {

            currentDownload.localDir= SettingsActivity.getLastDir(activity);
            this.downloadDir =currentDownload.localDir;

			if (downloadDir == null) {				
				UiHelper.showTopLongToastCopy(getApplicationContext(), activity.getResources().getString(StringIds.chooseDownloadFolder));

			}

			
			else {
                File dir = new File(downloadDir);

                if(!dir.getPath().startsWith("content")) {

                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            String message = activity.getResources().getString(StringIds.errorCouldNotCreateDir) + ": " + this.downloadDir + "\n " + activity.getResources().getString(StringIds.pleaseMakeSureDirIsWritable);
                            UiHelper.logError(logTag, message);
                            UiHelper.showTopLongToastCopy(getApplicationContext(), message);
                            return;
                        } else {
                            try {
                                // File.setWritable does not exist on very old runtimes; the catch
                                // ignores that case.
                                dir.setWritable(true);
                            } catch (NoSuchMethodError e) {
                            }

                        }
                    }

                    // An existing path that is a file rather than a folder is rejected.
                    if (!dir.isDirectory()) {
                        UiHelper.showTopLongToastCopy(getApplicationContext(), getResources().getString(StringIds.downloadDirNotWriteable));
                        return;

                    }
                }
				// Target file exists
				ContentFile f = new ContentFile(currentDownload.getFilePath(), this, false);
				// Mode 4 always asks for a new name, and mode 1 asks only if the file exists. Mode 3
				// tries a unique name, shown in the file name field, and falls back to the dialog.
				// Any other mode starts at once, even over an existing file.
				int overwriteMode = SettingsActivity.getOverwriteMode(activity);
				boolean exists = f.exists();
				if (exists && overwriteMode == 3 && ConnectionHelper.resolveUniqueFileName(currentDownload, null)) {
					localPathEdit.setText(currentDownload.fileName);
					startDownload(false);
				}
				else if ((exists && (overwriteMode == 1 || overwriteMode == 3)) || overwriteMode == 4) {
					showRenameDialog(currentDownload, activity,null,false,true,uiHandler,false);
				}
				else startDownload(false);
			}
		}
	    
	}


	/**
	 * The toast shows contentLength and the time between startTime and endTime. The inputs are
	 * then unlocked and the labels filled from the download's own progress and elapsed text.
	 */
	public void showCompletion(String completionMessage) {
		// Display Completed
		String completeMess = "";
		String size = FormatUtils.
				formatSize(currentDownload.contentLength);
		String timeStr = "";
		long elapsed = currentDownload.endTime - currentDownload.startTime;
		timeStr = "" + FormatUtils.formatDuration(elapsed,1.0);

		completeMess = size + " "+ getApplicationContext().getResources().getString(StringIds.transferedIn) + " " + timeStr;

		UiHelper.showBottomShortToast(getApplicationContext(), completeMess);

		enableOpen();
		unlockUi();
		progressBar.markComplete();
		sizeText.setText(currentDownload.progressText);
		timeText.setText(getResources().getString(StringIds.Time)+": "+currentDownload.elapsedText);
		speedText.setText(getResources().getString(
				StringIds.Complete));
	}

	
	/**
	 * Shows the download's errorMessage, or an empty string when it is null, with the app version
	 * appended, then unlocks the inputs.
	 */
	public void showFailure() {	
		 String[] messages = {ConnectionHelper.appendAppVersion(activity,(currentDownload.errorMessage==null?"":currentDownload.errorMessage))};
        Integer [] drawables={Drawables.tdownloader};
		 (new HelpDialogController(this, messages, drawables, 0, false,activity.getResources().getString(StringIds.DownloadFailed))).show();
		unlockUi();
		
		speedText.setText("Failed");
	}
	
	/**
	 * Same toast, unlock and label-clearing sequence as showPaused, with the canceled texts.
	 */
	public void showCanceled() {
        UiHelper.showBottomShortToast(activity.getApplicationContext(), activity.getResources().getString(StringIds.downloadCanceled));

        unlockUi();
		if(sizeText!=null)
			sizeText.setText("");
		if(timeText!=null)
			timeText.setText("");
		if(progressBar!=null){
			speedText.setText("Canceled");
			progressBar.invalidate();
		}
	}
	
	
	public void showPaused() {
        UiHelper.showBottomShortToast(activity.getApplicationContext(), activity.getResources().getString(StringIds.downloadPaused));

		unlockUi();
		if(sizeText!=null)
			sizeText.setText("");
		if(timeText!=null)
			timeText.setText("");
		if(progressBar!=null){
			speedText.setText("Paused");
			progressBar.invalidate();
		}
	}
	
	/**
	 * Shows statusText in speedText, and the download's debugLog below it when debugging is
	 * enabled. Nothing changes before progressBar has been found.
	 */
	public void setStatus(String statusText) {

		
		if(progressBar!=null){
			speedText.setText(statusText);
			progressBar.invalidate();
			if(currentDownload!=null && DownloadDefaults.debugEnabled){
				debugText.setVisibility(View.VISIBLE);
				debugText.setText(currentDownload.debugLog);
			}
			else debugText.setText("");
		}
	}

	public void disableOpen() {
		openLabel.setEnabled(false);
	}
	
	public void enableOpen() {
		openLabel.setEnabled(true);
	}
	
	/**
	 * Used while a download runs: both buttons show the stop image, the segment counts are
	 * blanked, the fields are disabled, and browse and settings taps go to in-progress listeners.
	 * unlockUi undoes each step.
	 */
	final void lockUi() {
		
		downloadRightButton.setBackgroundResource(Drawables.stop_big);		
		downloadMiddleButton.setBackgroundResource(Drawables.stop_big);

		segmentsMiddleText.setText("");
		segmentsRightText.setText("");

		urlText.setEnabled(false);
		localPathEdit.setEnabled(false);

		
		setBrowseListener(false);
		setSettingsListener(false);
	}

	final void unlockUi() {
		downloadRightButton.setBackgroundResource(Drawables.download_big);		
		downloadMiddleButton.setBackgroundResource(Drawables.download_big);
		
		// The counts are read again from the settings, so a chunk change made there shows here.
		segmentsRightText.setText("x"+ SettingsActivity.getNumChunks(activity));
		segmentsMiddleText.setText("x"+ SettingsActivity.getNumChunks(activity));

		localPathEdit.setEnabled(true);
		urlText.setEnabled(true);
		
		setBrowseListener(true);
		setSettingsListener(true);
	}


	/**
	 * The result comes back to onActivityResult under RequestCodes.SETTINGS, which at least
	 * redraws the progress bar.
	 */
	@Override
	public void openSettings() {
		Intent intent = createSettingsIntent();
		Bundle bundle = new Bundle();
		bundle.putInt("xml_res", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, RequestCodes.SETTINGS);
	}

	public Intent createSettingsIntent() {
		return new Intent(this.getBaseContext(), DownloadDefaults.prefsClass);
	}

	@Override
	public void quitApp() {
		// Exiting goes through the pause or cancel dialog instead of finishing the activity
		// directly.
		showPauseExitDialog(this, true);
	}

	/**
	 * The title is the pause string when pausing is enabled, and otherwise the cancel string plus
	 * " download and Exit?". The dialog is also told whether the current download is active.
	 */
	public void showPauseExitDialog(Activity activity, boolean contAfter){
		ConnectionHelper helper = new ConnectionHelper();
		String title =SettingsActivity.isEnablePause(activity)? activity.getResources().getString(
				StringIds.pause) : activity.getResources().getString(
				StringIds.cancel) + " download and Exit?";
		helper.showExitDialog(activity, contAfter, title, ConnectionHelper.isDownloadActive(currentDownload));

	}


    /**
     * findViews must run first, because each listener setter below uses the views it finds. Both
     * download buttons get a ToggleClickListener.
     */
    public void setupControls() {
		findViews();
		setSettingsListener(true);

		if(downloadRightButton!=null)downloadRightButton.setOnClickListener(new ToggleClickListener(this));
		
		setMiddleListener();
		
		setBrowseListener(true);
		
		
		setOpenListener();
	}


    /**
     * Settings and browse swap listeners instead of disabling their buttons, so taps while locked
     * go to the in-progress listeners.
     */
    private void setSettingsListener(boolean value) {
		if(settingsButton!=null) {
			if(value) settingsButton.setOnClickListener(new OpenSettingsClickListener(this));		
			else settingsButton.setOnClickListener(new SettingsInProgressClickListener(this));
		}
	
	}
	
	private void setBrowseListener(boolean value) {
		if(value)
			browseButton.setOnClickListener(new FolderPickerClickListener(this));
		else browseButton.setOnClickListener(new DownloadInProgressClickListener(this));
	
	}


	/**
	 * The action word is pause, or cancel when cancelWhenPauseDisabled is set and contAfter is
	 * false; onGoClicked passes whether pausing is enabled as contAfter. Yes hands contAfter to
	 * StopDownloadDialogListener, and No dismisses.
	 */
	public void confirmPauseOrCancel(Activity activity, boolean contAfter){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String title =activity.getResources().getString(StringIds.pause);

		if(DownloadDefaults.cancelWhenPauseDisabled && !contAfter)
			title=activity.getResources().getString(StringIds.cancel);


		builder.setTitle(
				activity.getResources().getString(StringIds.pleaseConfirm));
		builder.setMessage(title+" "+activity.getResources().getString(
				StringIds.downloadNounQuestion));
		AlertDialog dialog = builder.create();

		// Stop both cases
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getResources().getString(StringIds.yes) +", "+
				title,new StopDownloadDialogListener(this, contAfter, activity));

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				activity.getResources().getString(StringIds.no), new DialogDismissListener(this,dialog));

		dialog.show();
	}



	/**
	 * Probes the URL on a low-priority thread through ConnectionCheckRunnable. The thread has the
	 * same name as the one startDispositionCheck starts.
	 */
	public void startContentCheck() {
		Thread t=new Thread(new ConnectionCheckRunnable(this));
		t.setName("checkContentDisposition");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	/**
	 * Lets the user either list the files on the page (ShareLinkListener) or download the page
	 * itself (DismissAndStartListener). Taps outside do not dismiss it, and it is not shown while
	 * the activity is finishing.
	 */
	public void showWebpagePrompt(Download download, Activity activity ) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		TextView textView=new TextView(activity);
		RelativeLayout layout=new RelativeLayout(activity);
		layout.setId(1005);
		dialog.setView(textView);

		dialog.setTitle(activity.getResources().getString(StringIds.getFilesFromWebPage));

		textView.setText(activity.getResources().getString(StringIds.urlSeemsToBeWebpageListFilesOrDownload_q));
		textView.setPadding(10, 10, 10, 10);

		textView.setVisibility(View.VISIBLE);

		

	
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				activity.getResources().getString(StringIds.getFiles),
				new ShareLinkListener(this,download));


        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
				activity.getResources().getString(StringIds.getWebpage),
				new DismissAndStartListener(this,dialog));

		dialog.setOnCancelListener(new DialogCancelListener(this,dialog ));
        dialog.setCanceledOnTouchOutside(false);

		if(!activity.isFinishing())dialog.show();

	}

    /**
     * A non-empty supported URL first makes sure a Download exists, then the status decides:
     * running asks to pause or cancel, pausing or canceling only informs, paused or failed with
     * pause enabled offers restart or resume, and anything else starts a content check. An
     * unsupported https URL may offer an https-capable app; any other input gets the invalid URL
     * dialog.
     */
    public void onGoClicked() {
        if (urlText != null &&
                !(""+urlText.getText()).equals("") &&

                ConnectionHelper.isSupportedUrl(getApplicationContext(), ""+urlText.getText())) {

            String workingString=(""+urlText.getText()).trim();

            // Check URL
            if (currentDownload == null)
                createDownload();

            // sourceUrl is set only once per Download, so later edits of the field do not change
            // it here.
            if (currentDownload.sourceUrl == null)
                currentDownload.sourceUrl = workingString;

            // Check empty Url
            if (workingString.equals("")) {
                UiHelper.showBottomShortToast(getApplicationContext(), activity.getResources().getString(StringIds.emptyURLinstructions));

            }


            else if (SettingsActivity.isEnablePause(activity) && currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_RUNNING) {

                confirmPauseOrCancel(activity, true);


            } else if (!SettingsActivity.isEnablePause(activity) && currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_RUNNING) {
                confirmPauseOrCancel(activity, false);

            } else if (currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_PAUSING) {
                UiHelper.showBottomShortToast(getApplicationContext(), activity.getResources().getString(StringIds.pausingInProgress));


            } else if (currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_CANCELING) {
                UiHelper.showBottomShortToast(getApplicationContext(), activity.getResources().getString(StringIds.cancelingInProgress));

            } else if (currentDownload != null &&
                    (currentDownload.status == DownloadStatus.DOWNLOAD_PAUSED || currentDownload.status == DownloadStatus.DOWNLOAD_FAILED) &&
                    SettingsActivity.isEnablePause(activity)) {

				ConnectionHelper.showRestartOrResumeDialog(currentDownload,activity, null, true,true,uiHandler);

            }// New Download Scan
            else {

				startContentCheck();
            }
        } else if (("" + urlText.getText()).toUpperCase().startsWith("HTTPS") && DownloadDefaults.offerHttpsApp) {

            ConfirmActionListener installListener = new ConfirmActionListener(this);
            NoOpDialogListener cancelListener= new NoOpDialogListener(this);
            SpannableString s = new SpannableString(DownloadDefaults.getHttpsUrlInstructions(activity));

            UiHelper.createTwoButtonDialog(activity.getResources().getString(StringIds.httpsLinksNotSupported),
                    s, activity, activity.getResources().getString(StringIds.Install) + " " + DownloadDefaults.httpsAppName,
                    installListener,
                    activity.getResources().getString(StringIds.cancel),
                    cancelListener,
                    true);
        }

        else
        {
            UiHelper.showTextDialog(activity.getResources().getString(StringIds.urlEmptyOrInvalid),
                    DownloadDefaults.getInvalidUrlInstructions(activity), activity,20);
        }

    }


    /**
     * Colors and segment counts are applied as the views are found, and the orientation split
     * matches onConfigurationChanged. setMainLayout must have run first.
     */
    public void findViews() {

        speedText = (TextView) findViewById(ViewIds.SPEED);
        speedText.setTextColor(Color.GREEN);
        timeText = (TextView) findViewById(ViewIds.TIME);
        timeText.setTextColor(Color.GREEN);

        browseButton = (ImageButton) findViewById(ViewIds.BROWSE);
        downloadRightButton = (ImageButton) findViewById(ViewIds.DOWNLOAD_RIGHT);
        downloadMiddleButton = (ImageButton) findViewById(ViewIds.DOWNLOAD_MIDDLE);

        segmentsMiddleText = (TextView) findViewById(ViewIds.SETTINGS_SEGMENTS_MIDDLE);
        segmentsMiddleText.setTextColor(Color.WHITE);
        segmentsMiddleText.setText("x"+ SettingsActivity.getNumChunks(activity));

        segmentsRightText= (TextView) findViewById(ViewIds.SETTINGS_SEGMENTS_RIGHT);
        segmentsRightText.setTextColor(Color.WHITE);
        segmentsRightText.setText("x"+ SettingsActivity.getNumChunks(activity));

        segmentsLabel= (TextView) findViewById(ViewIds.SETTINGS_SEGMENTS);
        segmentsLabel.setTextColor(Color.WHITE);

        if (UiHelper.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            downloadMiddleButton.setVisibility(View.GONE);
            segmentsMiddleText.setVisibility(View.GONE);
            downloadRightButton.setVisibility(View.VISIBLE);
            segmentsRightText.setVisibility(View.VISIBLE);
        } else {
            downloadMiddleButton.setVisibility(View.VISIBLE);
            segmentsMiddleText.setVisibility(View.VISIBLE);
            downloadRightButton.setVisibility(View.GONE);
            segmentsRightText.setVisibility(View.GONE);
        }

        sizeText = (TextView) findViewById(ViewIds.SIZE);
        sizeText.setTextColor(Color.GREEN);
        settingsButton= (ImageButton) findViewById(ViewIds.SETTINGS);
        progressBar = (SegmentedDownloadProgressBar) findViewById(ViewIds.PROGRESS);
        openLabel = (TextView) findViewById(ViewIds.OPEN);
        urlText = (TextView) findViewById(ViewIds.URL_PATH);
        localPathEdit = (EditText) findViewById(ViewIds.LOCAL_PATH);
        debugText = (TextView) findViewById(ViewIds.DEBUG_TEXT);


    }

	public void setOpenListener() {

		openLabel.setOnClickListener(new OpenLabelClickListener(this));
	}
	
	
	/**
	 * Opens the downloaded file with a chooser; without a current download, nothing happens.
	 */
	public void openFile() {
		if(currentDownload!=null)FileUtils.openWithChooser(activity, currentDownload.getFilePath());
	}


	
	/**
	 * Resets completeOnce and the large-file flag for the new run and posts two start messages.
	 * The queue is loaded if needed, or otherwise advanced unless this is only a resume. Examples:
	 * resumeOnly with PAUSED or FAILED runs the download thread directly; resumeOnly with PENDING,
	 * or any new start, goes through the download service.
	 */
	public void startDownload(boolean resumeOnly) {
        UiHelper.sendMessage(uiHandler, 1004);
        UiHelper.sendMessage(uiHandler, 1005);

        completeOnce=true;
		largeFileNotified=false;
		UiHelper.logDebug(logTag,"startDownload, CompleteOnce=" + completeOnce);

		if(QueueHolder.downloads==null) {
            QueueHolder.loadQueue(activity);
        }
		else if(!resumeOnly){
			QueueHolder.advance();
		}
		if(resumeOnly && (currentDownload.status==DownloadStatus.DOWNLOAD_FAILED||currentDownload.status==DownloadStatus.DOWNLOAD_PAUSED) ) {
			ConnectionHelper.runDownloadThread(activity, currentDownload, false);
		}
		else {
		ConnectionHelper.startDownloadService(activity, currentDownload, false);
		}
	}

	private void registerDownloadReceiver(){
		registerReceiver(downloadReceiver, new IntentFilter(DownloadDefaults.actionDownloadStarted));
	}
	
	/**
	 * Starts polling only when no timer exists or the last one was stopped, so a live loop is not
	 * replaced.
	 */
	public void ensureTimerRunning() {
		if(uiTimer==null ||timerStopped){
			UiHelper.logDebug("startDownload", "Time Listener starting");
			startTimer();	
		}
	}
	

    public void setMiddleListener() {
        downloadMiddleButton.setOnClickListener(new ToggleClickListener(this));
    }


    /**
     * A URL equal to the current sourceUrl is ignored. A different one only warns while a download
     * runs. While paused or failed with pause enabled, it waits in pendingUrl behind the
     * paused-download dialog. In any other case it becomes a new download at once.
     */
    public void handleUri(Uri uri) {

        resolvedFileName=null;// the next name comes from this URL
		UiHelper.logDebug("************** URI", uri.toString());

        if(currentDownload==null||uri==null||!uri.toString().equals(currentDownload.sourceUrl))
        {
            if (currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_RUNNING&&uri!=null&&!uri.toString().equals(currentDownload.sourceUrl)) {
				UiHelper.showCenterLongToast(getApplicationContext(), getResources().getString(StringIds.anotherDownloadInProgress));

            }
			else if (currentDownload != null && (currentDownload.status == DownloadStatus.DOWNLOAD_PAUSED||currentDownload.status == DownloadStatus.DOWNLOAD_FAILED)
					&&uri!=null&&!uri.toString().equals(currentDownload.sourceUrl)&& SettingsActivity.isEnablePause(activity)) {

                pendingUrl=uri.toString();
                ConnectionHelper.showFoundPausedDownload(currentDownload, activity, null, false,true,uiHandler);
            }
			else {
				if(uri!=null) {
					pendingUrl=uri.toString();
					prepareNewDownload();
				}
            }

        }
        
    }

    /**
     * Clears the previous result from the labels and the bar, writes pendingUrl into the URL
     * field, then creates the Download, which reads that field, so setNewDownload has to come
     * first.
     */
    public void prepareNewDownload() {
        disableOpen();
        if(timeText!=null)
            timeText.setText("");
        if(sizeText!=null)
            sizeText.setText("");
        if(progressBar!=null)
            progressBar.clear();

        if(pendingUrl!=null)
            setNewDownload(pendingUrl);

        createDownload();//creates temporary download
        startDispositionCheck();

    }
    /**
     * Same routing as handleUri for a shared EXTRA_TEXT, but only PAUSED, not FAILED, leads to the
     * paused-download dialog. The "basename" extra also sets fileBaseName; for example "a/b:c.zip"
     * becomes "abc.zip".
     */
    public void handleBundle(Bundle extras) {

        String newURL=extras.getString(Intent.EXTRA_TEXT);

        UiHelper.logDebug("************** Bundle",""+newURL);

		this.resolvedFileName=null;
        fileBaseName=extras.getString("basename");
        if(fileBaseName!=null)fileBaseName=fileBaseName.replaceAll("/","").replaceAll(":","");


        if(currentDownload==null||newURL==null||!newURL.equals(currentDownload.sourceUrl))
        {
            if (currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_RUNNING && newURL!=null&&!newURL.toString().equals(currentDownload.sourceUrl)) {
                UiHelper.showBottomShortToast(getApplicationContext(), activity.getResources().getString(StringIds.anotherDownloadInProgress));
            }
            else if (currentDownload != null && currentDownload.status == DownloadStatus.DOWNLOAD_PAUSED&&SettingsActivity.isEnablePause(activity)&&newURL!=null&&!newURL.toString().equals(currentDownload.sourceUrl)
                    &&SettingsActivity.isEnablePause(activity)) {
                pendingUrl=newURL;
                ConnectionHelper.showFoundPausedDownload(currentDownload, activity, null, false,true,uiHandler);
            }
            else {
				if(newURL!=null) {
					pendingUrl=newURL;
					prepareNewDownload();
				}				
            }
        }
    }
	


	
	/**
	 * Creates the handler once; later calls keep it, so Downloads already bound to it stay
	 * connected.
	 */
	private void initHandler() {

		if(uiHandler==null){
			uiHandler=new ProgressMessageHandler(this);

		}
	}



	public void handleMessage(Message msg) {

	}



	/**
	 * Opens with the download's fileName. With showApply, a RelativeLayout stacks the name field,
	 * a checkbox with its label aligned to its baseline, and a second checkbox with the
	 * apply-to-all label; otherwise only the field is shown. Each child gets its id before a rule
	 * refers to that id.
	 */
	public void showRenameDialog(Download download,Activity activity,SimpleAdapter adapter, boolean finishOnDismiss, boolean showExistsWarn, Handler handler, boolean showApply) {

		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		EditText editText = new EditText(activity);

		RelativeLayout layout = new RelativeLayout(activity);
		layout.setId(1005);


		TextView textView = new TextView(activity);
		if(download.uploadMode) textView.setText(activity.getResources().getString(StringIds.newFileName));
		else textView.setText(activity.getResources().getString(StringIds.auto_rename));

		// Checkbox for apply to all
		CheckBox applyCheckBox = new CheckBox(activity);

        TextView distFolderText = new TextView(activity);
        distFolderText.setText(activity.getResources().getString(StringIds.applyActionToAllFiles));
        CheckBox distFolderCheckBox = new CheckBox(activity);


        if (showApply) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(editText, params);
			editText.setId(1022);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, editText.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layout.addView(applyCheckBox, params);

			applyCheckBox.setId(1023);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_BASELINE,applyCheckBox.getId());

			layout.addView(textView, params);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, applyCheckBox.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(distFolderCheckBox, params);

			distFolderCheckBox.setId(1015);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_BASELINE,distFolderCheckBox.getId());

			layout.addView(distFolderText, params);
			layout.setPadding(5,5,5,5);



			dialog.setView(layout);

		} else dialog.setView(editText);

		dialog.setTitle( activity.getResources().getString(StringIds.renameFile));


		editText.setText(download.fileName);



		editText.setEnabled(true);
		editText.setVisibility(View.VISIBLE);


		editText.setSingleLine();

		// Sets the file-exists warning for the starting name. An exception is only printed, so the
		// dialog still opens.
		try{ConnectionHelper.updateFileExistsState(editText, download, dialog, showExistsWarn, null, activity);}
		catch(Exception e){e.printStackTrace();}
		applyCheckBox.setOnClickListener(new DefaultNameCheckListener(this,download,editText));
		// Checks the name again as the user types.
		editText.addTextChangedListener(new FileNameWatcher(this,editText,download,dialog,activity));


		// OK applies the name through RenameConfirmListener. Cancel, "Cancel All" (only with
		// showApply) and the back key all close through listeners that carry finishOnDismiss.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(StringIds.ok),
                new RenameConfirmListener(this,editText,showExistsWarn,activity,download,adapter,handler, finishOnDismiss));

		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getResources().getString(StringIds.cancel),
				new DismissFinishListener(this,dialog,finishOnDismiss, activity));


        if(showApply) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel All",
				new DismissFinishListener(this,dialog,finishOnDismiss, activity));

		dialog.setOnCancelListener(new CancelFinishListener(this,dialog,finishOnDismiss, activity));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

	

	 }
