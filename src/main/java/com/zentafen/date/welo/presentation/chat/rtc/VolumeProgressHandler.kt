/*
 * Forwards each progress Int unchanged to setProgress on the call timer's fragment.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment.CallTimer

 class VolumeProgressHandler(
    private val callTimer: CallTimer
) : (Int) -> Unit {

    override fun invoke(progress: Int) {
        callTimer.fragment.setProgress(progress)
    }
}
