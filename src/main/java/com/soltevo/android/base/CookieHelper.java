package com.soltevo.android.base;

import android.webkit.CookieManager;

import com.soltevo.android.config.AppConfig;

public class CookieHelper {

	/**
	 * Returns the WebView cookies for url only when AppConfig.proxyEnabled is set; otherwise it
	 * always returns null.
	 */
	public static String getCookie(String url) {
		// Reading cookie
		if (AppConfig.proxyEnabled) {
			return CookieManager.getInstance().getCookie(url);
		} else {
			return null;
		}
	}
}
