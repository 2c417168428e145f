/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): a flow of item
 * views made by a DragAdapter from data items, reordered by long-press and drag.
 */
package com.heaven7.android.dragflowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The layout's data items, one per child view, in child order. */
public class DragItemManager {
    private final DragFlowLayout layout;

    DragItemManager(DragFlowLayout layout) {
        this.layout = layout;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getItems() {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            items.add((T) layout.dataOf(layout.getChildAt(i)));
        }
        return items;
    }

    public int getItemCount() {
        return layout.getChildCount();
    }

    /** Adds an item at index, or at the end for -1. */
    public void addItem(int index, Object data) {
        layout.addItemView(index, data);
    }

    public void removeItem(Object data) {
        View child = layout.childOf(data);
        if (child != null) {
            layout.removeView(child);
        }
    }

    public void updateItem(Object oldData, Object newData) {
        View child = layout.childOf(oldData);
        if (child != null) {
            layout.bind(child, newData);
        }
    }
}
