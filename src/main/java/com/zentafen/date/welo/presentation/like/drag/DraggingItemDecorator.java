/*
 * Moves the held item's view by the finger's offset from where the drag started and tilts it in
 * proportion to the sideways offset. Call start first: it fixes the touch origin, the item info
 * used for tilt width and the held scale, and later update calls measure from that origin.
 * attachHolder and detachHolder move the effect from one holder to another, and finish ends it
 * either by animating back or by hiding the view. After detachHolder or finish, the holder is
 * null, so further update calls only track the offset and touch no view.
 */
package com.zentafen.date.welo.presentation.like.drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the dragged item's view with the finger, tilting it by DragEffects, and on release either
 * animates it back (not swiped) or hides it until the adapter has removed the item.
 */
public class DraggingItemDecorator extends BaseDraggableItemDecorator {
    /**
     * Replaceable by setDragEffects; the defaults apply if it is never called.
     */
    private DragEffects dragEffects = new DragEffects();
    private DraggingItemInfo draggingItem;
    private int startX;
    private int startY;
    /**
     * Last applied offset, which update compares against to skip repeats.
     */
    private int translationX;
    private int translationY;

    public DraggingItemDecorator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super(recyclerView, viewHolder);
    }

    public void setDragEffects(DragEffects dragEffects) {
        this.dragEffects = dragEffects;
    }

    public void setAnimationDuration(int duration) {
        setAnimDuration(duration);
    }

    public void start(DraggingItemInfo draggingItem, int touchX, int touchY) {
        this.draggingItem = draggingItem;
        startX = touchX;
        startY = touchY;
        translationX = 0;
        translationY = 0;
        // With no holder, only the origin is recorded and the scale is skipped.
        if (viewHolder != null) {
            viewHolder.itemView.setScaleX(dragEffects.scale);
            viewHolder.itemView.setScaleY(dragEffects.scale);
        }
    }

    /** Returns whether the item moved. */
    public boolean update(int touchX, int touchY, boolean force) {
        int x = touchX - startX;
        int y = touchY - startY;
        // Returns early when the offset has not changed; force reapplies the same offset anyway.
        if (!force && x == translationX && y == translationY) {
            return false;
        }
        translationX = x;
        translationY = y;
        applyTranslation();
        return true;
    }

    private void applyTranslation() {
        if (viewHolder == null) {
            return;
        }
        View view = viewHolder.itemView;
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
        // The width the drag started with wins; the view's live width is the fallback, kept at
        // least 1 so the division below never divides by zero.
        int width = draggingItem != null && draggingItem.width > 0 ? draggingItem.width : Math.max(view.getWidth(), 1);
        // With maxRotation 15 and width 400, an offset of 100 gives 15 * 100 / 400 = 3.75 degrees,
        // and an offset of 800 gives 30, which is clamped to 15.
        float rotation = dragEffects.maxRotation * translationX / width;
        view.setRotation(Math.max(-dragEffects.maxRotation, Math.min(dragEffects.maxRotation, rotation)));
    }

    public int getTranslationX() {
        return translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    /** The adapter rebound the dragged item to another holder: keep moving that one. */
    public void attachHolder(RecyclerView.ViewHolder holder) {
        viewHolder = holder;
        // Puts the new holder's view at the current offset and tilt at once, so it does not jump
        // back to its rest spot.
        applyTranslation();
    }

    public void detachHolder() {
        if (viewHolder != null) {
            resetViewState(viewHolder.itemView, 0f);
        }
        viewHolder = null;
    }

    public void finish(boolean animateBack) {
        if (viewHolder == null) {
            return;
        }
        View view = viewHolder.itemView;
        if (animateBack) {
            // The view's current scale, rotation and alpha are the animation's start values.
            animateBack(view, view.getScaleX(), view.getScaleY(), view.getRotation(), view.getAlpha(), true);
        } else {
            view.setVisibility(View.INVISIBLE);
            resetItemTranslation(recyclerView, viewHolder, 0, 0);
            resetViewState(view, 0f);
        }
        // Dropping the holder makes a second finish call return early.
        viewHolder = null;
    }
}
