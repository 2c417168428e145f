/*
 * Builds log suffixes from the current thread's stack. Every AppUtils method that takes a single
 * value, except toJson and getNonNullAppContext, calls the same private caller(). That method
 * skips the frames of the thread machinery, of these helpers and of LogExt.kt, then formats the
 * first frame that remains. The outer aliases and the instance fields all give back the same
 * AppUtils object.
 */
package com.rentavik.architecture.core.util

import android.content.Context
import com.google.gson.Gson
import com.rentavik.architecture.core.base.application.BaseApplication

/**
 * Log-line suffixes. Each member returns " <- Class.method(File:line) [thread]" for the code that
 * called it, followed by the value passed in (when there is one), so a log line tells where it
 * was written from.
 */
object ArchUtils {
    @JvmField val instance = AppUtils
    @JvmStatic fun instance() = AppUtils
    @JvmStatic fun getInstance() = AppUtils
    @JvmStatic fun getAppUtils() = AppUtils

    object AppUtils {
        /**
         * One Gson instance is shared by toJson and handed out by getGson.
         */
        private val gson = Gson()

        @JvmField val instance = this
        @JvmField val callerInfo = this
        @JvmStatic fun instance() = this
        @JvmStatic fun getInstance() = this
        @JvmStatic fun getAppUtils() = this
        @JvmStatic fun getInfo() = this
        @JvmStatic fun getGson() = gson

        /** The first stack frame outside these log helpers, with the thread it runs on. */
        private fun caller(value: Any?): String {
            // Skips the stack-walk frames of java.lang.Thread and dalvik, any ArchUtils class
            // including the nested AppUtils, and the LogExt.kt file class, so the result points at
            // the code that asked to log.
            val frame = Thread.currentThread().stackTrace.firstOrNull {
                !it.className.startsWith("java.lang.Thread") && !it.className.startsWith("dalvik.") &&
                    !it.className.startsWith(ArchUtils::class.java.name) && !it.className.endsWith(".LogExtKt")
            }
            // Only the simple class name is kept, e.g. " <-
            // MainActivity.onCreate(MainActivity.kt:42)", and nested classes keep their $ part.
            // With no matching frame, this part is empty.
            val where = frame?.let { " <- ${it.className.substringAfterLast('.')}.${it.methodName}(${it.fileName}:${it.lineNumber})" } ?: ""
            // Example: the value 5 on the main thread gives "... [main] 5", while a null value
            // adds nothing after the bracket.
            return where + " [" + Thread.currentThread().name + "]" + (value?.let { " $it" } ?: "")
        }

        fun toJson(value: Any?): String = gson.toJson(value)
        /**
         * The argument is ignored, and the result is the application held by BaseApplication.
         */
        fun getNonNullAppContext(value: Any?): Context = BaseApplication.app

        /**
         * Each name from here on returns exactly the same string as caller(value), and none of
         * them reads versions, processes or pages.
         */
        fun logSuffix(value: Any?) = caller(value)
        fun getLogSuffix(value: Any?) = caller(value)
        fun traceInfo(value: Any?) = caller(value)
        fun getCallerInfo(value: Any?) = caller(value)
        fun logPageInfo(value: Any?) = caller(value)
        fun getBaseParams(value: Any?) = caller(value)
        fun describe(value: Any?) = caller(value)
        fun saveCallStack(value: Any?) = caller(value)
        fun getInfo(value: Any?) = caller(value)
        fun getStackInfo(value: Any?) = caller(value)
        fun getGlobalLogInfo(value: Any?) = caller(value)
        fun getJournalExtraInfo(value: Any?) = caller(value)
        fun callerTag(value: Any?) = caller(value)
        fun callerInfo(value: Any?) = caller(value)
        fun formatLog(value: Any?) = caller(value)
        fun format(value: Any?) = caller(value)
        fun debugInfo(value: Any?) = caller(value)
        fun log(value: Any?) = caller(value)
        fun getLogTrace(value: Any?) = caller(value)
        fun getCurrentProcessName(value: Any?) = caller(value)
        fun getCurrentPage(value: Any?) = caller(value)
        fun toLogString(value: Any?) = caller(value)
        fun toPrint(value: Any?) = caller(value)
        fun formatTraceInfo(value: Any?) = caller(value)
        fun getDebugInfo(value: Any?) = caller(value)
        fun getDetail(value: Any?) = caller(value)
        fun getCommonInfo(value: Any?) = caller(value)
        fun getSuffix(value: Any?) = caller(value)
        fun getExtraInfo(value: Any?) = caller(value)
        fun threadInfo(value: Any?) = caller(value)
        fun getDeviceInfo(value: Any?) = caller(value)
        fun getDebounceClickEntity(value: Any?) = caller(value)
        fun dumpCallInfo(value: Any?) = caller(value)
        fun getMethodName(value: Any?) = caller(value)
        fun getArchLog(value: Any?) = caller(value)
        fun getContextInfo(value: Any?) = caller(value)
        fun getVersion(value: Any?) = caller(value)
        fun getProcessName(value: Any?) = caller(value)
        fun getCrtMillsLog(value: Any?) = caller(value)
        fun getLogInfo(value: Any?) = caller(value)
        fun getTrace(value: Any?) = caller(value)
        fun suffix(value: Any?) = caller(value)
        fun getTag(value: Any?) = caller(value)
    }
}
