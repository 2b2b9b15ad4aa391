/*
 * Application subclass that initializes ActiveAndroid when the process starts and keeps one Volley
 * RequestQueue and one ImageLoader, each built on first use. The static instance set in onCreate
 * is how activities such as the launcher reach the queue for their weather and promotion requests.
 * Every request added through addToRequestQueue is tagged with the class name, so all of them can
 * be cancelled together by that tag.
 */
package com.calroro.maclauncher;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: sets up the database and holds the shared Volley queue and image loader.
 */
public class FileExplorerApp extends Application {

    public static final String TAG = FileExplorerApp.class.getSimpleName();
    /**
     * Byte budget for decoded bitmaps; because sizeOf returns getByteCount, a 512x512 ARGB_8888
     * image (1 MiB) lets about four such images stay cached.
     */
    private static final int IMAGE_CACHE_BYTES = 4 * 1024 * 1024;

    private static FileExplorerApp mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ActiveAndroid.initialize(this);
    }

    public static synchronized FileExplorerApp getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on the first call rather than in onCreate; the application context keeps the queue
        // from holding on to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Shares the same queue, so image and string requests run on one set of network
            // threads.
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache(IMAGE_CACHE_BYTES));
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Bitmap memory cache for the ImageLoader, bounded by bytes.
     */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes each entry in bytes, which makes the constructor's limit a byte budget rather
            // than an entry count.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
