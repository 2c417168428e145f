/*
 * Times a block in wall-clock milliseconds: construction records the start and end() logs the
 * elapsed time, both as error-level lines tagged TimeLog_TimeLog, and both do nothing unless
 * AppConfig.debugMode is true.
 */
package com.rentavik.architecture.logging

import com.rentavik.architecture.config.AppConfig

class TimeLog(label: String) {

    companion object {
        private val TAG: String = TimeLog::class.java.simpleName
    }

    private val tagPrefix = "TimeLog_"
    private var tag = TAG
    private var startTime: Long = 0
    private var label = tag

    init {
        start(label)
    }

    private fun start(label: String) {
        if (!AppConfig.debugMode) return
        startTime = System.currentTimeMillis()
        this.label = label
        LogUtils.error(tagPrefix + tag, "$label: begin")
    }

    fun end() {
        if (!AppConfig.debugMode) return
        // Repeated end calls all measure from the same start.
        val elapsedTime = System.currentTimeMillis() - startTime
        LogUtils.error(tagPrefix + tag, "$label: end, $elapsedTime ms")
    }

}
