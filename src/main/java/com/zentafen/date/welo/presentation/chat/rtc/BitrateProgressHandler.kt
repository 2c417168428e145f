/*
 * Forwards every Int it receives, unchanged, to setProgress on the fragment held by the call
 * timer.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment.CallTimer

 class BitrateProgressHandler(
    private val callTimer: CallTimer
) : (Int) -> Unit {

    override fun invoke(progress: Int) {
        callTimer.fragment.setProgress(progress)
    }
}
