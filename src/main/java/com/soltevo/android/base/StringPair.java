package com.soltevo.android.base;

/**
 * Two strings carried together, such as the user name (key) and password (value) for HTTP Basic
 * authentication.
 */
public class StringPair {
	public String key;
	public String value;

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
