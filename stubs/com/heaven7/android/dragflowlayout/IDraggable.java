/*
 * Stand-in for DragFlowLayout (com.heaven7.android.dragflowlayout, not served): an item that says
 * whether it may be dragged.
 */
package com.heaven7.android.dragflowlayout;

public interface IDraggable {
    boolean isDraggable();
}
