/*
 * Declares drag and swipe hooks for a RecyclerView adapter, all of which do nothing: the queries
 * return false and the callbacks have empty bodies. Only the open members can be overridden by
 * subclasses.
 */
package com.chad.library.adapter.base.e

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class ItemDragCallback {

    companion object

    /**
     * This method is not open, so a subclass cannot make it report anything but false.
     */
    fun isDragEnabled():Boolean = false

    fun isLongPressDragEnabled():Boolean = false

    fun attachToRecyclerView(recyclerView: RecyclerView) {

    }

    fun startDrag(holder: BaseViewHolder) {

    }

    open fun isItemViewSwipeEnabled():Boolean = false

    open fun onChildDraw(canvas: Canvas, viewHolder: RecyclerView.ViewHolder, deltaX: Float, deltaY: Float, isCurrentlyActive: Boolean) {
    }

    open fun onItemSelected(holder: RecyclerView.ViewHolder) {
    }


    open fun onItemDragStart(holder: RecyclerView.ViewHolder) {

    }

    open fun onMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
    }

    open fun clearView(holder: RecyclerView.ViewHolder) {

    }

    open fun onItemDragEnd(holder: RecyclerView.ViewHolder) {
    }



    open fun onItemSwiped(holder: RecyclerView.ViewHolder) {
    }
}
