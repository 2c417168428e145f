package re.vilo.framework.utils;

import android.graphics.Bitmap;

/**
 * Frees a bitmap's pixels once nothing draws it any more.
 */
public class BitmapRecycler {
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
