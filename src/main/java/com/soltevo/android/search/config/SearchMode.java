/*
 * Declares the two search modes as an enum with no behaviour.
 */
package com.soltevo.android.search.config;

public enum SearchMode {
	SEARCH_FILENAME, SEARCH_TEXT_IN_FILE;
}
