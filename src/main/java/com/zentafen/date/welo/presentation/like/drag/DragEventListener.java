package com.zentafen.date.welo.presentation.like.drag;

/**
 * Hears about a drag started by DragTouchItem.
 */
public interface DragEventListener {
    /** Distance in px past which a release counts as a swipe; 0 means a quarter of the item width. */
    int getSwipeRange(int position);

    void onDragStart(int position);

    /** Offset of the dragged item from where it started. */
    void onDragMove(int translationX, int translationY);

    /** isSwipe tells whether the item was thrown out, isRight in which direction. */
    void onDragEnd(int position, boolean isRight, boolean isSwipe);
}
