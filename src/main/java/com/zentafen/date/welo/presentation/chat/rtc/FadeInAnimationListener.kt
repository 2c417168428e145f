/*
 * Keeps a text view hidden while an animation runs, then shows it and fades it in once that
 * animation finishes.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper

 class FadeInAnimationListener(private val view: TextView) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // GONE also releases the view's layout space while the animation plays.
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}

    /**
     * The view only comes back here, so its fade-in starts after the watched animation ends.
     */
    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.VISIBLE
        AnimationHelper.fadeIn(view)
    }
}
