package com.app.applocker.applock.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs: each is downloaded once into the cache folder, kept in memory, and set
 * on its ImageView from the main thread.
 */
public class ImageLoader {
    /**
     * This map is static, so every loader shares the decoded bitmaps, keyed by URL.
     */
    private static final Map<String, Bitmap> memoryCache = new HashMap<>();
    private final File cacheDir;
    /**
     * At most two downloads run at once; the others wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Views may be touched only on the main thread, so results are posted through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * A bitmap from memory is set at once on the calling thread. Otherwise it loads in the
     * background, and the view stays unchanged if loading fails.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap load(String url) {
        // The file is named by the URL's hashCode, so two URLs with the same hash share one file.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            // An existing file is reused without downloading again.
            if (!file.exists()) {
                try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(file)) {
                    Utils.CopyStream(is, os);
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                synchronized (memoryCache) {
                    memoryCache.put(url, bitmap);
                }
            }
            return bitmap;
        } catch (Exception e) {
            // A file left by a failed download is removed, so the next call downloads it again.
            file.delete();
            return null;
        }
    }
}
