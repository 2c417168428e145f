/*
 * Converts dp values to whole pixels using the application's display metrics, which come from
 * BaseApplication's resources rather than from any Activity.
 */
package com.zentafen.date.welo.presentation.find.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.rentavik.architecture.core.base.application.BaseApplication;

public class DisplayUtil {

    /**
     * With density 3.0, 2.5 dp gives 7.5 px, and Math.round turns that into 8.
     */
    public static int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getDisplayMetrics2());
        return Math.round(px);
    }



    public static Resources getResources2() {
        return BaseApplication.getApp().getResources();
    }



    public static DisplayMetrics getDisplayMetrics2() {
        return getResources2().getDisplayMetrics();
    }
}
