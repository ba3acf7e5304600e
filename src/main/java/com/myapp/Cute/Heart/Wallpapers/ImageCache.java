package com.myapp.Cute.Heart.Wallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps decoded asset images in memory. A key is an asset path; a missing image is decoded off the
 * main thread and handed to the request's view on the main thread.
 */
public class ImageCache {
    private static ImageCache instance;

    private final AssetManager assets;
    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache;
    /* One thread, in order: a key asked for twice is decoded once, before both deliveries */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
        /* An eighth of the heap, counted in kilobytes */
        int maxKb = (int)(Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (null == instance) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of key, or null after starting its load; the loaded image is set
     * on the request's view while that view's tag still equals key.
     */
    public BitmapDrawable getDrawable(final String key, final ThumbnailRequest request) {
        BitmapDrawable drawable = cache.get(key);
        if (null != drawable) {
            return drawable;
        }
        final Runnable deliver = new Runnable() {
            @Override
            public void run() {
                BitmapDrawable loaded = cache.get(key);
                if (null != loaded && key.equals(request.imageView.getTag())) {
                    request.imageView.setImageDrawable(loaded);
                }
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == cache.get(key)) {
                    Bitmap bitmap = decode(key);
                    if (null != bitmap) {
                        cache.put(key, new BitmapDrawable(resources, bitmap));
                    }
                }
                mainHandler.post(deliver);
            }
        });
        return null;
    }

    private Bitmap decode(String key) {
        InputStream stream = null;
        try {
            stream = assets.open(key);
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    /* Already read */
                }
            }
        }
    }
}
