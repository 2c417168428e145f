/*
 * Callback that MultiImageContainer fires with the new index each time setCurrentItem accepts one.
 */
package com.zentafen.date.welo.presentation.find.imagecard;

public interface PageChangeListener {
    void onPageSelected(int page);
}
