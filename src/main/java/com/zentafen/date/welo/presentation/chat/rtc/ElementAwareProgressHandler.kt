/*
 * Sends progress to the fragment's element progress setter, but sends 0 instead while the call
 * timer's element flag is set.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment.CallTimer

 class ElementAwareProgressHandler(
    private val callTimer: CallTimer
 ) : (Int) -> Unit {

    override fun invoke(progress: Int) {
        // For example, progress 40 with the flag set gives 0, and with the flag clear gives 40.
        val elementProgress = if (callTimer.flag.element) 0 else progress
        callTimer.fragment.setElementProgress(elementProgress)
    }
}
