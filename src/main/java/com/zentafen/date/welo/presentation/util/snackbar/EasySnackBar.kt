package com.zentafen.date.welo.presentation.util.snackbar

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

/**
 * A snackbar that shows a view of the caller's own instead of the text line.
 */
object EasySnackBar {
    const val LENGTH_SHORT = Snackbar.LENGTH_SHORT
    const val LENGTH_LONG = Snackbar.LENGTH_LONG

    fun convertToContentView(parent: View, layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent as? ViewGroup, false)

    /**
     * @param showOnTop shows the bar at the top of the parent instead of the bottom
     */
    fun make(parent: View, content: View, duration: Int, showOnTop: Boolean): Snackbar {
        val bar = Snackbar.make(parent, "", duration)
        val layout = bar.view as ViewGroup
        layout.removeAllViews()
        layout.setPadding(0, 0, 0, 0)
        layout.setBackgroundColor(Color.TRANSPARENT)
        layout.addView(content)
        if (showOnTop) {
            when (val params = layout.layoutParams) {
                is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.TOP
                is FrameLayout.LayoutParams -> params.gravity = Gravity.TOP
            }
        }
        return bar
    }
}
