package com.zentafen.date.welo.presentation.like.drag;

/**
 * An adapter whose items can be swiped out of a list through DragTouchItem and
 * DraggableItemWrapperAdapter. After a swipe the host removes the entry with removeItem and then
 * announces it with onItemRemoved; refreshAll rebinds everything, for example after a swipe the
 * host refused.
 */
public interface DraggableItemAdapter {
    void refreshAll(int position);

    void onItemRemoved(int position, boolean removed);

    void removeItem(int position);

    default void onDragStarted(int position) {
    }

    default void onItemDropped(int position) {
    }

    default void onDragFinished(int position, boolean dropped) {
    }
}
