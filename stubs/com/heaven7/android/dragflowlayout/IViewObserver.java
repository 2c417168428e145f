/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): a flow of item
 * views made by a DragAdapter from data items, reordered by long-press and drag.
 */
package com.heaven7.android.dragflowlayout;

import android.view.View;

public interface IViewObserver {
    void onAddView(View child, int index);

    void onRemoveView(View child, int index);
}
