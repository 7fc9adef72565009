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
	 * Logs the URL under the GULibCommon tag, then delegates to fetchLinksWithListener with the
	 * remaining arguments.
	 */
	public static ArrayList fetchLinks(Activity parent, String webPageUrl, Handler handler, String username, StringPair errStatus, boolean finddirs) throws Exception {
		// fetch out links
		  String webPagePath= webPageUrl;
		  UiHelper.logDebug("GULibCommon", "Url path: " + webPagePath);
		  
			return fetchLinksWithListener(parent, webPagePath, username, errStatus, finddirs);
	}
	
	public static ArrayList fetchLinksWithListener(Activity parent, String webPagePath, String username, StringPair errStatus, boolean finddirs) throws Exception {
		LinkExtractor lhp = new LinkExtractor(webPagePath, finddirs);
		// The embedded-link preference is read on every call, so a settings change applies to the
		// next fetch. errStatus is passed through to the extractor.
		ArrayList result = lhp.extractLinks(parent, webPagePath, username, SearchPrefsActivity.isShowEmbeddedLinks(parent), null, errStatus);
		return result;
	}
	

	/**
	 * Returns null, not an empty list, when parsing throws, so callers must check for null.
	 * Directory links are never requested here.
	 */
	public static ArrayList fetchLinksFromPage(Activity parent, String webPageUrl, String username) {
		LinkExtractor lhp = new LinkExtractor(webPageUrl,false);

		ArrayList result=null;
		try {
			result = lhp.parseLinks(username,
					SearchPrefsActivity.isShowEmbeddedLinks(parent)
					, webPageUrl
			);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
