package com.zentafen.date.welo.presentation.keyboard

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system location settings, where the user can turn location on for the app.
 */
object LocationSettingsOpener {
    fun open(activity: Activity) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
