/*
 * Click handler that makes the browser return every checked path from its adapter as the result
 * and finish.
 */
package com.soltevo.android.base;

import android.view.View;

class ReturnSelectionsListener implements View.OnClickListener
{
	final FileBrowserActivity browser;

	ReturnSelectionsListener(FileBrowserActivity fileBrowserActivity) {
		browser = fileBrowserActivity;
	}

	@Override
	public void onClick(View v) {
		browser.returnSelectedFiles();
    }
}
