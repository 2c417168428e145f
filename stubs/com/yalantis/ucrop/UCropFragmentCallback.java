/*
 * Stand-in for uCrop's fragment callback (the served uCrop has no UCropFragment; see UCropFragment).
 */
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
