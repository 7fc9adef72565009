/*
 * Receives a download request from an intent's data URI or extras and fills the shared download
 * from it. It then shows a NewDownloadDialog, or starts a background content check when prompting
 * is off and a URL is present. On confirmation, validateAndStart checks the URL, storage and
 * target directory and applies the overwrite mode. startDownload then hands the download to
 * ConnectionHelper and finishes the activity. A background ContentDispositionRunnable may refine
 * the name and size, and MessageHandler resumes deferred intent handling.
 */
package com.soltevo.android.td.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.android.config.AppConfig;
import com.soltevo.android.res.Drawables;
import com.soltevo.android.resources2.Layouts;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.res.Styles;
import com.soltevo.android.resources2.ViewIds;
import com.soltevo.android.td.lib.ConnectionHelper;
import com.soltevo.android.td.lib.Download;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.RequestCodes;
import com.soltevo.android.td.preferences.SettingsActivity;
import com.soltevo.android.base.BaseActivity;
import com.soltevo.android.base.ContentFile;
import com.soltevo.android.base.FormatUtils;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.base.VersionNotice;

import java.io.File;

public class NewDownloadActivity extends BaseActivity {

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to a destroyed activity.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void setupViews() {
		handler = new MessageHandler(this);
	}

	@Override
	public void registerActivity() {
		activity = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this runs ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// activity is assigned here, so the calls below can use it as their context.
		registerActivity();
		VersionNotice.showReleaseNotes(this.activity, handler, true);


		Intent intent = getIntent();

		Uri data = intent.getData();
		Bundle extras = intent.getExtras();

		// Reset so a file name from an earlier request is not carried over.
		download.fileName = "";

		// When the v1.2 preference is false, the intent is handled at once. Otherwise the URI and
		// extras are stored, and MessageHandler's type 10 branch passes them to handleIntentData
		// later.
		if (!UiHelper.getBooleanPref(this.activity, "v1.2")) {
			handleIntentData(data, extras);

		} else {
			// Keep the intent data until the release notes have been handled
			pendingUri = data;
			pendingExtras = extras;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {

		Uri data = intent.getData();
		Bundle extras = intent.getExtras();

		VersionNotice.showReleaseNotes(this.activity, handler, true);

		download.fileName = "";
		// normalMode false lets getLayoutId and bindViews choose the turbo layout and chunk views
		// when enableTurboDialog is on.
		download.normalMode = false;
		// Unlike onCreate, a true flag here drops the intent data instead of saving it for later.
		if (!UiHelper.getVersionFlag(activity, AppConfig.tempDir))
			handleIntentData(data, extras);

	}

	public static String logTag = "NewActivity";

	public Intent createSettingsIntent() {
		return new Intent(
				this,
				DownloadDefaults.prefsClass);
	}

	public Intent getBrowserIntent() {

		return new Intent(getBaseContext(),
				SettingsActivity.class);
	}

	protected void startDownload(Download download) {

		// A null or blank URL shows instructions instead of starting anything, and the activity
		// stays open.
		if (download.urlPath == null || download.urlPath.trim().equals("")) {
			UiHelper.showCenterLongToast(
					getApplicationContext(),
					" "
							+ ConnectionHelper
							.appendAppSuffix(
									activity,
									AppConfig.appShortName
											+ " "
											+ activity.getResources()
											.getString(
													StringIds.web_browser_instructions)));
		} else {
			// The static pending flags are set before MainActivity opens, so that MainActivity,
			// HistoryFragment and QueueFragment can pick them up. All of this happens only when
			// progress display is enabled.
			ConnectionHelper.postAndStartDownload(activity, download, handler, false);

			if (SettingsActivity
					.isShowDownloadProgress(activity)) {
				MainActivity.pendingTabSelect = true;
				HistoryFragment.pendingActions = true;
				QueueFragment.pendingListRefresh = true;

				ConnectionHelper.openMainActivity(activity);
			}

			// Once the download is handed over, the activity finishes whether or not the main
			// screen was opened.
			quitApp();
		}

	}

	/**
	 * useAdsDialogLayouts decides first: a non-empty URL gets the ads layout, otherwise nosave. Next
	 * comes turbo, then normal. The turbo test must match bindViews, which binds the chunk views
	 * under the same condition.
	 */
	public int getLayoutId() {

		UiHelper.logDebug(logTag, "Url Path: " + download.urlPath);

		if (DownloadDefaults.useAdsDialogLayouts && download.urlPath != null && !download.urlPath.equals("")) {
			return Layouts.new_download_dialog_turbo_ads;
		} else if (DownloadDefaults.useAdsDialogLayouts) {
			return Layouts.new_download_dialog_turbo_nosave;
		} else if (DownloadDefaults.enableTurboDialog && !download.normalMode) {
			return Layouts.new_download_dialog_turbo;
		} else {
			return Layouts.new_download_dialog_normal;
		}
	}

	@Override
	public void openSettings() {
		startActivityForResult(createSettingsIntent(), RequestCodes.SETTINGS);
	}

	public ImageButton connsButton;

	private int finishCount = 0;

	@Override
	public void quitApp() {

		// A failing dismiss is only logged, so the view removal and finish still run.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				UiHelper.logError(logTag, "Error: " + e.getMessage());
			}
		}

		// contentView is static, so it is detached from this instance's layout before finishing.
		if (layout != null)
			layout.removeView(contentView);

		finishCount++;

		finish();
	}

	/**
	 * Both parameters are ignored, and the request is made for this activity.
	 */
	public void requestWritePermission(Activity activity, Intent intent) {
		ConnectionHelper.requestWritePermission(this);
	}

	String appName = "TURBOD";

	public void checkAndPrompt() {

		// The dialog shows whenever prompting is on or the URL is null or empty. Otherwise the
		// content check runs without a dialog. For example, an empty URL with prompting off still
		// shows the dialog.
		if (SettingsActivity.isPromptEnabled(this) || (download.urlPath == null || download.urlPath.equals(""))) {
			showDownloadDialog();
		} else if (download.urlPath != null && !SettingsActivity.isPromptEnabled(this)) {
			startContentCheck();
		}

	}

	public void showDownloadDialog() {
		// Kept in the field so onDestroy and quitApp can dismiss it.
		dialog = new NewDownloadDialog(
				NewDownloadActivity.this, this,
				Styles.Transparent);

		dialog.show();

	}

	public void bindViews(NewDownloadDialog dialog) {

		urlField = ((EditText) dialog.findViewById(ViewIds.urlpath));
		settingsButton = ((ImageButton) dialog.findViewById(ViewIds.settings));
		localPathField = ((EditText) dialog.findViewById(ViewIds.localpath));
		browseButton = ((ImageButton) dialog.findViewById(ViewIds.browse));
		dontShowAgain = ((CheckBox) dialog.findViewById(ViewIds.dontshowagain));
		sizeView = ((TextView) dialog.findViewById(ViewIds.sizestr));
		okButton = (Button) dialog.findViewById(ViewIds.OK);
		cancelButton = (Button) dialog.findViewById(ViewIds.CANCEL);
		// connsButton is bound only here, and setConnectionIcon needs it. Every caller of
		// setConnectionIcon therefore tests this same condition first.
		if (DownloadDefaults.enableTurboDialog && !download.normalMode) {
			chunksMaxView = ((TextView) dialog.findViewById(ViewIds.downloadchunksmaxstr));
			connsButton = ((ImageButton) dialog.findViewById(ViewIds.conns));
			setConnectionIcon(SettingsActivity.getNumChunks(activity));
		}


	}

	protected void setConnectionIcon(int connections) {

		// Counts 1 to 10 pick the matching numbered drawable. Any other count leaves the current
		// background.
		if (connections == 1) {
			connsButton.setBackgroundResource(Drawables.num1);

		} else if (connections == 2) {
			connsButton.setBackgroundResource(Drawables.num2);

		} else if (connections == 3) {
			connsButton.setBackgroundResource(Drawables.num3);

		} else if (connections == 4) {
			connsButton.setBackgroundResource(Drawables.num4);

		} else if (connections == 5) {
			connsButton.setBackgroundResource(Drawables.num5);

		} else if (connections == 6) {
			connsButton.setBackgroundResource(Drawables.num6);

		} else if (connections == 7) {
			connsButton.setBackgroundResource(Drawables.num7);

		} else if (connections == 8) {
			connsButton.setBackgroundResource(Drawables.num8);

		} else if (connections == 9) {
			connsButton.setBackgroundResource(Drawables.num9);

		} else if (connections == 10) {
			connsButton.setBackgroundResource(Drawables.num10);

		}
	}

	public void onDialogShown(NewDownloadDialog dialog) {
	}

	public EditText urlField;
	public ImageButton settingsButton;
	public EditText localPathField;
	public ImageButton browseButton;
	public CheckBox dontShowAgain;
	public Button okButton;
	public Button cancelButton;
	protected TextView sizeView;
	boolean hasBasename;
	private String source;
	protected TextView chunksMaxView;

	public Download download = new Download();
	Bundle pendingExtras = null;

	Uri pendingUri = null;

	protected NewDownloadDialog dialog;
	protected RelativeLayout layout;

	public void onFlagChanged(boolean darkModeFlag) {
	}

	@Override
	public void onBackPressed() {
		quitApp();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 10001 carries the chosen folder path in the currDir extra. An empty or
		// missing value changes nothing.
		if (resultCode == 10001) {

			String currDir = data.getExtras().getString("currDir");

			if (currDir != null && !currDir.equals("")) {

				download.localDir = currDir;
				if (download.fileName == null)
					download.fileName = "";
				// The path field shows only the file name, because the directory is held
				// separately in localDir.
				localPathField.setText(download.fileName);
				SettingsActivity.setLastDir(this, currDir);

				download.localDir = currDir;

			}
		} else if (requestCode == 10004 && data != null) {

			// The chosen document tree comes back as a URI in the result intent.
			Uri uri = data.getData();

			DocumentFile.fromTreeUri(activity, uri);

			String treeUri = uri.toString();

			SettingsActivity.setLastDir(activity, uri.toString());
			// Only the read and write grant bits of the returned flags are kept, because
			// takePersistableUriPermission accepts only those. This keeps access to the chosen
			// tree across restarts.
			int takeFlags = data.getFlags();
			takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			getContentResolver().takePersistableUriPermission(uri, takeFlags);

			// The tree URI string becomes localDir. validateAndStart later skips its directory
			// checks for paths starting with content.
			download.localDir = treeUri;
		}

		// An empty hook here, run after every result whatever its code.
		onAfterResult();

		// The icon is refreshed after every result, so a chunk count changed elsewhere shows up. The
		// button exists only where bindViews bound it.
		if (DownloadDefaults.enableTurboDialog && !download.normalMode)
			setConnectionIcon(SettingsActivity.getNumChunks(activity));
	}

	public void onAfterResult() {
	}

	public void startContentCheck() {

		// The check runs on a low-priority background thread so the UI thread is not held up.
		Thread t = new Thread(new ConnectTask(this));

		t.setName("checkContentDisposition");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();


	}

	public boolean validateAndStart() {

		// The return value tells CreateDownloadClickListener whether to dismiss its dialog. It is
		// true only when the final branch is reached.
		boolean dialogFinished = false;

		// A null urlField skips the URL test, so without bound views the storage checks run
		// directly. An empty or unsupported URL shows an error dialog and returns false.
		if (urlField != null
				&& (("" + urlField.getText()).equals("") || !ConnectionHelper
				.isSupportedUrl(getApplicationContext(), "" + urlField.getText()))) {

			// The HTTPS test is case-insensitive through toUpperCase, and the two-button offer
			// appears only when offerHttpsApp is set.
			if (("" + urlField.getText()).toUpperCase().startsWith(
					"HTTPS")
					&& DownloadDefaults.offerHttpsApp) {

				HttpsAppClickListener positiveClickListener = new HttpsAppClickListener(this);

				NoOpClickListener negativeClickListener = new NoOpClickListener(this);

				SpannableString s = new SpannableString(DownloadDefaults.getHttpsUrlInstructions(activity));

				UiHelper.createTwoButtonDialog(
						activity.getResources().getString(
								StringIds.httpsLinksNotSupported),
						s,
						activity,
						activity.getResources().getString(StringIds.Install)
								+ " " + DownloadDefaults.httpsAppName,
						positiveClickListener, activity.getResources()
								.getString(StringIds.cancel),
						negativeClickListener, true);

			} else {
				UiHelper.showTextDialog(
						activity.getResources()
								.getString(StringIds.urlEmptyOrInvalid),
						DownloadDefaults
								.getInvalidUrlInstructions(activity),
						activity, 20);
			}

		} else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// When external storage is not mounted, the activity quits and false is returned.
			UiHelper.showCenterLongToast(
					getApplicationContext(),
					activity.getResources().getString(
							StringIds.sd_card_not_mounted));
			quitApp();
		} else {
			// The target directory always comes from the last saved directory, replacing any
			// localDir set earlier.
			download.localDir = SettingsActivity.getLastDir(activity);

			File file = new File(download.localDir);

			// Document tree URIs are not checked as local directories
			if (!file.getPath().startsWith("content")) {

				// A missing directory is created. If mkdirs fails, the activity quits and false is
				// returned.
				if (!file.exists()) {

					if (file.mkdirs()) {

						try {
							// setWritable exists only from API level 9, so a NoSuchMethodError on
							// older platforms is ignored.
							file.setWritable(true);
						} catch (NoSuchMethodError e) {

						}
					} else {
						UiHelper.logError(logTag, "Could not create dir");
						quitApp();
						return dialogFinished;
					}
				}

				// A path that exists but is not a directory is rejected with a toast, and the
				// activity quits.
				if (!file.isDirectory()) {
					UiHelper.showCenterLongToast(
							getApplicationContext(),
							activity.getResources().getString(
									StringIds.downloadDirNotWriteable));
					quitApp();
					return dialogFinished;

				}

			}

			// The overwrite mode decides the next step. Mode 4 always asks for a new name, and
			// mode 1 asks only when the file exists. Mode 3 first tries a unique name and asks
			// only if that fails. Every other case starts the download, even over an existing
			// file.
			ContentFile targetFile = new ContentFile(download.getFilePath(), this, false);


			if ((targetFile.exists() && SettingsActivity.getOverwriteMode(activity) == 1)
					|| SettingsActivity.getOverwriteMode(activity) == 4) {
				ConnectionHelper.showRenameDialog(download, activity, null, true, true, handler, false);
			} else if (targetFile.exists() && SettingsActivity.getOverwriteMode(activity) == 3) {
				if (ConnectionHelper.resolveUniqueFileName(download, null)) {
					startDownload(download);
				} else {
					ConnectionHelper.showRenameDialog(download, activity,
							null, true, true, handler, false);
				}
			} else {
				startDownload(download);
			}


			// Reached even when a rename dialog was shown instead, so true means the request was
			// handled, not that a download began.
			dialogFinished = true;
		}
		return dialogFinished;
	}

	protected String contentType;
	protected String resolvedFileName;

	public void handleIntentData(Uri data, Bundle extras) {


		// Ends true only when the extras supplied a basename.
		hasBasename = false;
		if (data != null) {
			source = null;
			// A data URI clears source and takes the file name from the URL. referer is left as it
			// was.
			download.urlPath = data.toString();
			download.localDir = SettingsActivity.getLastDir(activity);
			download.fileName = FormatUtils.getUrlFileName(download.urlPath);
			download.displayName = download.fileName;
			checkContentDisposition();
			checkAndPrompt();

		} else if (extras != null) {
			download.urlPath = extras.getString("url");
			download.referer = extras.getString("referer");

			// A missing or empty url extra falls back to the shared EXTRA_TEXT. A null result
			// becomes an empty string, so later checks see an empty URL.
			if (download.urlPath == null || download.urlPath.equals("")) {
				download.urlPath = extras.getString(Intent.EXTRA_TEXT);
			}

			if (download.urlPath == null)
				download.urlPath = "";
			source = extras.getString("from");

			download.fileName = extras.getString("basename");
			if (download.fileName != null) {
				// Slashes and colons are stripped from the supplied basename, the same way
				// ContentDispositionRunnable treats resolved names.
				download.fileName = download.fileName.replaceAll("/", "")
						.replaceAll(":", "");
				hasBasename = true;
			}

			download.displayName = download.fileName;

			download.localDir = SettingsActivity.getLastDir(activity);

			// An empty or absent basename falls back to the URL's file name.
			if (download.fileName == null || download.fileName.equals(""))
				download.fileName = FormatUtils.getUrlFileName(download.urlPath);
			else
				download.fileName = download.fileName;

			download.displayName = download.fileName;
			// The lookup starts before checkAndPrompt. UiUpdateRunnable skips any views that are
			// not yet bound when its result arrives.
			checkContentDisposition();
			checkAndPrompt();

		}
	}

	private void checkContentDisposition() {
		// Runs only when always-resolve is enabled and the URL is not blank.
		if (SettingsActivity.isAlwaysResolveFileInfo(this)
				&& download.urlPath != null && !download.urlPath.trim().equals("")) {
			Thread t = new Thread(new ContentDispositionRunnable(this));
			t.setName("checkContentDisposition");
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}

	}

	protected static View contentView;

	public void showWebpageDialog(Download download, Activity activity) {

		// Builds a prompt with two buttons. Get Files sends the URL to the link finder, and Get
		// Webpage validates and downloads it. Cancelling only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final AlertDialog webpageDialog = builder.create();

		TextView textView = new TextView(activity);
		RelativeLayout rl = new RelativeLayout(activity);

		rl.setId(1005);

		webpageDialog.setView(textView);

		webpageDialog.setTitle(activity.getResources().getString(
				StringIds.getFilesFromWebPage));

		textView.setText(activity.getResources().getString(
				StringIds.urlSeemsToBeWebpageListFilesOrDownload_q));
		textView.setPadding(10, 10, 10, 10);

		textView.setVisibility(View.VISIBLE);

		webpageDialog
				.setButton(
						AlertDialog.BUTTON_POSITIVE,
						activity.getResources().getString(StringIds.getFiles),
						new ShareUrlClickListener(this, download));

		webpageDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Get Webpage",
				new CreateDownloadClickListener(this, webpageDialog));

		webpageDialog.setOnCancelListener(new WebpagePopupCancelListener(this, webpageDialog));

		// Touching outside does not close it, so the user has to pick a button or press back.
		webpageDialog.setCanceledOnTouchOutside(false);

		// Nothing is shown if the activity is already finishing.
		if (!activity.isFinishing())
			webpageDialog.show();

	}

}
