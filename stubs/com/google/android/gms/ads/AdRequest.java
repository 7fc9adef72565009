/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is an outside ad
 * service and is not part of this build. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

/**
 * An ad request. Nothing is sent anywhere.
 */
public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
