/*
 * Handles a row checkbox click by adding or removing that row's path in the adapter's checkedItems
 * table.
 */
package com.soltevo.android.base;

import android.view.View;
import android.widget.CheckBox;

/*
 * Listener to automatically add checked items to the HashTable
 */
class CheckedItemListener implements View.OnClickListener {
    private final String path;
	final FileListAdapter adapter;

    CheckedItemListener(FileListAdapter fla, String checkedPath)
    {
    	this.adapter=fla;
    	path=checkedPath;
    }

    @Override
    public void onClick(View v) {
        CheckBox cb=(CheckBox)v;
        if(cb.isChecked())
        {
            // A repeated check just overwrites the same key; getCheckedPaths reads only the keys.
            adapter.checkedItems.put(path,path);
        }
        else
        {
        	adapter.checkedItems.remove(path);
        }
    }
}
