/*
 * Wraps AndroidX ViewDragHelper for the card stack. The constructor builds a
 * ViewDragHelper.Callback that forwards every event to a DragHelperCallback, and adds the child's
 * width or height to the drag-range queries. The host feeds touch events through
 * shouldInterceptTouchEvent and processTouchEvent and starts animations with smoothSlideTo. It
 * keeps an animation running by calling continueSettling until that returns false, while setState
 * and cancel stop a settle or a drag.
 */
package com.zentafen.date.welo.presentation.find.display;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * The card stack's drag helper: AndroidX ViewDragHelper, with a callback whose drag-range methods
 * also get a distance (the child's size is passed, as ViewDragHelper gives none).
 */
public class DragHelper {
    private final ViewDragHelper helper;

    private DragHelper(ViewGroup parent, float sensitivity, final DragHelperCallback callback) {
        helper = ViewDragHelper.create(parent, sensitivity, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return callback.tryCaptureView(child, pointerId);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return callback.clampViewPositionVertical(child, top, dy);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return callback.clampViewPositionHorizontal(child, left, dx);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // The full width is passed as delta. ViewDragHelper treats a range of 0, which the
                // base DragHelperCallback returns, as a child that cannot move horizontally.
                return callback.getViewHorizontalDragRange(child, child.getWidth());
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return callback.getViewVerticalDragRange(child, child.getHeight());
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                callback.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                callback.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                callback.onViewDragStateChanged(state);
            }
        });
    }

    public static DragHelper create(ViewGroup parent, float sensitivity, DragHelperCallback callback) {
        return new DragHelper(parent, sensitivity, callback);
    }

    /**
     * Returns true while a settle is still under way; with deferCallbacks true, the final idle
     * state is posted instead of reported at once.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    /** 0 idle, 1 dragging, 2 settling. */
    public int getViewDragState() {
        return helper.getViewDragState();
    }

    /** Only 0 (idle) is asked for: a running settle is ended where it was going. */
    public void setState(int state) {
        // Example: during a settle (state 2), setState(0) calls abort, which jumps the child to
        // the settle's end position and goes idle. setState(0) while idle, or any other value,
        // does nothing.
        if (state == ViewDragHelper.STATE_IDLE && helper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            helper.abort();
        }
    }

    public boolean smoothSlideTo(View child, int finalLeft, int finalTop) {
        // Returns true when continueSettling must be called to move the child, and false if the
        // child is already at finalLeft, finalTop.
        return helper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        return helper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        helper.processTouchEvent(ev);
    }

    public void cancel() {
        // Acts like the helper receiving ACTION_CANCEL: the tracked drag ends and the view stays
        // where it is.
        helper.cancel();
    }

    /**
     * Only tryCaptureView must be written. The clamps return 0, which pins a captured child at
     * left 0 and top 0 unless overridden, and the drag ranges return 0.
     */
    public abstract static class DragHelperCallback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int getViewHorizontalDragRange(View child, int delta) {
            return 0;
        }

        public int getViewVerticalDragRange(View child, int delta) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewDragStateChanged(int state) {
        }
    }
}
