/*
 * Stand-in for uCrop's background crop pipeline (the served uCrop is a support-library build; see UCrop).
 */
package com.yalantis.ucrop.model;

import android.graphics.Bitmap;

public class CropParameters {
    public final int maxResultImageSizeX;
    public final int maxResultImageSizeY;
    public final Bitmap.CompressFormat compressFormat;
    public final int compressQuality;
    private String imageOutputPath;

    public CropParameters(int maxResultImageSizeX, int maxResultImageSizeY, Bitmap.CompressFormat compressFormat,
                          int compressQuality, String imageOutputPath) {
        this.maxResultImageSizeX = maxResultImageSizeX;
        this.maxResultImageSizeY = maxResultImageSizeY;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.imageOutputPath = imageOutputPath;
    }

    public String getImageOutputPath() {
        return imageOutputPath;
    }

    public void setImageOutputPath(String path) {
        imageOutputPath = path;
    }
}
