/*
 * Handles taps on a history row's check box. The box's checked state adds or removes the
 * download's seqId in the HistoryDownloadListAdapter's selectedIds table, and the row background
 * is then set to the default text colour or made transparent.
 */
package com.soltevo.android.td.lib;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.soltevo.android.td.preferences.DownloadDefaults;

class HistoryCheckClickListener implements View.OnClickListener
{


        private final Download download;
        private final View view;
	final HistoryDownloadListAdapter adapter;
        HistoryCheckClickListener(HistoryDownloadListAdapter adapter, Download download, View view)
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
            // The tint follows the table, which matches the colour getView gives the row on its
            // next bind.
            if (adapter.selectedIds.containsKey(download.seqId))
            {
                view.setBackgroundColor(DownloadDefaults.defaultTextColor);
            } else
            {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

        }

    }
