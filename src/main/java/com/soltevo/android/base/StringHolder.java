package com.soltevo.android.base;

/**
 * One text item in a list, such as an absolute link found by LinkExtractor.
 */
public class StringHolder {
	public String text;
}
