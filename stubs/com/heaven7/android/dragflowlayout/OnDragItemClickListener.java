/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): a flow of item
 * views made by a DragAdapter from data items, reordered by long-press and drag.
 */
package com.heaven7.android.dragflowlayout;

import android.view.View;

/**
 * A click on the view with clickViewId inside an item deletes the item; a click elsewhere on the
 * item is passed to onItemClick.
 */
public abstract class OnDragItemClickListener {
    private int clickViewId;

    public OnDragItemClickListener(int clickViewId) {
        this.clickViewId = clickViewId;
    }

    public int getClickViewId() {
        return clickViewId;
    }

    public void setClickViewId(int clickViewId) {
        this.clickViewId = clickViewId;
    }

    public abstract void onItemClick(DragFlowLayout layout, View view, Object data);

    public void onDeleteSuccess(DragFlowLayout dfl, View child, Object data) {
    }
}
