/*
 * Callbacks for one call's events, each with an empty default body, so an implementation overrides
 * only what it handles. TRTCAudioCallImpl calls onInvited, onUserAccept, onReject,
 * onEnterRoomSuccess, onError and onCallTimeout.
 */
package com.zentafen.date.welo.presentation.chat.rtc.model

/**
 * Events of one 1:1 call, delivered by [CallController]; a listener overrides the ones it needs.
 */
interface CallListener {
    fun onUserBusy(userId: String) {}
    fun onReject(userId: String) {}
    fun onUserLeave(userId: String) {}
    fun onNoResponse(userId: String) {}
    fun onUserAccept(userId: String) {}
    fun onEnterRoomSuccess() {}
    fun onError(i: Int, msg: String) {}
    fun onUserAudioAvailable(userId: String, running: Boolean) {}
    fun onCallEnd() {}
    fun onCallTimeout() {}
    fun onConnectionLost() {}
    fun onCallCancelled() {}
    fun onInviteeListUpdate(userIdList: List<String>) {}
    fun onReconnected() {}
    /**
     * TRTCAudioCallImpl passes isVideo true, roomId 0, success true and errorCode 0 here.
     */
    fun onInvited(sponsor: String, userIdList: List<String>, isVideo: Boolean, roomId: Int, success: Boolean, errorCode: Int) {}
    fun onUserVideoAvailable(userId: String, available: Boolean) {}
    fun onUserVoiceVolume(volumeMap: Map<String, Int>) {}
    fun onRecvCustomCmdMsg(uid: String, cmd: Int, seq: Int, data: ByteArray) {}
}
