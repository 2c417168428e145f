/*
 * Stand-in for uCrop's background crop pipeline (the served uCrop is a support-library build; see UCrop).
 */
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Cuts the crop area out of the bitmap, scales it to the largest result size and writes it out. */
public class BitmapCropTask extends AsyncTask<Void, Void, Throwable> {
    private final Bitmap bitmap;
    private final ImageState state;
    private final CropParameters parameters;
    private final BitmapCropCallback callback;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;

    public BitmapCropTask(Context context, Bitmap bitmap, ImageState state, CropParameters parameters, BitmapCropCallback callback) {
        this.bitmap = bitmap;
        this.state = state;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    protected Throwable doInBackground(Void... voids) {
        try {
            RectF crop = state == null ? null : state.cropRect;
            offsetX = crop == null ? 0 : Math.max(0, Math.round(crop.left));
            offsetY = crop == null ? 0 : Math.max(0, Math.round(crop.top));
            width = crop == null ? bitmap.getWidth() : Math.min(bitmap.getWidth() - offsetX, Math.round(crop.width()));
            height = crop == null ? bitmap.getHeight() : Math.min(bitmap.getHeight() - offsetY, Math.round(crop.height()));
            Bitmap cropped = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);
            int maxX = parameters.maxResultImageSizeX;
            int maxY = parameters.maxResultImageSizeY;
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                width = Math.max(1, Math.round(width * scale));
                height = Math.max(1, Math.round(height * scale));
                cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
            }
            File out = new File(parameters.getImageOutputPath());
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (OutputStream stream = new FileOutputStream(out)) {
                cropped.compress(parameters.compressFormat, parameters.compressQuality, stream);
            }
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    @Override
    protected void onPostExecute(Throwable t) {
        if (t == null) {
            callback.onBitmapCropped(Uri.fromFile(new File(parameters.getImageOutputPath())), offsetX, offsetY, width, height);
        } else {
            callback.onCropFailure(t);
        }
    }
}
