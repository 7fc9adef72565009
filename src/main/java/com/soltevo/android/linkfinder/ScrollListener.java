package com.soltevo.android.linkfinder;

import android.widget.AbsListView;

/**
 * While the result list is being scrolled, the next non-forced refreshList call is skipped, so
 * the rows do not jump under the finger.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final FileBrowser activity;

	ScrollListener(FileBrowser activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.skipRefresh = (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
