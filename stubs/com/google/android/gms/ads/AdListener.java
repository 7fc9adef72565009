/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is an outside ad
 * service and is not part of this build. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

/**
 * Ad event callbacks. The stand-in never fetches an ad, so only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
