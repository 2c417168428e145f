/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): a flow of item
 * views made by a DragAdapter from data items, reordered by long-press and drag.
 */
package com.heaven7.android.dragflowlayout;

public interface OnDragStateChangeListener {
    void onDragStateChange(DragFlowLayout dfl, int dragState);
}
