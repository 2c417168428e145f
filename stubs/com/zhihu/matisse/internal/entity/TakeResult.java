/*
 * Stand-in for the Matisse fork's camera capture result (see Matisse): where the photo is written.
 */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class TakeResult {
    public final Uri contentUri;
    public final String path;

    public TakeResult(Uri contentUri, String path) {
        this.contentUri = contentUri;
        this.path = path;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public String getPath() {
        return path;
    }
}
