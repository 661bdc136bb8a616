/*
 * Decodes images from the app's assets on one background thread, caches the drawables by asset
 * path and delivers them on the main thread. loadThumbnail answers from the cache at once; on a
 * miss it queues a decode, stores the result, then posts the ThumbnailCallback to the main looper,
 * where it may touch views. There is one loader per process, holding the application's Resources
 * rather than any activity's.
 */
package com.myapp.Monkey.Wallpaper;

import android.content.Context;
import android.content.res.Resources;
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
 * Decodes asset photos off the main thread and keeps them in a shared cache.
 */
public class ThumbnailLoader
{
    private static ThumbnailLoader instance;
    private final Resources resources;
    /**
     * LruCache counts entries by default, so this holds 32 drawables whatever their bitmap sizes.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);
    /**
     * One worker means decodes run one at a time, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailLoader(Context context)
    {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ThumbnailLoader getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail at once; otherwise returns null and hands the thumbnail to the
     * callback on the main thread once it is decoded.
     */
    public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailCallback callback)
    {
        BitmapDrawable cached = cache.get(assetPath);

        // Two misses for one path before its decode ends queue two decodes; the later put replaces
        // the earlier entry.
        if (cached == null)
        {
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try (InputStream is = resources.getAssets().open(assetPath))
                    {
                        final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(is));

                        cache.put(assetPath, drawable);
                        mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onThumbnailLoaded(drawable);
                            }
                        });
                    } catch (IOException e)
                    {
                        // On a failed open nothing is posted, so the callback is never called.
                        e.printStackTrace();
                    }
                }
            });
        }
        return cached;
    }
}
