package com.zentafen.date.welo.presentation.profile.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * A popup that shows a content view over the screen, optionally dimming what is behind it.
 * Built with [Builder]; a tap outside dismisses it unless the default touch handling is turned off.
 */
class PopupDialog private constructor(private val builder: Builder) {

    private val popupWindow = PopupWindow(
        builder.anchorView,
        if (builder.width > 0) builder.width else ViewGroup.LayoutParams.WRAP_CONTENT,
        if (builder.height > 0) builder.height else ViewGroup.LayoutParams.WRAP_CONTENT,
        builder.useDefaultTouch
    ).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = builder.useDefaultTouch
        setOnDismissListener { builder.onDismissListener?.invoke() }
    }

    /** Shows the content at gravity of the screen, moved by (x, y). */
    fun show(view: View, gravity: Int, x: Int, y: Int) {
        val context = builder.context
        val parent = if (context is Activity) context.window.decorView else view.rootView
        popupWindow.showAtLocation(parent, gravity, x, y)
        if (builder.dimBackground) {
            val root = popupWindow.contentView.rootView
            val params = root.layoutParams as? WindowManager.LayoutParams ?: return
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0.5f
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(root, params)
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    class Builder(val context: Context) {
        internal var anchorView: View? = null
        internal var width = 0
        internal var height = 0
        internal var dimBackground = false
        internal var useDefaultTouch = true
        internal var onDismissListener: (() -> Unit)? = null

        /** The view the popup shows. */
        fun setAnchorView(view: View) = apply { anchorView = view }

        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setDimBackground(dim: Boolean) = apply { dimBackground = dim }

        /** false: taps outside do not dismiss the popup. */
        fun setUseDefaultTouch(use: Boolean) = apply { useDefaultTouch = use }

        fun setOnDismissListener(listener: () -> Unit) = apply { onDismissListener = listener }

        fun create() = PopupDialog(this)
    }
}
