package com.zentafen.date.welo.presentation.like.drag;

/**
 * Storage for a DraggableViewHolder's drag-state flags.
 */
public class SwipeStateHelper {
    private int swipeState = -1;

    public void onItemChanged(int flags) {
        swipeState = flags;
    }

    public int getSwipeState() {
        return swipeState;
    }
}
