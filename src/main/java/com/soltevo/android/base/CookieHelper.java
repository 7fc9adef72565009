package com.soltevo.android.base;

import android.webkit.CookieManager;

import com.soltevo.android.config.AppConfig;

public class CookieHelper {

	/**
	 * Returns the WebView cookies for url only when AppConfig.useWebViewCookies is set; otherwise it
	 * always returns null.
	 */
	public static String getCookie(String url) {
		// Reading cookie
		if (AppConfig.useWebViewCookies) {
			return CookieManager.getInstance().getCookie(url);
		} else {
			return null;
		}
	}
}
