package com.soltevo.android.base;

import android.webkit.CookieManager;

import com.soltevo.android.config.AppConfig;

public class CookieHelper {

	/**
	 * Returns the WebView cookies for url only when AppConfig.proxyEnabled is set; otherwise it
	 * always returns null.
	 */
	public static String getCookie(String url) {
		String cookieString = null;
		// Reading cookie
		if (AppConfig.proxyEnabled) {
			cookieString = CookieManager.getInstance().getCookie(url);
			return cookieString;
		} else {
			return null;
		}
	}
}
