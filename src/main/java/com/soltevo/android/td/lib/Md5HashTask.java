/*
 * Hashes a download's file on a worker thread and passes the result to the UI thread.
 * doInBackground returns the hex string, or null with the failure text saved in error.
 * onPostExecute reads error afterwards to choose between a toast and ConnectionHelper's validation
 * dialog. AsyncTask runs onPostExecute only after doInBackground, so the field is written before
 * it is read.
 */
package com.soltevo.android.td.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.soltevo.android.base.ContentFile;
import com.soltevo.android.base.UiHelper;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Computes the MD5 hash of the download's file off the UI thread, then closes the progress dialog
 * and opens the validation dialog with the hash as upper-case hex.
 */
class Md5HashTask extends AsyncTask<Void, Void, String> {

    private final Activity activity;
    private final Download download;
    private final ProgressDialog progressDialog;
    private final Handler handler;
    private String error = null;

    Md5HashTask(Activity activity, Download download, ProgressDialog progressDialog, Handler handler) {
        this.activity = activity;
        this.download = download;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        ContentFile file = new ContentFile(download.getFilePath(), activity, false);
        InputStream in = null;
        try {
            in = file.openInputStream();
            // A null stream is turned into an exception so it takes the same error path as a
            // failed read.
            if (in == null)
                throw new java.io.FileNotFoundException(download.getFilePath());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 64 KiB blocks so it is never held in memory whole, and only the
            // bytes read each time go to the digest.
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is masked to 0..255 and printed as two upper-case hex digits (-1 gives
                // FF, 10 gives 0A), so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            UiHelper.logError(Download.TAG, "Could not calculate MD5 hash: " + e);
            // An exception without a message falls back to toString, so the toast never shows
            // "null".
            error = e.getMessage() != null ? e.getMessage() : e.toString();
            return null;
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(String hash) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            // The activity may already be gone
            e.printStackTrace();
        }
        // The dialog is closed first, but a finishing activity gets no toast or dialog.
        if (activity.isFinishing())
            return;
        if (hash == null) {
            UiHelper.showCenterShortToast(activity, "Could not calculate MD5 hash: " + error);
            return;
        }
        ConnectionHelper.showValidateMd5Dialog(download, activity, handler, hash);
    }
}
