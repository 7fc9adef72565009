/*
 * Produces small bitmaps for ImageViews. display serves a bitmap from an in-memory map keyed by
 * path or file extension, or queues a QueuedImage for this loader's background thread, which
 * starts on first use. downloadBitmap fetches an image or video over HTTP and shrinks it, and the
 * static helpers build, cache and read PNG thumbnails of local images and videos under the app
 * cache directory. Images shrink by halving both sides while both halves stay at least 70 pixels;
 * videos go to ThumbnailUtils. Each constructor sets the static thumbDir, so the helpers that use
 * it need a loader built first.
 */
package com.soltevo.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.soltevo.android.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ImageLoader {

    /**
     * Keyed by the string display computes, which is a path, or an extension when mimeIcons is on;
     * values are Bitmaps, cast on read. display only reads it and clearCache empties it.
     */
    HashMap bitmapCache = new HashMap();
    final Context context;
    /**
     * Decoded from placeholderRes in the constructor. display shows it when caching is off or the
     * path is empty, downloadBitmap returns it when caching is off, and BitmapUpdater uses it in
     * place of a null bitmap.
     */
    Bitmap placeholder = null;
    /**
     * 0 means none was given, and the constructor swaps in the platform help icon. When mimeIcons
     * is off, getFileIcon decodes this resource again on every call instead of reusing
     * placeholder.
     */
    int placeholderRes = 0;
    /**
     * Bound to the context's main looper, so Runnables posted through it run on the UI thread.
     */
    Handler handler;
    /**
     * Static, so one size setting covers the video thumbnails of every loader, in downloadBitmap
     * as well as getThumbnail.
     */
    public static int thumbnailKind = MediaStore.Images.Thumbnails.MICRO_KIND;
    /**
     * When false, display shows the placeholder without queueing anything, and downloadBitmap
     * returns the placeholder without opening a connection.
     */
    public boolean cacheEnabled = true;
    /**
     * Makes display key the cache by extension, so every file of one type shares one cached icon;
     * it also makes getFileIcon look up an app icon for the MIME type.
     */
    public boolean mimeIcons = false;
    public boolean tableTypesFirst = false;
    /**
     * Only together with display's fromCacheIfOffline argument does this keep image and video
     * paths as their own keys when mimeIcons is on.
     */
    public boolean showThumbnails = false;
    public boolean enabledFlag;
    public boolean visibleFlag;

    /**
     * downloadBitmap checks this after parsing the URL and before connecting, and returns null
     * when it is false.
     */
    public boolean canFetch()
    {
        return true;
    }

    public ImageLoader(Context c, int placeholderImage )
    {
        // The field initializers for queue and loaderThread run before this body, so loaderThread
        // already exists here; both received this while context and placeholder were still null.
        // This priority lasts only until the first enqueue lowers it to MIN_PRIORITY.
        loaderThread.setPriority( Thread.NORM_PRIORITY - 1 );
        placeholderRes = placeholderImage;
        if ( placeholderRes == 0 )
            placeholderRes = android.R.drawable.ic_menu_help;
        placeholder = BitmapFactory.decodeResource( c.getResources(),
                placeholderRes );
        handler = new Handler( c.getMainLooper() );
        this.context = c;

        // cacheDir and thumbDir are static, so every new loader points them at its own context's
        // cache directory; thumbDir is only a path and is created later by getThumbnail or
        // createThumbnailFromStream.
        cacheDir = c.getCacheDir();
        if ( !cacheDir.exists() )
            cacheDir.mkdirs();
        thumbDir = cacheDir + "/thumbnails";
    }

    ImageRequestQueue queue = new ImageRequestQueue(this);

    ImageLoaderThread loaderThread = new ImageLoaderThread(this);

    public void display(String path, ImageView imageView, boolean fromCacheIfOffline )
    {
        String extension = "";
        if ( path != null && !path.equals( "" ) ) {
            if ( path.startsWith("http:") || path.startsWith("https://") ) {
                try {
                    extension = FileUtils.getFileExtension(
                            URLDecoder.decode( FormatUtils.getUrlFileName( path ), "UTF-8" )
                    );
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A malformed %-escape makes URLDecoder throw IllegalArgumentException; the
                    // extension then stays empty and the full URL remains the key.
                    e.printStackTrace();
                }
            } else {
                extension = FileUtils.getExtensionFromPath( path );
            }
            // Images and videos keep their own path when thumbnails are wanted; otherwise the extension is the key
            if ( showThumbnails &&
                    (fromCacheIfOffline && (FileUtils.isImageFile(path) || FileUtils.isVideoFile(path)) ) )
                ;
            else
                if ( mimeIcons && extension != null && !extension.equals("") ) {
                    path = extension;
                }
        }

        // A hit is applied at once. A miss leaves whatever the view already shows and queues the
        // key.
        if (cacheEnabled && path != null && !path.equals("")) {
            if (bitmapCache.containsKey(path)) {
                imageView.setImageBitmap( (Bitmap) bitmapCache.get(path) );
            } else {
                enqueue(path, imageView);
            }
        } else
            imageView.setImageBitmap( placeholder );
    }

    private void enqueue(String path, ImageView imageView) {
        // queue.cancelPendingFor runs for this view before the new request is added.
        queue.cancelPendingFor(imageView);
        QueuedImage queuedImage = new QueuedImage( this, path, imageView );
        // notifyAll needs the monitor of queue.requests, so the push and the wake-up happen inside
        // one block locked on it.
        synchronized ( queue.requests )
        {
            queue.requests.push(queuedImage);
            queue.requests.notifyAll();
        }
        // A Thread can be started only once, and a second start throws
        // IllegalThreadStateException, so it starts only while its state is still NEW, on the
        // first enqueue.
        if ( loaderThread.getState() == Thread.State.NEW ) {
            loaderThread.setName("ImageLoader");
            loaderThread.setPriority( Thread.MIN_PRIORITY );
            loaderThread.start();
        }
    }

    /**
     * Blocks on the network. It returns the placeholder when caching is off, and null when
     * fetching is refused, the request fails, the status is not 200, or the URL names neither an
     * image nor a video.
     */
    public Bitmap downloadBitmap(String urlS) throws IOException {
        FileInputStream fileIn = null;
        InputStream instream = null;
        Bitmap bitmap = null;

        if (!cacheEnabled)
            return placeholder;

        final String cacheKey = cacheKeyPrefix();
        final String imageFile = cacheKey+urlS;

        // A malformed URL throws MalformedURLException here, outside the try, so it reaches the
        // caller instead of being logged.
        URL url = new URL(urlS);

        if ( !canFetch() ) return null;

        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            UiHelper.logDebug("ImageLoader", "Executing URL = " + urlS);

            con.setRequestProperty( "User-Agent", AppConfig.imageUserAgent );

            con.connect();
            // Let's read the response
            int httpResponse = con.getResponseCode();

            UiHelper.logDebug( "ImageLoader", "Response Code = " + httpResponse );

            if ( httpResponse == HttpURLConnection.HTTP_OK ) {
                InputStream stream = con.getInputStream();

                instream = stream;

                if ( FileUtils.isImageFile( urlS ) )
                {
                    // The file name is fixed, so each call deletes and rewrites the same temporary
                    // file; AppConfig.maxCacheBytes is passed to the copy.
                    String tmpDest = context.getCacheDir() + "/tmpthumbweb.dat";

                    File f = new File( tmpDest );
                    if ( f.exists() )
                        f.delete();

                    FileUtils.copyStreamToFile( stream, tmpDest, context, AppConfig.maxCacheBytes );

                    fileIn = new FileInputStream(tmpDest);

                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // The first pass reads only the dimensions; the file is then reopened because
                    // that decode consumed the stream.
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(fileIn, null, o);
                    fileIn.close();

                    int scale = 1;
                    int maxSide = 70;
                    int width_tmp = o.outWidth, height_tmp = o.outHeight;
                    // Example: a 1000x600 image halves to 500x300, 250x150 and 125x75, giving
                    // scale 8; at 125x75 the next half width, 62, is below 70, so the loop stops
                    // and the decode comes out about 125x75.
                    while(true){
                        if(width_tmp/2<maxSide || height_tmp/2<maxSide){
                            break;
                        }
                        width_tmp/=2;
                        height_tmp/=2;
                        scale*=2;
                    }

                    o = new BitmapFactory.Options();
                    o.inSampleSize = scale;

                    fileIn = new FileInputStream(tmpDest);
                    bitmap = BitmapFactory.decodeStream(fileIn, null, o);
                } else
                    if ( FileUtils.isVideoFile( urlS ) ) {
                        // The response stream goes straight to createThumbnailFromStream, which
                        // saves a prefix of it and builds the thumbnail from that.
                        bitmap = createThumbnailFromStream( instream, urlS, thumbnailKind );
                    }
            }
        } catch (Exception ex) {
            // Failures inside the try are logged and become null. The finally still closes both
            // streams, and an IOException from those close calls reaches the caller.
            UiHelper.logError("ImageLoader", "Could not retrieve from web: " + ex.getMessage());
            return null;
        } finally {
            if ( instream != null )
                instream.close();
            if ( fileIn != null )
                fileIn.close();
        }

        return bitmap;
    }

    private String cacheKeyPrefix() {
        return "";
    }


    /**
     * Static, so the most recently built loader's context decides these for all instances and for
     * the static helpers.
     */
    private static File cacheDir;
    private static String thumbDir;


    /**
     * Synchronized on the class, so thumbnail work is serialized across all loaders. thumbDir is
     * static and set by the constructor, so an ImageLoader must exist first. A cached file counts
     * only if its mtime is strictly later than the source's. With bCreateIt false, a stale or
     * missing thumbnail returns null. A thumbnail that is not made leaves no cached file behind.
     */
    public static synchronized Bitmap getThumbnail(String path, boolean bCreateIt, Context c) {
        // The cache file name comes from the path's hashCode; see thumbnailFileName.
        String thumbFile = thumbnailFileName( path );
        Bitmap bitmap = null;
        ContentFile file = new ContentFile( path, c, false );
        File c_thumbFile = new File( thumbDir, thumbFile );
        Date file_date, c_thumb_date;
        file_date = new Date( file.lastModified() );
        // lastModified returns 0 for a missing file, so a missing thumbnail dates to the epoch;
        // the exists check below handles that case on its own.
        c_thumb_date = new Date( c_thumbFile.lastModified() );

        if ( c_thumbFile.exists() ) {
            if ( c_thumb_date.compareTo( file_date ) > 0 )
            {
                UiHelper.logDebug("ImageLoader", "Found cached thumbnail with good date: " +
                    c_thumbFile.getPath() );

                return FileUtils.decodeBitmap( c_thumbFile );
            }
            else
                UiHelper.logDebug("ImageLoader", "Found cached thumbnail with old date: " +
                    c_thumbFile.getPath() );
        } else {
            File dir = new File(thumbDir);
            try {
                if ( !dir.exists() )
                    dir.mkdir();
                // An empty file is reserved here; it is later filled by saveBitmapAsPng or removed
                // when no bitmap comes out.
                c_thumbFile.createNewFile();
            } catch ( Exception ex ) {
                UiHelper.logError( "ImageLoader", "Could not create cached file: " +
                    c_thumbFile.getPath() + ": " + ex.getMessage() );
            }
        }
        // Only image and video paths get a thumbnail; any other type ends with null.
        if (bCreateIt && FileUtils.isImageFile( path ) )
        {
            bitmap =  decodeThumbnail( file, 70, c );
        } else if ( bCreateIt && FileUtils.isVideoFile( path ) ) {
            bitmap = getVideoThumbnail( file, thumbnailKind, c );
        }
        if ( bitmap != null ) {
            UiHelper.logDebug( "ImageLoader", "Generating thumbnail: " + path + " => " + c_thumbFile.getPath() );
            FileUtils.saveBitmapAsPng( bitmap, c_thumbFile );
        } else {
            UiHelper.logError( "ImageLoader", "Could not get a thumbnail: " + path );
            c_thumbFile.delete();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * String.hashCode is fixed by the Java specification, so names stay the same across runs, but
     * different paths can share a name: "Aa" and "BB" both hash to 2112 and map to 2112.png. A
     * negative hash gives a name such as -5.png.
     */
    public static String thumbnailFileName(String path) {
        final String extension = ".png";
        return String.valueOf( path.hashCode() ) + extension;
    }

    /**
     * For a content URI the stream is first copied to tmpthumb.mp4 in the cache directory, because
     * this ThumbnailUtils call takes a file path. If the copy leaves no file, the original
     * location is used. ThumbnailUtils returns null when it cannot make a thumbnail.
     */
    public static Bitmap getVideoThumbnail(ContentFile file, int kind, Context c) {
        String contentLocation = file.getLocation();
        if ( file.isContentUri() ) {
            InputStream in = null;
            try {
                in = file.openInputStream();

                // The name is fixed, and any earlier copy is deleted before each new one.
                String tmpDest = c.getCacheDir() + "/tmpthumb.mp4";

                File f = new File( tmpDest );
                if ( f.exists() )
                    f.delete();

                FileUtils.copyStreamToFile( in, tmpDest, c, AppConfig.maxCacheBytes );
                if ( f.exists() )
                    contentLocation = tmpDest;
            } catch ( Exception ex ) {
                UiHelper.logError( "ImageLoader", "Could not create thumbnail from content" + ex );
            } finally {
                if ( in != null ) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ThumbnailUtils.createVideoThumbnail( contentLocation, kind );
    }

    /**
     * Writes under thumbDir/videos with the URL's hashed file name, so thumbDir must already have
     * been set by a constructor.
     */
    public static Bitmap createThumbnailFromStream(InputStream in, String url, int kind) throws IOException {
        String filename = thumbnailFileName( url );
        File thumbFile = null;
        RandomAccessFile f = null;
        String videoFile = "";
        // Only the first few megabytes are saved to build the thumbnail from
        int safetyLimit = 3 * 1024 * 1024;
        int chunkSize = 32 * 1024;
        int downloaded = 0;
        byte[] data = new byte[ chunkSize ];
        int count;
        File subDir = new File(
                thumbDir + "/videos/" );
        if ( !subDir.exists() )
            subDir.mkdirs();
        videoFile =
                thumbDir + "/videos/" + filename;
        f = new RandomAccessFile( videoFile, "rw");
        long total = 0;
        thumbFile = new File( videoFile );
        try {
            // The limit is checked before each read, so one more chunk can still land: at most
            // 3,145,728 + 32,768 = 3,178,496 bytes. read returns -1 at the end of the stream,
            // which ends the loop.
            while ( downloaded <= safetyLimit && ( count = in.read(data) ) > 0) {
                f.write(data, 0, count);
                downloaded += count;
                total += count;
                UiHelper.logDebug( "ImageLoader", thumbFile.getAbsolutePath() + " Bytes wrote=" + total );
            }
        } finally {
            // Closed before ThumbnailUtils reads the file back.
            f.close();
        }
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail( thumbFile.getAbsolutePath(), kind );
        // deleteOnExit only marks the file for removal when the VM exits, so the partial video
        // stays on disk until then.
        thumbFile.deleteOnExit();
        return bitmap;
    }

    /**
     * Same halving as downloadBitmap, with thumbSize as the floor. Each stream is closed after its
     * pass; a file that cannot be opened or read yields null.
     */
    public static Bitmap decodeThumbnail(ContentFile contentFile, int thumbSize, Context c) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream in = contentFile.openInputStream();
            BitmapFactory.decodeStream(in, null, o);
            contentFile.close();

            int scale = 1;
            // If the bounds pass fails, outWidth and outHeight are -1, the loop stops at once, and
            // scale stays 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Example with thumbSize 70: 4000x3000 halves to 2000x1500, 1000x750, 500x375, 250x187
            // and 125x93, so scale is 32; the next half width, 62, is below 70.
            while(true){
                if(width_tmp/2<thumbSize || height_tmp/2<thumbSize){
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            o = new BitmapFactory.Options();
            o.inSampleSize = scale;

            InputStream in_ = contentFile.openInputStream();
            bitmap = BitmapFactory.decodeStream(in_,null,o);
            contentFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Empties the in-memory map and deletes the entries directly inside thumbDir; listFiles
     * returns null when the folder is missing, and then nothing is deleted.
     */
    public void clearCache()
    {
        File dir = new File(thumbDir);
        bitmapCache.clear();
        File[] files = dir.listFiles();
        if ( files != null )
            for( File file : files ) {
                file.delete();
            }
    }

    final Bitmap getFileIcon(String url) {
        Bitmap bitmap;
        if ( mimeIcons ) {
            // Everything after the last dot, lowercased: "Doc.PDF" gives "pdf". A name with no dot
            // gives lastIndexOf -1, so the whole string is used and "README" gives "readme".
            String ext = url.substring( url.lastIndexOf( "." ) + 1 ).toLowerCase();
            String mimeType = FileNameHelper.getInstance( context ).getMimeType(ext, tableTypesFirst);
            Drawable drw = getFileTypeIcon( context, new File(url), mimeType );
            // When no app handles the type, the shared placeholder is returned.
            if (drw == null)
                bitmap = placeholder;
            else
                bitmap = iconBitmap( drw );
        } else
            bitmap = BitmapFactory.decodeResource( context.getResources(),
                    placeholderRes );
        return bitmap;
    }

    /**
     * The icon's own bitmap; adaptive and vector icons are drawn into a bitmap of their own size.
     */
    public static Bitmap iconBitmap(Drawable drw) {
        if (drw instanceof BitmapDrawable)
            return ((BitmapDrawable) drw).getBitmap();
        // A drawable with no intrinsic size reports -1 for width and height, and
        // Bitmap.createBitmap throws IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap( drw.getIntrinsicWidth(), drw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        drw.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
        drw.draw( canvas );
        return bitmap;
    }

    /**
     * Returns the icon of the first activity that answers a VIEW intent for this file and type, or
     * null when mimeType is null or nothing matches.
     */
    public static Drawable getFileTypeIcon( Context context, File file, String mimeType ) {
        if ( mimeType != null ) {
            PackageManager pm = context.getPackageManager();
            Uri uri = Uri.fromFile( file );
            Intent viewIntent = new Intent( Intent.ACTION_VIEW );
            viewIntent.setDataAndType( uri, mimeType );
            // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the same set
            // a plain startActivity would consider.
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities( viewIntent, PackageManager.MATCH_DEFAULT_ONLY );
            if ( resolveInfoList != null && resolveInfoList.size() > 0 ) {
                return resolveInfoList.get(0).loadIcon( pm );
            }
        }
        return null;
    }



}
