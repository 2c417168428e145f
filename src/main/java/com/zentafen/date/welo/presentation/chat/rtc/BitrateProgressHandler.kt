package com.zentafen.date.welo.presentation.chat.rtc

 class BitrateProgressHandler(
    private val callTimer: CallTimer
) : (Int) -> Unit {

    override fun invoke(progress: Int) {
        // Passes the value to setProgress unchanged, with no scaling or bounds.
        callTimer.fragment.setProgress(progress)
    }
}
