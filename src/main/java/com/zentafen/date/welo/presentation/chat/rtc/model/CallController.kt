/*
 * Contract the call screen uses to run one 1:1 call, with events coming back through a registered
 * CallListener. Several members have default bodies that only forward to another member, so an
 * implementation needs only the core set.
 */
package com.zentafen.date.welo.presentation.chat.rtc.model

import com.tencent.rtmp.ui.TXCloudVideoView
import com.zentafen.date.welo.presentation.chat.rtc.camera.CallCameraManager

/**
 * One 1:1 call as the call screen drives it: dial, answer, hang up, cameras, remote view and
 * custom commands to the other side.
 */
interface CallController {
    fun setCallListener(listener: CallListener)
    fun removeListener(listener: CallListener)
    fun startCall(userId: String, isMatch: Boolean, priceType: Int)
    fun accept()
    /**
     * acceptCall here, and rejectCall, stopCall, stop and sendMessage below, only forward to
     * another member, so overriding the target changes them too.
     */
    fun acceptCall() = accept()
    fun reject()
    fun rejectCall() = reject()
    fun hangup()
    fun stopCall() = hangup()
    fun stop() = hangup()
    fun openCamera(isFrontCamera: Boolean, view: TXCloudVideoView?)
    fun closeCamera()
    /**
     * Enabling always opens the front camera; disabling closes it.
     */
    fun setLocalVideo(enable: Boolean, view: TXCloudVideoView?) = if (enable) openCamera(true, view) else closeCamera()
    fun startRemoteView(userId: String, view: TXCloudVideoView?)
    fun stopRemoteView(userId: String)
    fun sendCustomCmdMsg(cmd: Int, msg: String)
    fun sendMessage(cmd: Int, msg: String) = sendCustomCmdMsg(cmd, msg)
    fun setStat(key: Int, value: String)
    fun setCameraManager(manager: CallCameraManager)
    fun setRunning(running: Boolean)
}
