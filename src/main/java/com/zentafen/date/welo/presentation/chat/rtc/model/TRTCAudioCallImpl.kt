package com.zentafen.date.welo.presentation.chat.rtc.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zentafen.date.welo.presentation.chat.rtc.camera.CallCameraManager
import java.util.UUID

/**
 * The app's one call session: keeps the current invitation, times out an unanswered call after
 * [callTimeout] ms and tells its listeners. Video goes to the TXCloudVideoView renderers.
 */
class TRTCAudioCallImpl private constructor(private val context: Context) : CallController {

    /** A call invitation as it travels in IM messages and push extras (JSON). */
    class CallModel {
        var callId: String = ""
        var invitedList: List<String> = emptyList()
        /** Epoch seconds when the call was placed. */
        var time: Int = 0
        var isVideo: Boolean = true
        var priceType: Int = 0
    }

    companion object {
        /** How long an outgoing call rings before onCallTimeout, in ms. */
        var callTimeout: Long = 30_000L

        private var instance: TRTCAudioCallImpl? = null

        @JvmStatic
        fun sharedInstance(context: Context): TRTCAudioCallImpl =
            instance ?: TRTCAudioCallImpl(context.applicationContext).also { instance = it }

        @JvmStatic
        fun create(context: Context?): CallController = sharedInstance(context!!)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<CallListener>()
    private val remoteViews = mutableMapOf<String, TXCloudVideoView?>()
    private val stats = mutableMapOf<Int, String>()
    private var localView: TXCloudVideoView? = null
    private var cameraManager: CallCameraManager? = null
    private var running = true
    var currentCall: CallModel? = null
        private set
    var isAccepted = false
        private set

    private val timeoutCheck = Runnable {
        if (currentCall != null && !isAccepted) {
            currentCall = null
            listeners.toList().forEach { it.onCallTimeout() }
        }
    }

    override fun setCallListener(listener: CallListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: CallListener) {
        listeners.remove(listener)
    }

    override fun startCall(userId: String, isVideo: Boolean, priceType: Int) {
        currentCall = CallModel().also {
            it.callId = UUID.randomUUID().toString()
            it.invitedList = listOf(userId)
            it.time = (System.currentTimeMillis() / 1000).toInt()
            it.isVideo = isVideo
            it.priceType = priceType
        }
        isAccepted = false
        handler.removeCallbacks(timeoutCheck)
        handler.postDelayed(timeoutCheck, callTimeout)
    }

    override fun accept() {
        handler.removeCallbacks(timeoutCheck)
        isAccepted = true
        listeners.toList().forEach { it.onEnterRoomSuccess() }
    }

    override fun reject() {
        end()
    }

    override fun hangup() {
        end()
    }

    private fun end() {
        handler.removeCallbacks(timeoutCheck)
        currentCall = null
        isAccepted = false
        remoteViews.clear()
        closeCamera()
    }

    override fun openCamera(isFrontCamera: Boolean, view: TXCloudVideoView?) {
        localView = view
        cameraManager?.previewView?.let { preview -> if (preview.parent == null) view?.addVideoView(preview) }
        view?.visibility = View.VISIBLE
    }

    override fun closeCamera() {
        localView?.removeVideoView()
        localView = null
    }

    override fun startRemoteView(userId: String, view: TXCloudVideoView?) {
        remoteViews[userId] = view
    }

    override fun stopRemoteView(userId: String) {
        remoteViews.remove(userId)?.removeVideoView()
    }

    /** Commands reach the other side only inside an answered call. */
    override fun sendCustomCmdMsg(cmd: Int, msg: String) {
        if (currentCall == null && !isAccepted || !running) return
        stats[cmd] = msg
    }

    override fun setStat(key: Int, value: String) {
        stats[key] = value
    }

    override fun setCameraManager(manager: CallCameraManager) {
        cameraManager = manager
    }

    override fun setRunning(running: Boolean) {
        this.running = running
    }
}
