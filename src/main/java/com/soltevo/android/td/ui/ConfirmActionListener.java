package com.soltevo.android.td.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.soltevo.android.base.FileUtils;
import com.soltevo.android.config.MenuAction;
import com.soltevo.android.td.preferences.DownloadDefaults;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final DownloadActivity owner;
    private MenuAction action;
    private CheckBox checkBox;

    ConfirmActionListener(DownloadActivity owner) {
        this.owner = owner;
    }

    /**
     * Yes button of the queue's confirm dialogs; the checkbox is the optional "Delete from Disk?".
     */
    ConfirmActionListener(MenuAction action, CheckBox checkBox) {
        this.owner = null;
        this.action = action;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (action != null) {
            runQueueAction();
            return;
        }
        // Opens DownloadDefaults.httpsAppUrl whichever button was pressed, not the file shown in
        // this dialog.
        FileUtils.openUrl(owner.activity, DownloadDefaults.httpsAppUrl);
    }

    /**
     * Carries out the confirmed bulk action on the queue. The "all" actions act on the selected
     * downloads instead while the list is in selection mode, as their confirm texts say.
     */
    private void runQueueAction() {
        boolean selection = QueueFragment.adapter != null && QueueFragment.adapter.selectionMode;
        switch (action) {
            case CANCELALL:
                if (selection)
                    QueueFragment.cancelSelected();
                else
                    QueueFragment.cancelAll();
                break;
            case CANCEL_SELECTED:
                QueueFragment.cancelSelected();
                break;
            case ENQUEUEALL:
                if (selection)
                    QueueFragment.enqueueSelectedAsync();
                else
                    QueueFragment.enqueueAllAsync();
                break;
            case ENQUEUE_SELECTED:
                QueueFragment.enqueueSelectedAsync();
                break;
            case STARTQUEUE:
                QueueFragment.startQueue(true, true);
                break;
            case START_SELECTED:
                QueueFragment.startSelected();
                break;
            case PAUSEALL:
                if (selection)
                    QueueFragment.pauseSelected();
                else
                    QueueFragment.pauseAll();
                break;
            case PAUSE_SELECTED:
                QueueFragment.pauseSelected();
                break;
            case REMOVEALL:
                if (selection)
                    QueueFragment.removeSelectedItems(checkBox.isChecked());
                else
                    QueueFragment.removeAll(checkBox.isChecked());
                break;
            case CLEAR_SELECTED:
                QueueFragment.removeSelectedItems(checkBox.isChecked());
                break;
            case REMOVE_COMPLETED:
                QueueFragment.removeCompleted();
                break;
            default:
                break;
        }
    }
}
