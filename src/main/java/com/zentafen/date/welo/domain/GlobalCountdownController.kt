package com.zentafen.date.welo.domain

import android.os.CountDownTimer
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.rentavik.architecture.core.util.ArchUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import re.vilo.framework.utils.RandomUtil
import timber.log.Timber

/**
 * Runs a single app-wide heartbeat loop in GlobalScope. Each pass waits 30 seconds, sends a
 * heartbeat through NetworkRepository and then sleeps a random 10 to 60 minutes. Its init block
 * builds a CountDownTimer with empty callbacks.
 */
object GlobalCountdownController {

    private var pollIntervalMillis = 10 * 60 * 1000L // 10 min 默认轮询间隔
    private var maxIntervalMillis = 60 * 60 * 1000L   // 最大间隔 1 hour
    private var retryDelayMillis: Long = 30 * 1000L  // 30 sec
    private val defaultTickMillis = 60 * 1000L  // 60 sec
    fun startHeartBeat() {
        // Once the job is assigned, later calls return here, so only one loop runs.
        if (heartBeatJob != null) return
        Timber.d("startHeartBeat${ArchUtils.getInstance().log(null)}")
        heartBeatJob = GlobalScope.launch {
            while (true) {
                // The first heartbeat goes out 30 s after start, and every later cycle adds these
                // 30 s to the random wait.
                delay(retryDelayMillis)
                NetworkRepository.sendHeartbeat()
                // The bounds are 600000 and 3600000 ms.
                val nextInterval = RandomUtil.randomInt(pollIntervalMillis.toInt(), maxIntervalMillis.toInt())
                delay(nextInterval.toLong())
            }
        }
    }

    private var ticks = Long.MAX_VALUE
    private var tickMillis = defaultTickMillis // 默认间隔

    private var heartBeatJob: Job? = null

    // 创建倒计时对象，但未调用 start()
    init {
        // Because ticks and tickMillis are declared above this block, they already hold their
        // values when the timer is built.
        object : CountDownTimer(ticks, tickMillis) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
            }
        }
    }
}
