/*
 * Forwards each Timber log call into the Crashlytics log, appending any throwable's message;
 * priority and tag are discarded.
 */
package com.zentafen.date.welo.event

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        var message = message
        t?.let { message += it.message }
        FirebaseCrashlytics.getInstance().log("$message")
    }
}
