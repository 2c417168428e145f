package com.zentafen.date.welo.presentation.like.drag;

/**
 * A holder that can be dragged. It keeps the drag-state flags the wrapper adapter gives it
 * (-1 new, 0 idle, 1 another item is dragged, 3 this item is dragged; the top bit marks a change):
 * onItemChanged stores them and getSwipeState reads them back.
 */
public interface DraggableViewHolder {
    void onItemChanged(int flags);

    int getSwipeState();

    default void setDragStateFlags(int flags) {
        onItemChanged(flags);
    }

    default int getDragStateFlags() {
        return getSwipeState();
    }
}
