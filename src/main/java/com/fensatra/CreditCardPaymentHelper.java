package com.fensatra;

import android.graphics.Color;

public class CreditCardPaymentHelper {

    // Perceived brightness of the color, compared against a fixed threshold
    public static boolean isLightColor(int color) {
        // Weights sum to 1, so values span 0 (black) to 255 (white).
        return Math.sqrt(Color.red(color) * Color.red(color) * 0.241
                + Color.green(color) * Color.green(color) * 0.691
                + Color.blue(color) * Color.blue(color) * 0.068) > 130.0;
    }

}
