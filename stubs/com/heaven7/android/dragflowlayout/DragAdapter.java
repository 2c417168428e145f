/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): a flow of item
 * views made by a DragAdapter from data items, reordered by long-press and drag.
 */
package com.heaven7.android.dragflowlayout;

import android.view.View;

public abstract class DragAdapter<T> {
    public abstract int getItemLayoutId();

    public abstract void onBindData(View itemView, int dragState, T data);

    public abstract T getData(View itemView);
}
