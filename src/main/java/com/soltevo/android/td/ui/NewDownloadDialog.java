/*
 * Builds the full-screen, untitled new-download dialog on the host activity's views. The
 * constructor inflates the host's layout, lets the host bind its views, wires listeners to them
 * and then fills the fields. The dialog keeps no view state of its own: buttons, fields and the
 * download entry all live on the host, and each listener reaches them through this dialog's host
 * field. A thread picker lists connection counts from 1 to DownloadDefaults.maxThreads and saves
 * the choice through ThreadChoiceClickListener.
 */
package com.soltevo.android.td.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.resources2.StringIds;
import com.soltevo.android.td.preferences.DownloadDefaults;
import com.soltevo.android.td.preferences.SettingsActivity;

import java.util.ArrayList;

/**
 * Dialog for entering a new download.
 */
public class NewDownloadDialog extends Dialog {
    final NewDownloadActivity host;

    /**
     * Creates the new download dialog.
     */
    public NewDownloadDialog(NewDownloadActivity host, Context context, int theme) {
        super(context, theme);
        this.host = host;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The platform requires window features to be requested before content is set, so this
        // must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(host.getLayoutId());
        // Views exist only after setContentView, so binding has to follow it, and every step below
        // reads the bound views.
        host.bindViews(this);
        if (!host.download.normalMode && host.chunksMaxView != null)
            host.chunksMaxView.setText("Threads/Speed");
        // Listeners go on before populateFields so the path watcher sees the initial setText and
        // derives fileName from it.
        bindListeners();
        populateFields(this);
        if (!host.download.normalMode) {
            // Outside normal mode, a saved count of one connection brings up a toast pointing to
            // settings.
            if (SettingsActivity.getNumChunks(host.activity) == 1) {
                UiHelper.showTopShortToast(host.activity,
                        host.activity.getResources().getString(StringIds.seeSettings));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the host's dialog when there is one, then quits the app.
        if (host.dialog != null) host.dialog.dismiss();
        host.quitApp();
    }

    /**
     * Show connections picker.
     */
    public void showThreadPicker() {
        // Creating array with all possible number of connections
        ArrayList<String> chunksList = new ArrayList<String>();
        int numThreads = Runtime.getRuntime().availableProcessors();

        int coreCount = Math.min(numThreads + 2, DownloadDefaults.maxThreads);
        for (int i = 1; i <= DownloadDefaults.maxThreads; i++) {
            chunksList.add(i + "");
        }
        String[] numChunks = chunksList.toArray(new String[chunksList.size()]);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(host.activity);
        builderSingle.setTitle("Threads/Speed");
        // Item i holds the text of i + 1, so the saved count is shifted down by one to preselect
        // it; a count of 4 checks the fourth item, "4".
        builderSingle.setSingleChoiceItems(numChunks,
                SettingsActivity.getNumChunks(host.activity) - 1,
                new ThreadChoiceClickListener(this));
        final AlertDialog pickerDialog = builderSingle.create();
        pickerDialog.show();
    }

    /**
     * Bind listeners.
     */
    private void bindListeners() {
        setOnCancelListener(new DialogCancelListener(this));
        // The four buttons are used without a null check, while urlField and dontShowAgain get
        // listeners only when the layout has them.
        host.settingsButton.setOnClickListener(new SettingsClickListener(this));
        host.cancelButton.setOnClickListener(new CancelClickListener(this));
        host.okButton.setOnClickListener(new OkClickListener(this));
        host.browseButton.setOnClickListener(new BrowseClickListener(this));
        // connsButton gets a listener only for a new download with enableTurboDialog set.
        if (!host.download.normalMode) {
            if (DownloadDefaults.enableTurboDialog) {
                host.connsButton.setOnClickListener(new ConnsClickListener(this));
            }
        }
        if (host.dontShowAgain != null) {
            host.dontShowAgain.setOnCheckedChangeListener(new DontShowCheckedListener(this));
        }
        if (host.urlField != null) {
            host.urlField.addTextChangedListener(new UrlFieldTextWatcher(this));
        }
        // Every edit of the path field rewrites download.fileName and displayName.
        host.localPathField.addTextChangedListener(new PathFieldTextWatcher(this));
    }

    /**
     * Populate fields.
     *
     */
    private void populateFields(NewDownloadDialog dialog) {
        if (host.urlField != null) host.urlField.setText(host.download.urlPath);
        if (DownloadDefaults.enableCompression && host.urlField != null)
            host.urlField.setText(DownloadDefaults.defaultEmptyLabel);

        // Setting the text triggers the path watcher, so fileName is recomputed from whatever
        // lands in the field, including the cleared case.
        if ((host.download.fileName != null) && (!host.download.fileName.equals(""))) {
            host.localPathField.setText(host.download.fileName);
        } else {
            host.localPathField.setText("");
        }
        // The host is told the dialog is ready only after every field holds its starting text.
        host.onDialogShown(dialog);
    }
}
