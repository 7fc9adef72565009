/*
 * A Runnable that puts one bitmap into one ImageView and uses the loader's placeholder when the
 * bitmap is null; path is stored but run never reads it.
 */
package com.soltevo.android.base;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapUpdater implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    ImageView view;
    String path;
    public BitmapUpdater(ImageLoader loader, Bitmap bitmap, ImageView view, String path )
    {
        this.loader = loader;
        this.bitmap = bitmap;
        this.view = view;
        this.path = path;
    }

    @Override
    public void run()
    {
        if ( this.bitmap == null)
            this.bitmap = loader.placeholder;
        // setImageBitmap changes a view, so run belongs on the UI thread, for example posted
        // through a Handler on the main looper.
        view.setImageBitmap( this.bitmap );
    };
}
