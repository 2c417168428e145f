/*
 * Shows one image at a time from an ImageCardSource and keeps the current index and the deepest
 * index reached since the last reset. setAdapter must come before any call that binds, or
 * bindCurrentItem throws. setCurrentItem binds the image, updates the depth and then notifies the
 * PageChangeListener. On detaching from the window, the view releases the source and clears the
 * shown bitmap.
 */
package com.zentafen.date.welo.presentation.find.imagecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class MultiImageContainer extends AppCompatImageView
{
    private ImageCardSource adapter;
    private PageChangeListener listener;
    private volatile int currentItem = 0;
    /**
     * Highest index passed to setCurrentItem since the last reset. Example: visiting 0, 2 and then
     * 1 leaves it at 2.
     */
    private int maxDepth;

    private void updateMaxDepth() {
        maxDepth = Math.max(maxDepth, currentItem);
    }

    public MultiImageContainer(Context context) {
        this(context, null);
    }

    public MultiImageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void bindCurrentItem(int pos) {
        if (adapter == null) {
            throw new NullPointerException("setCurrentItem() should be called after setAdapter().");
        } else {
            // An index at or past getCount is ignored, so the previous image stays on screen.
            if (pos < adapter.getCount()) {
                adapter.bindView(this, pos);
            }

        }
    }

    /**
     * maxDepth is zeroed after setCurrentItem(0) because that call would otherwise keep the old
     * maximum; the call also rebinds item 0 and fires onPageSelected(0).
     */
    public void reset() {
        setCurrentItem(0);
        maxDepth = 0;
    }

    public void startRotation() {
        startAnimation(createRotateAnimation());
    }

    public Animation createRotateAnimation() {
        // Turns the view from 0 to 1 degree around a pivot at half its width and half its height,
        // for 50 ms, and plays once more because of the repeat count.
        Animation animation = new RotateAnimation(0f, 1f, 1, 0.5f, 1, 0.5f);
        animation.setRepeatCount(1);
        animation.setDuration(50);
        return animation;
    }

    public ImageCardSource getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void setAdapter(ImageCardSource adapter) {
        this.adapter = adapter;
    }

    public void setCurrentItem(int index) {
        // Negative indexes are dropped without notifying anyone. Indexes past the end are still
        // stored and reported; only the binding is skipped.
        if (index < 0) {
            return;
        }
        currentItem = index;
        bindCurrentItem(currentItem);
        updateMaxDepth();
        if (listener != null) {
            listener.onPageSelected(index);
        }
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (this.adapter != null) {
            this.adapter.release();
        }

        // Clearing the bitmap removes the shown image even when no adapter is set.
        this.setImageBitmap(null);
    }
}
