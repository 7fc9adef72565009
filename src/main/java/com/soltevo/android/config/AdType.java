package com.soltevo.android.config;

/**
 * Ad networks AdsHelper knows. Only ADMOB (ads SDK) and CUSTOM (a local image) show a banner; the
 * other networks have no banner type here.
 */
public enum AdType {
	ADMOB,
	CUSTOM,
	MILLENIALMEDIA,
	JUMPTAP,
	TAPIT,
	MOPUB
}
