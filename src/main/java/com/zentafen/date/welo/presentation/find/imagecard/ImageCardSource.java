/*
 * Feeds images to MultiImageContainer: how many there are, how to load one into the view by index,
 * and cleanup on detach.
 */
package com.zentafen.date.welo.presentation.find.imagecard;

import android.view.View;

public interface ImageCardSource {
    int getCount();
    void bindView(View container, int pos);
    void release();
}
