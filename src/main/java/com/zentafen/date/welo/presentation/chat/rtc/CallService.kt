package com.zentafen.date.welo.presentation.chat.rtc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl

/**
 * Keeps the call session alive while the user is signed in to IM, so calls can come in.
 */
class CallService : Service() {

    override fun onCreate() {
        super.onCreate()
        TRTCAudioCallImpl.sharedInstance(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
