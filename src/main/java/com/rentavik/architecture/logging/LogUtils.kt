package com.rentavik.architecture.logging

import timber.log.Timber

/**
 * Wraps Timber so callers can log without importing it.
 */
object LogUtils {
    fun logMessage(tag: String, s: String?) {
        // Timber applies this tag only to the next log call on the same thread.
        Timber.tag(tag)
        Timber.d(s)
    }

    fun logException(e: Throwable?) {
        // The empty message makes the throwable carry all the detail.
        Timber.e(e, "")
    }
}
