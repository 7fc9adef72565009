package com.soltevo.android.base;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Deferred banner load, posted to the main looper by AdsHelper while AppConfig.isPlaying.
 */
class AdLoadTask implements Runnable {
	private final AdRequest.Builder builder;
	private final AdView adView;

	AdLoadTask(AdRequest.Builder builder, AdView adView) {
		this.builder = builder;
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.loadAd(builder.build());
	}
}
