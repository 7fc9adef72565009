/*
 * Holds the child views of one active download row plus the index it was bound for, so getView can
 * skip repeated view lookups.
 */
package com.soltevo.android.td.lib;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class DownloadViewHolder
{
    TextView name, time;
    public TextView speed,debug;
    TextView size;
    ImageView icon;
    public ImageView modeIcon;
    CheckBox checkBox;
    public int position;
    public boolean selected=false;
    public SegmentedDownloadProgressBar progressBar;
}
