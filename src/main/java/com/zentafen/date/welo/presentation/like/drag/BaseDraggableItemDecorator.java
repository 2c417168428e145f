/*
 * Base for RecyclerView decorations that move an item view and later return it to rest.
 * animateBack either animates translation, rotation, alpha, scale and Z back to their defaults, or
 * resets them at once when animation is off or would be too short. computeFraction scales the
 * duration by how far the view currently is from rest. resetItemTranslation ends any running item
 * animation before applying a translation so the animator does not overwrite it.
 */
package com.zentafen.date.welo.presentation.like.drag;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDraggableItemDecorator extends RecyclerView.ItemDecoration {
    protected final RecyclerView recyclerView;
    protected RecyclerView.ViewHolder viewHolder;

    /**
     * Full-length duration in milliseconds; animateBack scales it by computeFraction, so a view
     * already near rest returns faster.
     */
    private int animDuration = 100;
    private Interpolator interpolator;

    public BaseDraggableItemDecorator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        final float density = recyclerView.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the animation duration (given in milliseconds).
     *
     * @param animDuration The duration
     */
    @SuppressWarnings("unused")
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Sets the interpolator used for the animations.
     *
     * @param intrpl The interpolator
     */
    @SuppressWarnings("unused")
    public void setInterpolator(Interpolator intrpl) {
        this.interpolator = intrpl;
    }

    protected void animateBack(final View view, final float scaleX, final float scaleY, final float rotation,
                               final float alpha, boolean allowAnim) {
        // Captured before the temporary +1 lift so that both the animation and the reset restore
        // the original elevation.
        final float originalZ = ViewCompat.getTranslationZ(view);
        final float frac = computeFraction(view, scaleX, scaleY, rotation, alpha);
        // With animDuration 100, a view translated by its whole half-width gives frac 1 and 100
        // ms, while a quarter-width offset gives frac 0.5 and 50 ms.
        final int duration = (int) (animDuration * frac);

        // Durations of 20 ms or less skip animating and snap the view to rest.
        if (allowAnim && duration > 20) {
            final ViewPropertyAnimatorCompat anim = ViewCompat.animate(view);

            // The given start values are applied first so that the animation runs from them;
            // translation is left as it is.
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
            view.setRotation(rotation);
            view.setAlpha(alpha);
            // Raising Z by 1 keeps the returning view drawn above neighbours at the same elevation
            // while it animates.
            ViewCompat.setTranslationZ(view, originalZ + 1);

            anim.cancel();
            anim.setDuration(duration);
            anim.setInterpolator(interpolator);
            anim.translationX(0).translationY(0).translationZ(originalZ).alpha(1).rotation(0).scaleX(1).scaleY(1);

            anim.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    // Clearing the listener stops later animations on this view from running this
                    // reset again.
                    ViewCompat.animate(view).setListener(null);
                    resetViewState(view, originalZ);

                    if (view.getParent() instanceof RecyclerView) {
                        // Asks the list to redraw on the next animation frame so its decorations
                        // match the view's final state.
                        ViewCompat.postInvalidateOnAnimation((RecyclerView) view.getParent());
                    }
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            });

            anim.start();
        }else {
            resetViewState(view, originalZ);
        }
    }

    protected float computeFraction(View view, float scaleX, float scaleY, float rotation, float alpha) {
        final float x = view.getTranslationX();
        final float y = view.getTranslationY();

        final int xLimit = view.getWidth() / 2;
        final int yLimit = view.getHeight() / 2;

        // The size guards avoid dividing by zero when a view has no width or height yet.
        final float xFrac = xLimit > 0 ? abs(x / xLimit) : 0;
        final float yFrac = yLimit > 0 ? abs(y / yLimit) : 0;

        final float sFrac = abs(max(scaleX, scaleY) - 1);
        // A rotation of 30 degrees counts as full displacement.
        final float sRot = abs(rotation * (1 / 30f));
        final float sAlpha = abs(alpha - 1);

        // The largest single displacement, clamped to [0, 1], becomes the fraction; for example,
        // scale 1.2 gives 0.2 and alpha 0.5 gives 0.5, so the result is 0.5.
        return min(max(max(max(max(max(0, xFrac), yFrac), sFrac), sRot), sAlpha), 1);
    }

    protected static void resetViewState(View view, float originalZ) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        ViewCompat.setTranslationZ(view, originalZ);
        view.setAlpha(1f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    protected static void resetItemTranslation(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                               float translateX, float translateY) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        if (itemAnimator != null) {
            // Ending the item animator's animation for this holder first keeps it from overriding
            // the translation set next.
            itemAnimator.endAnimation(viewHolder);
        }

        viewHolder.itemView.setTranslationX(translateX);
        viewHolder.itemView.setTranslationY(translateY);
    }

}
