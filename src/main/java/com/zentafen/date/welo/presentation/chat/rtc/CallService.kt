package com.zentafen.date.welo.presentation.chat.rtc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zentafen.date.welo.presentation.chat.DisturbCallMesEvent
import com.zentafen.date.welo.presentation.chat.rtc.model.CallListener
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import org.greenrobot.eventbus.EventBus

/**
 * Keeps the call session alive while the user is signed in to IM and turns each incoming call into
 * the sticky DisturbCallMesEvent that MainActivity shows as the incoming call overlay.
 */
class CallService : Service() {

    private val invitationListener = object : CallListener {
        override fun onInvited(sponsor: String, userIdList: List<String>, isVideo: Boolean, roomId: Int, success: Boolean, errorCode: Int) {
            val call = TRTCAudioCallImpl.sharedInstance(this@CallService).incomingCall ?: return
            EventBus.getDefault().postSticky(DisturbCallMesEvent().also {
                it.imUid = sponsor
                it.isMatch = call.isMatch
                it.callPriceType = call.priceType
            })
        }
    }

    override fun onCreate() {
        super.onCreate()
        TRTCAudioCallImpl.sharedInstance(this).setCallListener(invitationListener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        TRTCAudioCallImpl.sharedInstance(this).removeListener(invitationListener)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
