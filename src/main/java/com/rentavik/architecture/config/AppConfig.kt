/*
 * Holds process-wide app settings in one mutable object, with defaults set when the class loads.
 * Any caller can assign some fields directly. Others have private setters and change only through
 * the matching set functions. A few read-only aliases return the current value of another field.
 */
package com.rentavik.architecture.config

import android.graphics.PointF

object AppConfig {


    var packageName: String = "com.zentafen.date.welo"
    var versionCode: Int = 1
    var versionName: String = "1.0"
    var debugMode: Boolean = true
    val defaultPoint = PointF(9f, 17.64f)
    var appName: String = "SoundMan"
    var accountName: String = "null_robin"
        private set
    var launchCount: Int = 0
    var platformPrefix: String = "Android_"
    var signKey: String = "1234567890Abcdefg"
        private set
    var buildType: String = ""
        private set
    var flavor: String = ""
        private set
    var userAgent: String = ""
        private set
    var deviceId: String = ""
        private set

    fun setBuildType(value: String) { buildType = value }
    fun setFlavor(value: String) { flavor = value }
    fun setUserAgent(value: String) { userAgent = value }
    fun setDeviceId(value: String) { deviceId = value }
    fun setAccountName(value: String) { accountName = value }
    fun setSignKey(value: String) { signKey = value }

    // The names some callers read these values under.
    val DEBUG: Boolean get() = debugMode
    val VERSION_NAME: String get() = versionName
    /**
     * Reads flavor on each access, so it follows later setFlavor calls.
     */
    val channel: String get() = flavor

}
