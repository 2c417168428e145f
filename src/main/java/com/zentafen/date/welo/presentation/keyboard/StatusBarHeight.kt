/*
 * Returns the status bar height in pixels and caches it after the first call. It reads the
 * platform's status_bar_height dimension and falls back to 25dp.
 */
package com.zentafen.date.welo.presentation.keyboard

import android.util.TypedValue
import com.rentavik.architecture.core.base.application.BaseApplication

class StatusBarHeight {
    companion object {
        private var statusBarHeight = -404
        fun getStatusBarHeight(): Int {
            return try {
                // -404 marks "not yet computed". Once any result is cached, including 0, it is
                // returned directly.
                if (statusBarHeight != -404) {
                    return statusBarHeight
                }
                // getIdentifier returns 0 when the dimension is absent. Reading resource 0 then
                // throws, and the catch caches 0.
                val resourceId = BaseApplication.getAppContext().resources.getIdentifier("status_bar_height", "dimen", "android")
                var height = BaseApplication.getAppContext().resources.getDimensionPixelSize(resourceId)
                // A zero height falls back to 25dp, for example 75 px at a density of 3.0.
                if (height == 0) {
                    height = Math.round(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            25f,
                                BaseApplication.getAppContext().resources.displayMetrics))
                }
                statusBarHeight = height
                statusBarHeight
            } catch (e: Exception) {
                statusBarHeight = 0
                statusBarHeight
            }
        }
    }
}
