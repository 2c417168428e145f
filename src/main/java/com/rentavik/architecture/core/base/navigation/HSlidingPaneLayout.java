/*
 * Moves one child, set through setDragView, with a ViewDragHelper. Touch events are routed to the
 * helper, and its callback clamps the child between 0 and the layout width and records
 * slideOffset. On release the child settles fully open or fully closed while computeScroll keeps
 * the animation going. When the helper goes idle, the final position decides whether the listener
 * hears onPanelOpened or onPanelClosed, and drawChild uses slideOffset to dim the other children.
 */
package com.rentavik.architecture.core.base.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-back pane: the drag view slides to the right over the views beneath it. The pane is
 * "opened" when the drag view has left the screen and "closed" when it is back in place.
 */
public class HSlidingPaneLayout extends FrameLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private final ViewDragHelper dragHelper;
    private View dragView;
    private PanelSlideListener listener;
    private boolean dragable = true;
    private int sliderFadeColor = 0;
    /**
     * This is the fraction of the width the drag view has moved right: 0 in place, 1 fully off
     * screen.
     */
    private float slideOffset = 0f;

    public HSlidingPaneLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Left-edge tracking is turned on in the helper, but capture itself is still decided by
        // tryCaptureView.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setDragView(View view) {
        dragView = view;
    }

    public void setDragable(boolean enable) {
        dragable = enable;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setSliderFadeColor(int color) {
        sliderFadeColor = color;
        invalidate();
    }

    /**
     * Slides the drag view out to the right; without one the pane counts as opened at once.
     */
    public void openPane() {
        if (dragView == null || getWidth() == 0) {
            dispatchOpened();
            return;
        }
        // smoothSlideViewTo returns false when the view is already at the target, so the open
        // callback is sent at once. Otherwise it fires when the settle ends and the helper goes
        // idle.
        if (dragHelper.smoothSlideViewTo(dragView, getWidth(), dragView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dispatchOpened();
        }
    }

    /**
     * Puts the drag view back in place at once.
     */
    public void resetPane() {
        dragHelper.abort();
        if (dragView != null) {
            // Shifting the view by minus its current left puts it at 0. No onPanelClosed is sent
            // for this reset.
            dragView.offsetLeftAndRight(-dragView.getLeft());
        }
        slideOffset = 0f;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragable || dragView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragable || dragView == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a settle started by openPane or onViewReleased one frame at a time until it
        // finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The views beneath the drag view are dimmed with the fade colour as the pane closes.
        if (child != dragView && dragView != null && sliderFadeColor != 0) {
            // Example: the fade colour 0x80000000 has alpha 128. At slideOffset 0.25 the drawn
            // alpha is 96, and at 1 it is 0.
            int alpha = (int) (((sliderFadeColor >>> 24) & 0xff) * (1 - slideOffset));
            canvas.drawColor((alpha << 24) | (sliderFadeColor & 0xffffff));
        }
        return result;
    }

    private void dispatchOpened() {
        slideOffset = 1f;
        if (listener != null) {
            listener.onPanelOpened(dragView != null ? dragView : this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return dragable && child == dragView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left within [0, width], so the view cannot be dragged left of its place or
            // past the right edge.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Example: a width of 1080 and a left of 540 give 0.5.
            slideOffset = getWidth() == 0 ? 0f : (float) left / getWidth();
            if (listener != null) {
                listener.onPanelSlide(changedView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling to the right or a drag past half the width opens the pane.
            boolean open = xvel > 0 || (xvel == 0 && slideOffset > 0.5f);
            // A leftward fling always closes the pane, whatever the offset.
            dragHelper.settleCapturedViewAt(open ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || dragView == null) {
                return;
            }
            // A view whose left lies strictly between 0 and the width sends neither callback.
            if (dragView.getLeft() >= getWidth()) {
                dispatchOpened();
            } else if (dragView.getLeft() == 0) {
                slideOffset = 0f;
                if (listener != null) {
                    listener.onPanelClosed(dragView);
                }
            }
        }
    }
}
