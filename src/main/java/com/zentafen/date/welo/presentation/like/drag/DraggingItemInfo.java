package com.zentafen.date.welo.presentation.like.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item a drag started on: its id, size, and where inside it the finger grabbed it.
 */
public class DraggingItemInfo {
    public final long itemId;
    public final int width;
    public final int height;
    public final int grabbedPositionX;
    public final int grabbedPositionY;

    public DraggingItemInfo(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int touchX, int touchY) {
        itemId = holder.getItemId();
        width = holder.itemView.getWidth();
        height = holder.itemView.getHeight();
        grabbedPositionX = touchX - holder.itemView.getLeft();
        grabbedPositionY = touchY - holder.itemView.getTop();
    }
}
