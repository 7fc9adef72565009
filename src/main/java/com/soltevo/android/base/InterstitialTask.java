package com.soltevo.android.base;

/**
 * Shows the shared interstitial on the main looper, if one has finished loading.
 */
class InterstitialTask implements Runnable {

	@Override
	public void run() {
		if (AdsHelper.interstitial != null && AdsHelper.interstitial.isLoaded()) {
			AdsHelper.interstitial.show();
		}
	}
}
