package com.soltevo.android.base;

import android.view.View;
import android.widget.CheckBox;

/**
 * Adds a link row's URL to URLListAdapter.selectedPaths when its checkbox is ticked, and removes
 * it when unticked.
 */
class URLCheckedListener implements View.OnClickListener {
	private final URLListAdapter adapter;
	private final String url;

	URLCheckedListener(URLListAdapter adapter, String url)
	{
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (((CheckBox) v).isChecked())
		{
			adapter.selectedPaths.put(url, url);
		}
		else
		{
			adapter.selectedPaths.remove(url);
			adapter.selectedItems.remove(url);
		}
	}
}
