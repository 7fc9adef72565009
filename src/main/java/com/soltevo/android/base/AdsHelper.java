package com.soltevo.android.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soltevo.android.config.AdType;
import com.soltevo.android.config.AppConfig;

/**
 * Every public method picks primaryPanel on SDK level 9 or later and secondaryPanel on older
 * devices.
 */
public class AdsHelper {

	public static View createBanner(Activity activity, int code,
			boolean isSmartBanner) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			return createAdView(activity, AppConfig.primaryPanel, code,
					isSmartBanner);
		} else {
			return createAdView(activity, AppConfig.secondaryPanel, code,
					isSmartBanner);
		}
	}

	private static View createAdView(Activity activity, AdType adType,
			int code, boolean isSmartBanner) {
		// BANNER is a fixed 320x50 dp size; SMART_BANNER follows the screen width. The pixel
		// height goes to AppConfig.adHeight and the width to adWidth.
		AdSize size = null;
		if (!isSmartBanner) {
			size = AdSize.BANNER; // 320x50
		} else {
			size = AdSize.SMART_BANNER;
		}

		// height and width as computed in the specific screen
		AppConfig.adHeight = size.getHeightInPixels(activity);
		AppConfig.adWidth = size.getWidthInPixels(activity);

		View adView = null;
		// Initiate a generic request to load it with an ad
		if (adType == AdType.CUSTOM) {
			// The custom ad is a centred image sized to the same pixel box the banner would take.
			ImageView imageAdView = new ImageView(activity); 
			adView = imageAdView;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					AppConfig.adWidth, AppConfig.adHeight);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			imageAdView.setLayoutParams(params);

			imageAdView.setImageResource(DrawableResources.custom_ad_view);
		} else if (adType == AdType.ADMOB) {
			adView = new AdView(activity);
			AdView adMobView = (AdView) adView;
			adMobView.setAdSize(AppConfig.bannerAdSize);

			// A code of 1 or 2 selects the ad unit id; any other code leaves it unset.
			if (code == 1)
				adMobView.setAdUnitId(AppConfig.bannerAdUnitId);
			else if (code == 2)
				adMobView.setAdUnitId(AppConfig.secondBannerAdUnitId);

			AdRequest.Builder builder = new AdRequest.Builder();
			// Device ID to receive test ads
			builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			// With useTestDevices, every entry of AppConfig.testDeviceIds is registered as a test
			// device, and each entry must be a String for the cast.
			if (AppConfig.useTestDevices) {
				for (int number = 0; number < AppConfig.testDeviceIds.size(); number++)
					builder.addTestDevice((String) AppConfig.testDeviceIds.get(number));
			}

			// While AppConfig.isPlaying, the load is deferred by 2000 ms on the main looper.
			if (!AppConfig.isPlaying) {
				adMobView.loadAd(builder.build());
			} else {

				// Load the ad later on the UI thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new AdLoadTask(builder, adMobView), 2000);

			}

			if (AppConfig.debugLogging)
				adMobView.setAdListener(new AdLoggingListener());

		} else if (adType == AdType.MILLENIALMEDIA) {
			// there is no display predefined banner type
			adView = null;
		} else if (adType == AdType.JUMPTAP) {

			// there is no display predefined banner type
			adView = null;
		} else if (adType == AdType.TAPIT) {
			// there is no display predefined banner type
			adView = null;
		} else if (adType == AdType.MOPUB) {
			// there is no display predefined banner type
			adView = null;
		} else {
			// Unknown ad types get an empty View, while the named non-AdMob types return null, so
			// callers must handle both.
			adView = new View(activity);
		}

		return adView;
	}

	// Interstitial shared across activities
	static InterstitialAd interstitial;

	/**
	 * Starts loading only; the ad is shown later through displayInterstitial.
	 */
	public static void loadInterstitial(Activity activity) {

		UiHelper.logDebug("AdsHelper", "createInterstitialAdMob");

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			createInterstitial(activity, AppConfig.primaryPanel);
		else
			createInterstitial(activity, AppConfig.secondaryPanel);
	}

	// Function to create interstitial ads
	private static void createInterstitial(Activity activity, AdType adType) {

		if (adType == AdType.ADMOB) {

			// Only an ad that is already loaded is kept. One still loading is replaced by a new
			// request.
			if (interstitial != null && interstitial.isLoaded()) {

				UiHelper.logDebug("AdsHelper",
						"createInterstitialAdMob, ad already loaded");
			} else {
				// Create the interstitial.
				interstitial = new InterstitialAd(
						activity.getApplicationContext());
				// Insert the Ad Unit ID
				interstitial.setAdUnitId(AppConfig.interstitialAdUnitId);

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);
			}
		} else if (adType == AdType.MILLENIALMEDIA) {
		} else if (adType == AdType.JUMPTAP) {
		} else if (adType == AdType.TAPIT) {
		} else if (adType == AdType.MOPUB) {
		}

	}

	private static void showInterstitial(Activity activity, AdType adType) {
		if (adType == AdType.ADMOB) {

			// Show the interstitial on the main thread
			Handler handler = new Handler(activity.getApplicationContext()
					.getMainLooper());
			// Posted to the main looper, so displayInterstitial may be called from any thread.
			handler.post(new InterstitialTask());

		} else if (adType == AdType.MILLENIALMEDIA) {
		} else if (adType == AdType.JUMPTAP) {
		} else if (adType == AdType.TAPIT) {
		} else if (adType == AdType.MOPUB) {
		}
	}

	public static void displayInterstitial(Activity activity) {

		UiHelper.logDebug("AdsHelper", "displayInterstitial");

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			showInterstitial(activity, AppConfig.primaryPanel);
		else
			showInterstitial(activity, AppConfig.secondaryPanel);

	}

	/**
	 * A null adView is ignored.
	 */
	public static void destroyBanner(Activity activity, View adView) {
		if (adView != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				destroyAdView(activity, AppConfig.primaryPanel, adView);
			} else {
				destroyAdView(activity, AppConfig.secondaryPanel, adView);
			}
		}
	}

	private static void destroyAdView(Activity activity, AdType adType,
			View adView) {

		if (adType == AdType.ADMOB && adView instanceof AdView) {
			// With ADMOB configured, only the AdView from createBanner is destroyed; a fragment
			// hands its root view, which holds no banner.
			AdView admobView = (AdView) adView;
			admobView.destroy();
		} else if (adType == AdType.MILLENIALMEDIA) {
		} else if (adType == AdType.JUMPTAP) {
		} else if (adType == AdType.TAPIT) {
		} else if (adType == AdType.MOPUB) {
		}

	}

}
