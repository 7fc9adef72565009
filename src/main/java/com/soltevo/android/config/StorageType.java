package com.soltevo.android.config;

/**
 * Where FileUtils.readTextSource/readLines take their text from: the assets folder (by path), the
 * file system (by path) or a raw resource (by id).
 */
public enum StorageType {
	ASSETS,
	FILESYSTEM,
	RESOURCES
}
