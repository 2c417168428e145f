/*
 * Builds one linear 300 ms animator that raises a view's alpha from the given start value to 1, so
 * by default the view fades in from invisible.
 */
package com.chad.library.adapter.base.a

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

/**
 * Fades the view in from [fromAlpha] to fully opaque.
 */
class AlphaInAnimation @JvmOverloads constructor(
        private val fromAlpha: Float = 0f
) : BaseAnimation {

    override fun animators(view: View): Array<Animator> {
        // The property is animated by name, so ObjectAnimator calls the view's setAlpha on each
        // frame.
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, 1f)
        alphaAnimator.duration = 300
        alphaAnimator.interpolator = LinearInterpolator()
        return arrayOf(alphaAnimator)

    }

}
