/*
 * Caches one list row's child views and flags, so FileListAdapter can fill the row again without
 * repeating the findViewById lookups.
 */
package com.soltevo.android.base;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder
{
	public TextView nameView;
	public TextView pathView;
	public  TextView sizeView;
	public TextView extraView;
	public TextView regionView;
	public ImageView iconView;
	CheckBox checkBox;
	public boolean isFolder;
	public int position;
	public boolean bound;
}
