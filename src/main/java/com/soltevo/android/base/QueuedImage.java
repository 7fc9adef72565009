/*
 * Holds one load request: the path or cache key to fetch, the target ImageView, and the loader
 * that created it.
 */
package com.soltevo.android.base;

import android.widget.ImageView;

class QueuedImage {
    final ImageLoader loader;
    public String path;
    public ImageView view;
    public QueuedImage(ImageLoader imageLoader, String path, ImageView imageView)
    {
        this.loader = imageLoader;
        this.path = path;
        this.view = imageView;
    }
}
