/*
 * Stand-in for the Matisse gallery picker (the app uses a customised fork that is not served):
 * picking goes through the system's image picker, taking a photo through the system camera.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.CropPhotoParams;
import com.yalantis.ucrop.model.ImageState;
import com.zhihu.matisse.internal.entity.TakeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** How each photo of the last picking result is to be cropped: the whole photo, as WebP. */
    public static final ArrayList<CropPhotoParams> cropPhotoParms = new ArrayList<>();
    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    Fragment getFragment() {
        return fragment;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The images picked, from the picker's result. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        cropPhotoParms.clear();
        for (Uri uri : uris) {
            cropPhotoParms.add(new CropPhotoParams(uri, new ImageState(null),
                    new CropParameters(750, 1472, Bitmap.CompressFormat.WEBP, 80, null)));
        }
        return uris;
    }

    /** The picked images' paths where they are files, else their content addresses. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            paths.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
        return paths;
    }

    /**
     * Opens the camera for a photo written to a new image in the media store; the result comes to
     * the fragment's onActivityResult under requestCode.
     */
    public static TakeResult take(Activity activity, Fragment fragment, int requestCode) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
        return new TakeResult(uri, uri == null ? null : uri.toString());
    }
}
