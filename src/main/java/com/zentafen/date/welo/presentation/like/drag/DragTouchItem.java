/*
 * Turns a horizontal swipe on a RecyclerView row into a drag of that row's view and reports
 * whether the drag ended as a swipe. A touch down records the row under the finger. The first move
 * past the touch slop either marks the gesture as vertical scrolling, which blocks dragging until
 * the gesture ends, or starts a drag through the wrapper adapter and a DraggingItemDecorator that
 * moves the row. Later moves update the decorator and report offsets to the DragEventListener. Up
 * or cancel decides between swipe and snap-back, resets the state and notifies the listener and
 * the adapter. attachToRecyclerView and setWrapperAdapter must both run before touches arrive.
 */
package com.zentafen.date.welo.presentation.like.drag;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavik.architecture.logging.LogUtils;

/**
 * 右划事件
 */
public class DragTouchItem implements RecyclerView.OnItemTouchListener {

    /**
     * Holder the decorator currently draws; setDraggingHolder replaces it when the dragged item is
     * rebound into another holder.
     */
    RecyclerView.ViewHolder draggingHolder;
    public static final Interpolator DECELERATE = new DecelerateInterpolator();
    /**
     * Duration in milliseconds and the curve that performDrop hands to the decorator for the
     * release animation.
     */
    private int animationDuration = 200;
    private Interpolator interpolator = DECELERATE;
    /**
     * Set from ViewConfiguration in attachToRecyclerView; movement up to this many pixels on
     * either axis neither starts a drag nor counts as scrolling.
     */
    private int touchSlop;
    private DraggingItemDecorator decorator;
    private DraggingItemInfo draggingItem;
    /**
     * Once a move passes the slop vertically, this stays true until endDrag, so the same gesture
     * cannot start a drag even if it later moves sideways.
     */
    private boolean verticalScrollDetected = false;
    /**
     * Item ID of the row under the last touch down, or -1 (RecyclerView.NO_ID) when no draggable
     * row was hit or the gesture has ended; checkDragStart stops at -1.
     */
    private long draggingItemId = -1;
    /**
     * Minimum absolute vertical offset, 20 dp in pixels, that endDrag also requires before it
     * counts a release as a swipe.
     */
    private int minFlingDistance;
    private int touchX;
    private int touchY;
    private DraggableItemWrapperAdapter wrapperAdapter;
    private DragEventListener dragListener;
    private float density;
    private DragEffects dragEffects = new DragEffects();
    /**
     * Offsets added to the decorator translation when positions are reported; reset to zero at
     * each drag end.
     */
    private int baseY;
    private int baseX;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private int downX;
    private int downY;
    /**
     * Horizontal offset in pixels that a release must exceed to count as a swipe. Zero means
     * unset: a touch down fills it with a quarter of the row width, and drag start replaces it
     * with the listener's range.
     */
    private int swipeThreshold;
    /**
     * Direction of the latest computed offset, true when the horizontal translation is positive;
     * passed to onDragEnd.
     */
    private boolean isSwipeRight;
    private RecyclerView recyclerView;

    /**
     * Rounds the touch point to the nearest pixel, widens the touch bounds and passes the point to
     * the decorator; offsets are reported only when the decorator says its position changed.
     */
    private void handleDragMove(RecyclerView recyclerView, MotionEvent e) {
        touchX = (int) (e.getX() + 0.5f);
        touchY = (int) (e.getY() + 0.5f);

        minX = Math.min(minX, touchX);
        minY = Math.min(minY, touchY);
        maxX = Math.max(maxX, touchX);
        maxY = Math.max(maxY, touchY);

        if (decorator.update(getLastTouchX(), getLastTouchY(), false)) {
            dispatchDragPosition();
        }
    }

    private int getLastTouchY() {
        return touchY;
    }

    private void clearDraggingHolder() {
        draggingHolder = null;
        decorator.detachHolder();
    }

    /**
     * Reports base plus decorator translation; a decorator translation of -120 with base 0 reports
     * -120 and sets isSwipeRight to false.
     */
    private void dispatchDragPosition() {
        final int translationX = baseX + decorator.getTranslationX();
        final int translationY = baseY + decorator.getTranslationY();

        isSwipeRight = translationX > 0;
        if (dragListener != null) {
            dragListener.onDragMove(translationX, translationY);
        }
    }

    public void setDragEventListener(DragEventListener dragStarted) {
        dragListener = dragStarted;
    }

    /**
     * Returns true, taking the gesture from the RecyclerView, once a drag is running or starts on
     * this move. On up or cancel it returns whether a drag was active, so the release of a drag is
     * consumed while taps pass through.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        boolean consumed = false;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isDragging()) {
                    recordTouchDown(recyclerView, e);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    handleDragMove(recyclerView, e);
                    consumed = true;
                } else {
                    if (checkDragStart(recyclerView, e, true)) {
                        consumed = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                consumed = endDrag(e.getActionMasked(), true);
                break;

            default:
                break;
        }

        return consumed;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child asking the RecyclerView to stop intercepting cancels any drag and sends the row
        // back through performDrop(false).
        if (disallowIntercept) {
            cancelDrag(true);
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        int action = e.getActionMasked();

        // Events are ignored when no drag is running, for example after a cancel through
        // onRequestDisallowInterceptTouchEvent.
        if (!isDragging()) {
            return;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                handleDragMove(recyclerView, e);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(action, true);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the gesture state without the drop path. When asked, it then runs performDrop(false),
     * so the row animates back and the listener and adapter hear of a non-swipe end; performDrop
     * returns at once if no drag was running.
     */
    void cancelDrag(boolean performItemCancelDrag) {
        endDrag(MotionEvent.ACTION_CANCEL, false);
        if (performItemCancelDrag) {
            performDrop(false);
        }
    }

    /**
     * Called by the wrapper adapter when the dragged item is bound into a different holder; the
     * old holder is detached from the decorator before the new one is attached, so a decorator
     * must exist at that point.
     */
    void setDraggingHolder(RecyclerView.ViewHolder viewHolder) {

        if (this.draggingHolder != null) {
            clearDraggingHolder();
        }

        this.draggingHolder = viewHolder;

        decorator.attachHolder(viewHolder);
    }

    /**
     * Returns whether a drag was active before the call. A swipe needs both offsets past their
     * limits: with a 1080-pixel row the default threshold is 270, and at density 3
     * minFlingDistance is 60, so a release at (300, 70) is a swipe while (300, 10) or (200, 90) is
     * not.
     */
    private boolean endDrag(int action, boolean effectiveDrop) {
        boolean result = isDragging();
        boolean is;

        if (verticalScrollDetected) {
            is = false;
        } else if (decorator == null) {
            is = false;
        } else {
            final int translationX = baseX + decorator.getTranslationX();
            final int translationY = baseY + decorator.getTranslationY();
            is = Math.abs(translationX) > swipeThreshold && Math.abs(translationY) > minFlingDistance;
            isSwipeRight = translationX > 0;
        }

        // Touch state is cleared here whether or not a drop follows, so the next gesture starts
        // from scratch.
        verticalScrollDetected = false;
        downX = 0;
        downY = 0;
        touchX = 0;
        touchY = 0;
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        baseX = 0;
        baseY = 0;
        draggingItemId = RecyclerView.NO_ID;
        if (effectiveDrop && isDragging()) {
            performDrop(is);
        }

        return result;
    }

    private int getLastTouchX() {
        return touchX;
    }

    /**
     * Starts the decorator's release animation, gives touch interception back to the parent,
     * clears the drag state and then notifies the listener and the adapter.
     */
    private void performDrop(boolean isSwipe) {

        if (!isDragging()) {
            return;
        }

        if (decorator != null) {
            decorator.setAnimationDuration(animationDuration);
            decorator.setInterpolator(interpolator);
            decorator.finish(!isSwipe);
        }


        if (recyclerView != null && recyclerView.getParent() != null) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }

        if (recyclerView != null) {
            recyclerView.invalidate();
        }

        decorator = null;
        draggingHolder = null;
        draggingItem = null;
        touchX = 0;
        touchY = 0;
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        baseX = 0;
        baseY = 0;
        // The position is read before wrapperAdapter.onDragEnded, which resets it to
        // RecyclerView.NO_POSITION.
        int draggingPosition = wrapperAdapter.getDraggingPosition();
        if (dragListener != null) {
            dragListener.onDragEnd(draggingPosition, isSwipeRight, isSwipe);
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.onDragEnded(draggingPosition, isSwipe);
        }

    }


    /**
     * Always returns false so the down event itself is never intercepted; it only remembers the
     * start point and the row's item ID when that row can be dragged.
     */
    private boolean recordTouchDown(RecyclerView recyclerView, MotionEvent e) {
        RecyclerView.ViewHolder holder = HitTestHelper.findChildViewHolderUnder(recyclerView, e.getX(), e.getY());
        if (!canDragHolder(recyclerView, holder)) {
            return false;
        }
        // Adding 0.5 before the cast rounds a non-negative coordinate to the nearest pixel, so
        // 10.6 becomes 11.
        touchX = downX = (int) (e.getX() + 0.5f);
        touchY = downY = (int) (e.getY() + 0.5f);
        draggingItemId = holder.getItemId();
        // With a 1080-pixel wide row, an unset threshold becomes 270.
        if (0 == swipeThreshold) swipeThreshold = holder.itemView.getWidth() / 4;
        return false;
    }

    /**
     * Ends any running item animation on the holder so its view has settled before the decorator
     * takes over.
     */
    private static void endItemAnimation(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        RecyclerView.ItemAnimator itemAnimator = null;

        if (recyclerView != null) {
            itemAnimator = recyclerView.getItemAnimator();
        }

        if (itemAnimator != null) {
            itemAnimator.endAnimation(holder);
        }
    }

    /**
     * Returns true when this move starts a drag. Vertical movement is checked first, so a move of
     * 30 pixels down and 40 across with a slop of 24 marks scrolling instead of starting a drag.
     * The holder is looked up at the down point, not the current one, so the row first touched is
     * the one dragged.
     */
    private boolean checkDragStart(RecyclerView recyclerView, MotionEvent e, boolean beginDrag) {
        // has already begun drag or cancel drag ?
        if (draggingItem != null) {
            return false;
        }

        touchX = (int) (e.getX() + 0.5f);
        touchY = (int) (e.getY() + 0.5f);


        if (draggingItemId == RecyclerView.NO_ID) {
            return false;
        }

        if (beginDrag) {
            if (Math.abs(touchY - downY) > touchSlop) {
                verticalScrollDetected = true;
                return false;
            }

            if (verticalScrollDetected) {
                return false;
            }

            if (Math.abs(touchX - downX) < touchSlop) {
                return false;
            }
        }

        // find target view holder to dragging
        RecyclerView.ViewHolder holder = HitTestHelper.findChildViewHolderUnder(recyclerView, downX, downY);
        if (holder == null) {
            return false;
        }

        if (!isHolderValid(holder, touchX, touchY)) {
            return false;
        }

        if (beginDrag) {
            beginDrag(recyclerView, e, holder);
        }

        return true;
    }

    /**
     * Order matters: the adapter must record the dragging item and position before the rebind, and
     * before notifyDraggingStarted and the listener read getDraggingPosition.
     */
    private void beginDrag(RecyclerView recyclerView, MotionEvent e, RecyclerView.ViewHolder holder) {
        endItemAnimation(recyclerView, holder);

        // create dragging item
        draggingItem = new DraggingItemInfo(
                recyclerView,
                holder,
                touchX,
                touchY);

        draggingHolder = holder;

        touchX = (int) (e.getX() + 0.5f);
        touchY = (int) (e.getY() + 0.5f);
        // Seeds the touch bounds with the start point; the next line overwrites the Y bounds with
        // touchY.
        maxX = minX = maxY = minY = touchX;
        maxY = minY = touchY;

        // always request disallowing intercept touch event to parent.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        wrapperAdapter.startDraggingItem(draggingItem, holder, holder.getAdapterPosition());

        wrapperAdapter.onBindViewHolder(holder, holder.getAdapterPosition());

        decorator = new DraggingItemDecorator(this.recyclerView, holder);
        decorator.setDragEffects(dragEffects);
        decorator.start(draggingItem, touchX, touchY);

        HitTestHelper.prepareForDrag(this.recyclerView);
        wrapperAdapter.notifyDraggingStarted();

        if (dragListener != null) {
            int newRangex = dragListener.getSwipeRange(wrapperAdapter.getDraggingPosition());
            LogUtils.d("robin", " newRangex: " + newRangex);
            // A range of 0 from the listener keeps the quarter-width default; any other value
            // becomes the swipe threshold for this drag.
            if (newRangex == 0) {
                swipeThreshold = holder.itemView.getWidth() / 4;
            } else {
                swipeThreshold = newRangex;
            }
            dragListener.onDragStart(wrapperAdapter.getDraggingPosition());

            // A zero offset is reported first so the listener starts from the rest position.
            dragListener.onDragMove(0, 0);
        }
    }

    /**
     * Works once per instance; a second call throws. minFlingDistance is 20 dp, for example 55
     * pixels at density 2.75.
     */
    public void attachToRecyclerView(RecyclerView rv) {
        if (this.recyclerView != null) {
            throw new IllegalStateException("RecyclerView instance has already been set");
        }
        this.recyclerView = rv;
        rv.addOnItemTouchListener(this);

        density = this.recyclerView.getResources().getDisplayMetrics().density;
        ViewConfiguration vc = ViewConfiguration.get(this.recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingDistance = (int) (density * 20);
    }

    /**
     * A row can be dragged only when its holder implements DraggableViewHolder and its adapter
     * position lies within the wrapper adapter's item count, so setWrapperAdapter must have been
     * called first.
     */
    private boolean canDragHolder(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // check holder
        if (!(holder instanceof DraggableViewHolder)) {
            return false;
        }

        int position = holder.getAdapterPosition();
        DraggableItemWrapperAdapter adapter = wrapperAdapter;
        return ((position != RecyclerView.NO_POSITION) &&
                (position >= 0 && position < adapter.getItemCount()));
    }

    private boolean isHolderValid(RecyclerView.ViewHolder holder, int touchX, int touchY) {
        // the holder stays valid while its adapter position is stable
        int position = holder.getAdapterPosition();
        return holder.getAdapterPosition() == position;
    }

    /**
     * A drag runs from beginDrag until performDrop clears draggingItem.
     */
    public boolean isDragging() {
        return (draggingItem != null);
    }

    public void setWrapperAdapter(DraggableItemWrapperAdapter wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

}
