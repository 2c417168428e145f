/*
 * Stand-in for uCrop's background crop pipeline (the served uCrop is a support-library build; see UCrop).
 */
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.InputStream;

/**
 * Reads the image's bounds, doubles the sample size while both halved sides still reach the
 * required size, decodes on a new thread and posts the bitmap or the failure to the main looper;
 * the ExifInfo is fixed in this stub, unlike uCrop, which reads the photo's EXIF orientation.
 */
public class BitmapLoadUtils {
    /** Decodes the image at no more than about the required size, off the main thread. */
    public static void decodeBitmapInBackground(final Context context, final Uri uri, final Uri outputUri,
                                                final int requiredWidth, final int requiredHeight,
                                                final BitmapLoadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sample = 1;
                while (options.outWidth / (sample * 2) >= requiredWidth && options.outHeight / (sample * 2) >= requiredHeight) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap == null) {
                    throw new IllegalArgumentException("cannot decode " + uri);
                }
                final Bitmap result = bitmap;
                main.post(() -> callback.onBitmapLoaded(result, new ExifInfo(0, 0, 1), uri.toString(),
                        outputUri == null ? null : outputUri.getPath()));
            } catch (final Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }
}
