/*
 * Runs a single app-wide countdown for a boost period and exposes it through LiveData. Each tick
 * posts the remaining milliseconds to remainingTime. When the countdown finishes, it posts to
 * finishEvent, clears startBoostTime in WeloUserinfoDB and posts a sticky BoostFinishEvent on
 * EventBus. formatMultiplier turns the remaining time into a random multiplier label for each
 * elapsed-minute band.
 */
package com.zentafen.date.welo.presentation.keyboard

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.presentation.chat.BoostFinishEvent
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import kotlin.random.Random

object BoostTimer {

    private var timer: CountDownTimer? = null
    private var tickInterval: Long = 60 * 1000L
    private var boostDuration: Long = 3600 * 1000L
    private var boostLevel: Long = 2

    val remainingTime: MutableLiveData<Long> = MutableLiveData()
    val finishEvent: MutableLiveData<Void?> = MutableLiveData()

    fun startTimer(millisInFuture: Long = boostDuration, countDownInterval: Long = boostLevel) {
        // Logs whole minutes; the default of 3,600,000 ms / 60,000 logs 60.
        Timber.d(" start timer : ${millisInFuture / tickInterval}" + AppUtils.getInstance().getLogInfo(null))
        // Cancels the old countdown first so that only one timer posts to the shared LiveData.
        timer?.cancel()
        BoostCountDownTimer(millisInFuture, countDownInterval, millisInFuture, countDownInterval).run {
            timer = this
            timer?.start()
        }
    }

    fun getTimer() = timer

    fun cancelTimer() {
        timer?.cancel()
    }

    // 按已经过的分钟数给出随机倍率文本
    fun formatMultiplier(restTime: Long): String {
        // Elapsed whole minutes. For example, restTime 3,420,000 gives 180,000/60,000 = 3, which
        // falls in the 3 to 5 band, such as "x 4.2". The number is random on every call, and a
        // restTime of 0 or less gives "x 10".
        val usedCount = (boostDuration - restTime) / tickInterval
        return when {
            usedCount < 3 -> "x " + String.format("%.1f", Random.nextDouble(1.0, 3.0).toFloat())
            usedCount < 5 -> "x " + String.format("%.1f", Random.nextDouble(3.0, 5.0).toFloat())
            usedCount < 10 -> "x " + String.format("%.1f", Random.nextDouble(5.0, 6.0).toFloat())
            usedCount < 30 -> "x " + String.format("%.1f", Random.nextDouble(6.0, 7.0).toFloat())
            usedCount < 60 -> "x " + String.format("%.1f", Random.nextDouble(7.0, 9.9).toFloat())
            else -> "x 10"
        }
    }

    class BoostCountDownTimer(millisInFuture: Long, countDownInterval: Long, duration: Long, interval: Long) : CountDownTimer(duration, interval) {
        override fun onTick(millisUntilFinished: Long) {
            // postValue delivers on the main thread, and if ticks come faster than that it
            // delivers only the latest value.
            remainingTime.postValue(millisUntilFinished)
        }

        override fun onFinish() {
            finishEvent.postValue(null)
            WeloUserinfoDB.create().startBoostTime = 0
            // Sticky, so subscribers that register after the finish still receive the event.
            EventBus.getDefault().postSticky(BoostFinishEvent())
        }
    }
}
