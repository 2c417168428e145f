/*
 * Passes each status Int straight to setProgress on the call timer's fragment, without mapping it.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment.CallTimer

 class CallStatusHandler(
    private val callTimer: CallTimer
) : (Int) -> Unit {

    override fun invoke(status: Int) {
        callTimer.fragment.setProgress(status)
    }
}
