/*
 * Wraps exactly one child and, when the hosting Activity draws behind the status bar, makes itself
 * taller and pads its top so the child sits below the status bar. The status bar height is read
 * once in onFinishInflate. onMeasure checks the translucent state again on every pass. On API 21+
 * the check reads the decor view's LAYOUT_FULLSCREEN flag, and on API 19–20 it reads the window's
 * FLAG_TRANSLUCENT_STATUS. In all other cases measurement falls back to the normal FrameLayout
 * behaviour.
 */
package com.zentafen.date.welo.presentation.weiget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.zentafen.date.welo.presentation.keyboard.StatusBarHeight
import re.vilo.framework.utils.ScreenUtils

class TitleStatusBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Stays 0 unless the translucent check passed when refreshStatusBarHeight ran.
     */
    private var statusBarHeight = 0

    /**
     * 刷新状态栏高度
     */
    fun refreshStatusBarHeight() {
        // 如果是沉浸式状态栏的话
        if (isTranslucentStatusBar()) {
            // 获取状态栏的高度
            statusBarHeight = StatusBarHeight.getStatusBarHeight()
        }
    }

    /**
     * 是否设置了沉浸式状态栏
     */
    fun isTranslucentStatusBar(): Boolean {

        // 设置了沉浸式状态栏
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && context is Activity
        ) {
            val view = (context as Activity).window.decorView
            // Infix and binds tighter than !=, so this reads as (visibility and flag) != 0.
            view.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context is Activity
        ) {
            (context as Activity).window.attributes.flags and
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0
        } else false
    }

    /**
     * Runs after the XML children are added, so the height is known before the first measure.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshStatusBarHeight()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        // Any layout with zero or several children throws here on every measure pass.
        if (childCount != 1) {
            throw IllegalArgumentException("child view must 1")
        }
        if (isTranslucentStatusBar()) {
            //是沉浸式状态栏
            var measureHeight = 0
            if (mode == MeasureSpec.AT_MOST) {
                val child: View = getChildAt(0)
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                val params: LayoutParams = child.layoutParams as LayoutParams
                // Example: if the child measures 48px with no margins, the status bar is 72px and
                // dpToPx(5f) returns 15, then the height is 48 + 72 − 15 = 105.
                measureHeight =
                    child.measuredHeight + params.topMargin + params.bottomMargin + statusBarHeight-ScreenUtils.dpToPx(5f)
                // With the same numbers the top padding is 57px, so the child starts 5dp above the
                // bottom edge of the status bar.
                setPadding(0, statusBarHeight-ScreenUtils.dpToPx(5f), 0, 0)
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
