/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is an outside ad
 * service and is not part of this build. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner place holder: a plain view labelled "Ad". No ad is fetched; loadAd reports to the
 * listener that no ad was filled.
 */
public class AdView extends TextView {

	/** AdRequest.ERROR_CODE_NO_FILL of the real SDK. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public void destroy() {
		adListener = null;
	}
}
