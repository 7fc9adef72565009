/*
 * Handles taps on an active download row's check box. The box's new checked state adds or removes
 * the download's seqId in the adapter's shared selectedIds table, and the row view is then tinted
 * or made transparent to match.
 */
package com.soltevo.android.td.lib;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.soltevo.android.td.preferences.DownloadDefaults;

class DownloadCheckClickListener implements View.OnClickListener
{

    private final Download download;
    private final View view;
    final DownloadListAdapter adapter;

    DownloadCheckClickListener(DownloadListAdapter adapter, Download download, View view)
    {
        this.adapter = adapter;
        this.download = download;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The cast means this listener must only be attached to a CheckBox.
        boolean checked = ((CheckBox) v).isChecked();

        if (checked)
        {
            adapter.selectedIds.put(download.seqId, download.seqId);
        } else
        {
            adapter.selectedIds.remove(download.seqId);
        }
        // The colour follows the table rather than the box, so the row matches the background
        // getView gives it on its next bind.
        if (adapter.selectedIds.containsKey(download.seqId)) {
            view.setBackgroundColor(DownloadDefaults.defaultTextColor);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

    }



}
