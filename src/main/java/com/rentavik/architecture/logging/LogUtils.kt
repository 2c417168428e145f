/*
 * Gives Kotlin and Java callers static shortcuts over Timber; most names are aliases that end in
 * logMessage, exception or a tagged Timber call, so d, log and debug produce identical output.
 */
package com.rentavik.architecture.logging

import timber.log.Timber

object LogUtils {
    @JvmStatic
    fun logMessage(tag: String, s: String?) {
        // Timber.tag applies only to the next log call on the same thread, so these two lines must
        // stay adjacent.
        Timber.tag(tag)
        Timber.d(s)
    }

    @JvmStatic
    fun logException(e: Throwable?) {
        Timber.e(e, "")
    }

    @JvmStatic
    fun logException(tag: String, e: Throwable?) = exception(tag, "", e)

    @JvmStatic
    fun log(tag: String, s: String?) = logMessage(tag, s)

    @JvmStatic
    fun d(tag: String, s: String?) = logMessage(tag, s)

    @JvmStatic
    fun d(s: String?) = Timber.d(s)

    @JvmStatic
    fun debug(tag: String, s: String?) = logMessage(tag, s)

    @JvmStatic
    fun i(tag: String, s: String?) = Timber.tag(tag).i(s)

    @JvmStatic
    fun w(tag: String, s: String?) = Timber.tag(tag).w(s)

    @JvmStatic
    fun warn(tag: String, s: String?) = w(tag, s)

    @JvmStatic
    fun e(tag: String, s: String?) = Timber.tag(tag).e(s)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, s: String?, t: Throwable? = null) = Timber.tag(tag).e(t, s)

    @JvmStatic
    fun exception(tag: String, e: Throwable?) = exception(tag, "", e)

    @JvmStatic
    fun exception(tag: String, s: String?, e: Throwable?) = Timber.tag(tag).e(e, s)

    @JvmStatic
    fun logError(tag: String, e: Throwable?) = exception(tag, "", e)
}

fun Throwable.logException() = LogUtils.logException(this)
