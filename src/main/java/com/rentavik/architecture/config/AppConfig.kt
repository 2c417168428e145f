package com.rentavik.architecture.config

import android.graphics.PointF

/**
 * Process-wide mutable settings; any caller may reassign the vars or change defaultPoint's fields.
 */
object AppConfig {


    var packageName: String = "com.zentafen.date.welo"
    var versionCode: Int = 1
    var versionName: String = "1.0"
    var debugMode: Boolean = true
    val defaultPoint = PointF(9f, 17.64f)
    var appName: String = "SoundMan"
    var accountName: String = "null_robin"
    var launchCount: Int = 0
    var platformPrefix: String = "Android_"
    var signKey: String = "1234567890Abcdefg"
    var buildType: String = ""
    var flavor: String = ""
    var userAgent: String = ""
    var deviceId: String = ""

}
