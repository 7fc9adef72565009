/*
 * Caches one history row's child views and the index it was bound for.
 */
package com.soltevo.android.td.lib;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder
{
    TextView name,date;
    TextView size;
    ImageView icon;
    CheckBox checkBox;
    public int position;
    public ImageView modeIcon;
}
