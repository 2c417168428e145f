/*
 * Persists the last build code passed to updateLastBuild in an int preference under a fixed key,
 * reading -1 before any update.
 */
package com.rentavik.architecture.core.base.application

import com.rentavik.architecture.preferences.PreferenceDelegates.intPreference

object AppBuildTracker {
    const val FLAG_ONE = 1
    const val FLAG_TWO = 2
    private var currAppBuild by intPreference("preference_last_app_build", -1)
    fun updateLastBuild(buildCode: Int) {
        if (currAppBuild == buildCode) {
        }
        currAppBuild = buildCode
    }
}
