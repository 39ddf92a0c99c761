package com.ixnezo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down to the size they are shown at, and keeps the decoded bitmaps of
 * paths in a memory cache.
 */
public class BitmapUtils {
    private static BitmapUtils instance;
    private final Context context;
    private final LruCache<String, Bitmap> cache;

    /**
     * The size an image is shown at; 0 means no limit in that direction.
     */
    public static class DecodeBitmapSize {
        public int width;
        public int height;
    }

    private BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static BitmapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapUtils(context);
        }
        return instance;
    }

    /**
     * Decodes the drawable resource scaled down to about size.
     */
    public Bitmap decodeOptionBitmap(int resId, DecodeBitmapSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Shows the image at path (a file path or an android.resource:// URI) in view: as the image
     * of an ImageView, else as the view's background. False when it cannot be decoded.
     */
    public boolean display(View view, String path, DecodeBitmapSize size) {
        if (path == null) {
            return false;
        }
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = decode(path, size);
            if (bitmap == null) {
                return false;
            }
            cache.put(path, bitmap);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
        return true;
    }

    /** Shows the drawable resId in view, as display(View, String, DecodeBitmapSize) does. */
    public boolean display(View view, int resId) {
        return display(view, ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId, null);
    }

    public void clearCache(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }

    private Bitmap decode(String path, DecodeBitmapSize size) {
        if (path.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + "://")) {
            Uri uri = Uri.parse(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            options.inSampleSize = sampleSize(options, size);
            options.inJustDecodeBounds = false;
            return decodeStream(uri, options);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The largest power of two that keeps the image at least as big as size.
     */
    private static int sampleSize(BitmapFactory.Options options, DecodeBitmapSize size) {
        int sample = 1;
        if (size == null) {
            return sample;
        }
        while ((size.width <= 0 || options.outWidth / (sample * 2) >= size.width)
                && (size.height <= 0 || options.outHeight / (sample * 2) >= size.height)
                && (size.width > 0 || size.height > 0)) {
            sample *= 2;
        }
        return sample;
    }
}
