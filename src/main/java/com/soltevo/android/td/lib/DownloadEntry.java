/*
 * Plain mutable record of one downloadable item, holding its name, URL, size and content type, all
 * set by the constructor and left public.
 */
package com.soltevo.android.td.lib;

public class DownloadEntry {

    public String name;
    public String url;
    public long size;
    public String contentType;

    public DownloadEntry(String name, String url, long size, String contentType) {
        this.name = name;
        this.url = url;
        this.size = size;
        this.contentType = contentType;
    }
}
