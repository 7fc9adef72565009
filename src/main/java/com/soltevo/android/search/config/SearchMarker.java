package com.soltevo.android.search.config;

/**
 * Marker interface.
 */
public interface SearchMarker {
}
