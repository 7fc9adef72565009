/*
 * Click handler that makes the browser return its current directory as the result and finish.
 */
package com.soltevo.android.base;

import android.view.View;

class ReturnDirListener implements View.OnClickListener
{
	final FileBrowserActivity browser;

	ReturnDirListener(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public void onClick(View v) {
		browser.returnCurrentDir();
    }
}
