package com.zentafen.date.welo.presentation.chat.rtc

 class CallStatusHandler(
    private val callTimer: CallTimer
) : (Int) -> Unit {

    override fun invoke(status: Int) {
        // The status code goes straight to setProgress with no mapping applied.
        callTimer.fragment.setProgress(status)
    }
}
