package com.soltevo.android.search;

import android.app.Activity;
import android.os.Handler;

import com.soltevo.android.base.LinkExtractor;
import com.soltevo.android.base.StringPair;
import com.soltevo.android.base.UiHelper;
import com.soltevo.android.search.config.SearchPrefsActivity;

import java.util.ArrayList;

public class LinkFetcher {
	
	
	/**
	 * Logs the URL under the GULibCommon tag, then delegates to extractLinks with the
	 * remaining arguments.
	 */
	public static ArrayList fetchLinks(Activity parent, String webPageUrl, Handler handler, String userAgent, StringPair credentials, boolean sendCookies) throws Exception {
		// fetch out links
		  UiHelper.logDebug("GULibCommon", "Url path: " + webPageUrl);
		  
			return extractLinks(parent, webPageUrl, userAgent, credentials, sendCookies);
	}
	
	public static ArrayList extractLinks(Activity parent, String webPagePath, String userAgent, StringPair credentials, boolean sendCookies) throws Exception {
		LinkExtractor extractor = new LinkExtractor(webPagePath, sendCookies);
		// The embedded-link preference is read on every call, so a settings change applies to the
		// next fetch. credentials are passed through to the extractor.
		return extractor.extractLinks(parent, webPagePath, userAgent, SearchPrefsActivity.isShowEmbeddedLinks(parent), null, credentials);
	}
	

	/**
	 * Returns null, not an empty list, when parsing throws, so callers must check for null.
	 */
	public static ArrayList fetchLinksFromPage(Activity parent, String webPageUrl, String html) {
		LinkExtractor extractor = new LinkExtractor(webPageUrl,false);

		ArrayList result=null;
		try {
			result = extractor.parseLinks(html,
					SearchPrefsActivity.isShowEmbeddedLinks(parent)
					, webPageUrl
			);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
