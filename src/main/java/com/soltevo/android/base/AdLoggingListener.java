package com.soltevo.android.base;

import com.google.android.gms.ads.AdListener;

/**
 * Writes the banner's ad events to the debug log. AdsHelper attaches it only when
 * AppConfig.debugLogging is set.
 */
class AdLoggingListener extends AdListener {

	@Override
	public void onAdLoaded() {
		UiHelper.logDebug("AdsHelper", "onAdLoaded");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		UiHelper.logDebug("AdsHelper", "onAdFailedToLoad: " + errorCode);
	}

	@Override
	public void onAdOpened() {
		UiHelper.logDebug("AdsHelper", "onAdOpened");
	}

	@Override
	public void onAdClosed() {
		UiHelper.logDebug("AdsHelper", "onAdClosed");
	}

	@Override
	public void onAdLeftApplication() {
		UiHelper.logDebug("AdsHelper", "onAdLeftApplication");
	}
}
