/*
 * Click handler that hands the default-directory button to the browser's returnDefaultDir, which
 * either returns or navigates.
 */
package com.soltevo.android.base;

import android.view.View;

class DefaultDirListener implements View.OnClickListener
{
	final FileBrowserActivity browser;

	DefaultDirListener(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public void onClick(View v) {
		browser.returnDefaultDir();
    }
}
