/*
 * Hides the text view while an animation runs. When the animation ends, it shows the view again
 * and plays an overshoot scale from AnimationHelper, so the view appears only after the preceding
 * animation finishes.
 */
package com.zentafen.date.welo.presentation.chat.chat

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper

class ShowAfterAnimationListener(private val view: TextView) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.VISIBLE
        AnimationHelper.playOvershootScale(view)
    }

    override fun onAnimationRepeat(animation: Animation) {
        // No-op
    }

    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.GONE
    }
}
