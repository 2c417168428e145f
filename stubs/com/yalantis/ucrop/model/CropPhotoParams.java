/*
 * Stand-in for uCrop's background crop pipeline (the served uCrop is a support-library build; see UCrop).
 */
package com.yalantis.ucrop.model;

import android.net.Uri;

/** One picked photo with how it is to be cropped. */
public class CropPhotoParams {
    public final Uri inputUri;
    public final ImageState imageState;
    public final CropParameters cropParameters;

    public CropPhotoParams(Uri inputUri, ImageState imageState, CropParameters cropParameters) {
        this.inputUri = inputUri;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
    }
}
