package com.rentavik.architecture.core.base.navigation

import android.content.Context

/**
 * Key-event host of the main activity, handed to the fragments of the main stack as their resume
 * callback. Key events themselves reach the top fragment through [NavigationController]; the
 * controller puts its own resume callback in place when it pushes a fragment, so nothing is left
 * to do here on a resume, and nothing is held for clear() to drop.
 */
class KeyEventDispatcher(context: Context) : NavigationFragment.ResumeCallback {
    override fun onResumed() {}

    fun clear() {}
}
