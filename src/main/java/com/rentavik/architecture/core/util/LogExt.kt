/*
 * Logging shortcuts that add AppUtils.logSuffix to a message before handing it to Timber, each at
 * one level; bp() only returns the joined string.
 */
package com.rentavik.architecture.core.util

import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import timber.log.Timber

// Log a message with the suffix that says where it was written from.

fun String.bp(): String = this + AppUtils.logSuffix(null)

/**
 * value is appended after the thread name, while every other shortcut passes null.
 */
fun String.logDebug(value: Any? = null) = Timber.d(this + AppUtils.logSuffix(value))

fun logDebug(message: String) = Timber.d(message + AppUtils.logSuffix(null))

fun logd(message: String) = Timber.d(message + AppUtils.logSuffix(null))

fun String.logD() = Timber.d(this + AppUtils.logSuffix(null))

fun String.logi() = Timber.i(this + AppUtils.logSuffix(null))

fun String.logW() = Timber.w(this + AppUtils.logSuffix(null))

fun String.logVerbose() = Timber.v(this + AppUtils.logSuffix(null))

fun String.logError() = Timber.e(this + AppUtils.logSuffix(null))
fun String.d() = Timber.d(this + AppUtils.logSuffix(null))
