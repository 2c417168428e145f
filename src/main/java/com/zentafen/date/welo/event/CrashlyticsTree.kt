package com.zentafen.date.welo.event

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsTree : timber.log.a.b_2() {
    override fun a(priority: Int, tag: String?, message: String, t: Throwable?) {
        var message = message
        // A null throwable message appends the text "null", with no separator.
        t?.let { message += it.message }
        FirebaseCrashlytics.getInstance().log("$message")
    }
}
