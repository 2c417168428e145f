/*
 * Builds and starts property and view animations for views: scale pulses, horizontal shifts, a
 * fade-in, preloaded gift animations from resources, a springy scale pop and a curved flight that
 * shrinks a view. Most helpers build a fresh animator on each call and share no state. The
 * exception is playOvershootScale, which keeps its last AnimatorSet in instance and ends it before
 * starting a new one. playFlyAlongPath drives position through a PathMeasure and the private
 * PathUpdateListener, and runs scale animators beside it in one AnimatorSet.
 */
package com.zentafen.date.welo.presentation.keyboard

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation

import com.zentafen.date.welo.R

import re.vilo.framework.utils.ScreenUtils

object AnimationHelper {

    /**
     * Holds only the most recent set from playOvershootScale, so it belongs to whichever view last
     * called it.
     */
    private var instance: Animator? = null

    /**
     * Each axis goes through three evenly spaced keyframes over the duration. For example, 1f,
     * 1.2f, 1f over 600 ms reaches 1.2 at 300 ms and returns to 1 at 600 ms. The caller must call
     * start() on the result.
     */
    fun createScaleAnimator(view: View, duration: Long, startScale: Float, middleScale: Float, endScale: Float, repeat: Boolean = false, listener: Animator.AnimatorListener? = null): AnimatorSet {
        val scaleAnimatorSet = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", startScale, middleScale, endScale)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", startScale, middleScale, endScale)
        if (repeat) {
            // -1 is ValueAnimator.INFINITE, so the children loop and the set keeps running until
            // it is canceled.
            animatorX.repeatCount = -1
            animatorY.repeatCount = -1
        }
        // The set's duration overrides each child's duration, so both axes stay in step.
        scaleAnimatorSet.duration = duration
        scaleAnimatorSet.interpolator = LinearInterpolator()
        scaleAnimatorSet.playTogether(animatorX, animatorY)
        listener?.let { scaleAnimatorSet.addListener(it) }
        return scaleAnimatorSet
    }

    //平移
    fun createTranslateAnimator(view: View, duration: Long, startScale: Float, middleScale: Float, endScale: Float, repeat: Boolean = false, listener: Animator.AnimatorListener? = null): ObjectAnimator {
        // The startScale, middleScale and endScale values are used as translationX offsets in
        // pixels, not as scale factors.
        val animator = ObjectAnimator.ofFloat(view, "translationX", startScale, middleScale, endScale)
        if (repeat) {
            animator.repeatCount = -1
        }
        animator.duration = duration
        animator.interpolator = LinearInterpolator()
        listener?.let { animator.addListener(it) }
        return animator
    }

    fun playScaleAnimation(view: View, duration: Long, startScale: Float, middleScale: Float, endScale: Float, repeat: Boolean = false, listener: Animator.AnimatorListener? = null) {
        val animatorSet = createScaleAnimator(view, duration, startScale, middleScale, endScale, repeat, listener)
        animatorSet.start()
    }

    /**
     * This is a legacy view animation, so it changes only how the view is drawn and leaves its
     * alpha property as it is.
     */
    fun fadeIn(view: View) {
        view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
    }

    fun loadGiftOutAnimation(context: Context): AnimationSet {
        // The cast throws ClassCastException if the root element of the gift_out resource does not
        // inflate to an AnimationSet, and the same holds for gift_in with TranslateAnimation.
        return AnimationUtils.loadAnimation(context, R.anim.gift_out) as AnimationSet
    }

    fun loadGiftInAnimation(context: Context): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.gift_in) as TranslateAnimation
    }

    fun playOvershootScale(view: View) { //弹动缩放，先结束上一次的动画
        // Listeners are removed before end() so that ending the old pop does not notify them.
        // end() jumps the old view to its final scale of 1.
        instance?.let {
            it.removeAllListeners()
            it.end()
            it.cancel()
        }
        // The view starts 1.6 times larger and settles to normal size. The OvershootInterpolator
        // makes it dip past 1 before it rests.
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.6f, 1f)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.6f, 1f)
        val scaleAnimatorSet = AnimatorSet()
        instance = scaleAnimatorSet
        scaleAnimatorSet.duration = 400
        scaleAnimatorSet.interpolator = OvershootInterpolator()
        scaleAnimatorSet.playTogether(animatorX, animatorY)
        scaleAnimatorSet.start()
    }

    fun playFlyAlongPath(view: View, startPosition: IntArray, animlistener: Animator.AnimatorListener) { //沿曲线移向屏幕右下方并缩小
        val currentPosition = FloatArray(2)
        val path = Path().apply {
            moveTo(startPosition[0].toFloat(), startPosition[1].toFloat())
            // Quadratic curve whose control point is at the right edge, half way down the screen.
            // For example, on a 1080x2400 screen where dp2px(10) is 30, the end x is 135*7-30=915
            // and the end y is 2400-180=2220.
            quadTo(
                ScreenUtils.screenWidth.toFloat(),
                (ScreenUtils.screenHeight / 2).toFloat(),
                ((ScreenUtils.screenWidth / 8) * 7 - ScreenUtils.dp2px(10f)).toFloat(),
                (ScreenUtils.screenHeight - ScreenUtils.dp2px(60f)).toFloat())
        }
        val pathMeasure = PathMeasure().apply { setPath(path, false) }
        // Animates distance along the curve, not time, so the linear interpolator moves the view
        // at constant speed over the path's length.
        val positionAnimator = ValueAnimator.ofFloat(0f, pathMeasure.length).apply {
            interpolator = LinearInterpolator()
            duration = 1200
            addUpdateListener(PathUpdateListener(pathMeasure, currentPosition, view))
        }
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",1f,0.5f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f,0.5f)
        val scaleAnimatorSet = AnimatorSet()
        scaleAnimatorSet.duration = 1200
        scaleAnimatorSet.interpolator = LinearInterpolator()
        scaleAnimatorSet.playTogether(positionAnimator, scaleXAnimator, scaleYAnimator)
        scaleAnimatorSet.start()
        // The listener is attached to the position animator rather than to the set, so its
        // callbacks follow the flight along the path.
        positionAnimator.addListener(animlistener)
    }

    private class PathUpdateListener(private val measure: PathMeasure, private val ref: FloatArray, private val view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            // getPosTan writes the point at this distance into the shared ref buffer. That point
            // is assigned straight to view.x and view.y, so it has to be in the same coordinates
            // as the view's parent.
            val value = animator.animatedValue as Float
            measure.getPosTan(value, ref, null)
            view.x = ref[0]
            view.y = ref[1]
        }
    }
}
