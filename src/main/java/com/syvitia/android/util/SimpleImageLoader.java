/*
 * Shows images from URLs in ImageViews, keeping decoded bitmaps in one process-wide in-memory LRU
 * cache. displayImage tags the view with the URL, then either sets a cached bitmap at once or
 * starts an asynchronous OkHttp download. The download callback decodes the bytes, caches the
 * bitmap and posts it to the view only if the view's tag still equals that URL.
 */
package com.syvitia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleImageLoader {

    private static SimpleImageLoader mloader;

    private LruCache<String, Bitmap> mLrucache;

    private SimpleImageLoader() {

        // The limit is one eighth of the maximum heap in bytes, so 256 MB gives 32 MB; sizeOf also
        // counts in bytes, keeping the units equal.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;
        mLrucache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

    }

    private void downLoadImage(final ImageView imageView, final String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();
        Call call = client.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so the view is updated through
        // post, which runs on its UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                final byte[] bytes = response.body().bytes();
                if (bytes == null) {
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                putBitmapToCache(bitmap, url);
                if (imageView != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only while the view still shows this URL: a recycled view may have
                            // been given another one since.
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private Bitmap getBitmapFromcache(String url) {
        return mLrucache.get(url);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static SimpleImageLoader getInstance() {
        if (mloader == null) {
            synchronized (SimpleImageLoader.class) {
                if (mloader == null) {
                    mloader = new SimpleImageLoader();
                }
            }
        }
        return mloader;
    }

    private void putBitmapToCache(Bitmap bitmap, String url) {
        if (bitmap == null) {
            return;
        }
        mLrucache.put(url, bitmap);
    }

    /**
     * Must run on the UI thread, because a cache hit sets the bitmap directly. Setting the tag
     * first lets an earlier download for another URL see the change and skip this view. Two calls
     * for the same uncached URL each start their own download.
     */
    public void displayImage(ImageView imageView, String url) {
        imageView.setTag(url);
        Bitmap bitmap = getBitmapFromcache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            downLoadImage(imageView, url);
        }
    }

}
