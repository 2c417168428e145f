/*
 * Stand-in for uCrop's background crop pipeline (the served uCrop is a support-library build; see UCrop).
 */
package com.yalantis.ucrop.model;

import android.graphics.RectF;

/** The crop area in the image's own pixels (null for the whole image). */
public class ImageState {
    public final RectF cropRect;

    public ImageState(RectF cropRect) {
        this.cropRect = cropRect;
    }
}
