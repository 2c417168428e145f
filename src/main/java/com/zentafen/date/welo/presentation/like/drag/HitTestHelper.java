package com.zentafen.date.welo.presentation.like.drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the item under a touch point and readies the list for a drag.
 */
public final class HitTestHelper {
    private HitTestHelper() {
    }

    public static RecyclerView.ViewHolder findChildViewHolderUnder(RecyclerView recyclerView, float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        return child != null ? recyclerView.getChildViewHolder(child) : null;
    }

    /** Stops any fling, so the list stays still under the dragged item. */
    public static void prepareForDrag(RecyclerView recyclerView) {
        recyclerView.stopScroll();
    }
}
