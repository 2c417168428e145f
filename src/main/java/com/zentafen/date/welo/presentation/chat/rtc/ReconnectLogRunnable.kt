package com.zentafen.date.welo.presentation.chat.rtc

import timber.log.Timber

/**
 * Logs on the UI thread that the call connection came back.
 */
class ReconnectLogRunnable : Runnable {
    override fun run() {
        Timber.d(IMRTCVideoCallFragment.TAG + " , call reconnected")
    }
}
