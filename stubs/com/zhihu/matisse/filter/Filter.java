/*
 * Stand-in for the Matisse gallery picker (see Matisse): a rule a picked image must pass.
 */
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {
    /** A message why the image cannot be used, or null when it can. */
    public abstract String filter(Context context, Uri uri);
}
