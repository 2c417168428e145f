/*
 * Stand-in for uCrop's UCropFragment (see UCrop): shows the source photo and, on
 * cropAndSaveImage(), cuts the centred area of the requested aspect ratio, scales it down to the
 * largest result size and writes it to the destination in the requested format. The parent
 * fragment (or the activity) gets the result as UCropFragmentCallback.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle extras) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) getParentFragment();
        } else if (context instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Uri source = requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        if (source != null) {
            image.setImageURI(source);
        }
        return image;
    }

    public void cropAndSaveImage() {
        final Context context = requireContext().getApplicationContext();
        final Bundle args = requireArguments();
        final Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) {
            callback.loadingProgress(true);
        }
        new Thread(() -> {
            UCropResult result;
            try {
                Uri output = crop(context, args);
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (Exception e) {
                result = new UCropResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
            }
            final UCropResult done = result;
            main.post(() -> {
                if (callback != null) {
                    callback.loadingProgress(false);
                    callback.onCropFinish(done);
                }
            });
        }).start();
    }

    private static Uri crop(Context context, Bundle args) throws Exception {
        Uri source = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + source);
        }
        float ratioX = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        int maxX = args.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = args.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min((float) maxX / width, (float) maxY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(args.getString(UCrop.EXTRA_COMPRESSION_FORMAT, "JPEG"));
        int quality = args.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        File file = new File(output.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(format, quality, out);
        }
        return output;
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
