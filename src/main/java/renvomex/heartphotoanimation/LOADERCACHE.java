/*
 * Loads images for ImageViews through one shared instance. DisplayImage checks a memory cache
 * keyed by path and size. On a miss it hands decoding to a pool of three worker threads, and each
 * worker caches its bitmap and posts it to the main thread. The views map holds each view's latest
 * request, so a result that arrives late for a reused view is dropped.
 */
package renvomex.heartphotoanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image file (absolute path) or an asset (relative path) in an ImageView, decoded off the
 * UI thread down to about requiredSize pixels and kept in a memory cache.
 */
public class LOADERCACHE {
    private static LOADERCACHE instance;

    private final Context context;
    /**
     * Keyed by path plus size, so one file asked for at two sizes is decoded and kept twice.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Weak keys let a discarded ImageView fall out of the map; each value is the key of that
     * view's latest request.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected LOADERCACHE(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LOADERCACHE getInstance(Context context) {
        if (instance == null) {
            instance = new LOADERCACHE(context);
        }
        return instance;
    }

    public void DisplayImage(final String path, final ImageView imageView, final int requiredSize) {
        // For example, "a.jpg" at 300 gives the key "a.jpg#300".
        final String key = path + "#" + requiredSize;
        // Recorded before the cache check, so a load still pending for an older key will see this
        // newer key and skip the view.
        views.put(imageView, key);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(path, requiredSize);
                // A failed decode leaves the view showing whatever it showed before.
                if (decoded == null) {
                    return;
                }
                cache.put(key, decoded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another image meanwhile.
                        if (key.equals(views.get(imageView))) {
                            imageView.setImageBitmap(decoded);
                        }
                    }
                });
            }
        });
    }

    public void clearCache() {
        cache.clear();
    }

    private Bitmap decode(String path, int requiredSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample doubles while both sides stay at least requiredSize after halving. For
            // 4000x3000 at 500 it stops at 4, giving 1000x750. The floor of 1 keeps a zero or
            // negative size from looping on.
            while (options.outWidth / (sample * 2) >= Math.max(requiredSize, 1)
                    && options.outHeight / (sample * 2) >= Math.max(requiredSize, 1)) {
                sample *= 2;
            }
            // New options and a reopened stream are needed because the bounds pass consumed the
            // first stream.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream open(String path) throws IOException {
        // Absolute paths are read as files; any other path is read from the app's assets.
        if (new File(path).isAbsolute()) {
            return new FileInputStream(path);
        }
        return context.getAssets().open(path);
    }
}
