/*
 * Dispatcher for status messages about the current download, keyed by the Integer extra
 * message_type. The matching branch updates the owner's views, or starts or resets work through
 * owner methods. A missing or unknown type matches no branch.
 */
package com.soltevo.android.td.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltevo.android.base.UiHelper;
import com.soltevo.android.td.preferences.DownloadStatus;

class ProgressMessageHandler extends Handler {
    final DownloadActivity owner;

    ProgressMessageHandler(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // A message_type that is not an Integer makes this cast throw before any branch runs.
        Integer messageType = (Integer) data.get("message_type");
        if ((messageType != null) && (messageType.intValue() == 1000)) {
            // Without a progress bar the message is skipped; updateProgressBar redraws the bar
            // from owner state, not from the bundle.
            if (owner.progressBar != null) {
                try {
                    Integer progress = (Integer) data.get("progress");
                    Integer secProgress = (Integer) data.get("secProgress");
                    owner.updateProgressBar();
                } catch (Exception e) {
                    UiHelper.logError(owner.logTag, "Error while changing progress: " + e.getMessage());
                }
            }
        } else if ((messageType != null) && (messageType.intValue() == 1001)) {
            // Types 1001 and 1008 both show the completed state with the quantity text from the
            // bundle.
            String quantity = (String) data.get("quantity");
            owner.showCompletion(quantity);
        } else if ((messageType != null) && (messageType.intValue() == 1002)) {
            // nothing to do for this message
        } else if ((messageType != null) && (messageType.intValue() == 2)) {
            String title = (String) data.get("title");
            String body = (String) data.get("body");
            // Type 2 opens a web dialog from the title and body extras.
            UiHelper.showWebDialog(title, body, owner.activity);
        } else if ((messageType != null) && (messageType.intValue() == 1008)) {
            owner.showCompletion((String) data.get("quantity"));
        } else if ((messageType != null) && (messageType.intValue() == 1011)) {
            owner.showFailure();
        } else if ((messageType != null) && (messageType.intValue() == 1005)) {
            owner.disableOpen();
        } else if ((messageType != null) && (messageType.intValue() == 1022)) {
            owner.enableOpen();
        } else if ((messageType != null) && (messageType.intValue() == 1006)) {
            String speed = (String) data.get("speed");
            String sizeProgress = (String) data.get("sizeProgress");
            // Type 1006 sets the status line to the speed and the size text to sizeProgress. The
            // time text is filled from currentDownload.eta rather than from the bundle.
            owner.setStatus(speed);
            owner.sizeText.setText(sizeProgress);
            owner.timeText.setText(DownloadActivity.currentDownload.eta);
        } else if ((messageType != null) && (messageType.intValue() == 1006)) {
            int progress = data.getInt("progress");
            owner.updateProgressBar();
        } else if ((messageType != null) && (messageType.intValue() == 1004)) {
            owner.lockUi();
        } else if ((messageType != null) && (messageType.intValue() == 1023)) {
            owner.showCanceled();
        } else if ((messageType != null) && (messageType.intValue() == 1024)) {
            owner.showPaused();
        } else if ((messageType != null) && (messageType.intValue() == 3)) {
            String title = (String) data.get("title");
            String body = (String) data.get("body");
            String url = (String) data.get("url");
        } else if ((messageType != null) && (messageType.intValue() == 1025)) {
            // Type 1025 passes true when the current download is paused and false otherwise; 1028
            // always passes false and 1029 always passes true.
            if (DownloadActivity.currentDownload.status == DownloadStatus.DOWNLOAD_PAUSED) {
                owner.startDownload(true);
            } else {
                owner.startDownload(false);
            }
        } else if ((messageType != null) && (messageType.intValue() == 1028)) {
            owner.startDownload(false);
        } else if ((messageType != null) && (messageType.intValue() == 1029)) {
            owner.startDownload(true);
        } else if ((messageType != null) && (messageType.intValue() == 1027)) {
            owner.prepareNewDownload();
        }

        // Runs after every branch, unknown types included, so the owner's own handler sees each
        // message as well.
        owner.handleMessage(msg);
    }
}
