/*
 * Runs 1:1 calls over IM messages: a placed call goes out as a JSON custom element tagged uri
 * "AudioCall", and one IM listener reads both invitations for the logged-in user and answers to
 * the current call. A process-wide instance, built with the application context, registers that
 * listener and holds the call state: the current and incoming call, the accepted flag, and a
 * main-thread timeout that reports onCallTimeout if the call is not accepted in time. The local
 * and remote views are TXCloudVideoView containers, and end clears the call state, drops the
 * remote view map and closes the camera.
 */
package com.zentafen.date.welo.presentation.chat.rtc.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.rtmp.ui.TXCloudVideoView
import org.json.JSONObject
import com.zentafen.date.welo.presentation.chat.rtc.camera.CallCameraManager
import java.util.UUID

/**
 * The app's one call session: sends a call as an "AudioCall" IM message to the invitee, hands
 * invitations from others to its listeners, times out an unanswered call after [callTimeout] ms.
 * Video goes to the TXCloudVideoView renderers.
 */
class TRTCAudioCallImpl private constructor(private val context: Context) : CallController {

    /** A call invitation as it travels in IM messages and push extras (JSON). */
    class CallModel {
        /**
         * A random UUID set by startCall; answers are matched to the current call by this id.
         */
        var callId: String = ""
        var invitedList: List<String> = emptyList()
        /** Epoch seconds when the call was placed. */
        var time: Int = 0
        var isMatch: Boolean = false
        var priceType: Int = 0
        /** 0 an invitation; the invitee's answer to it: 1 accepted, 2 refused. */
        var answer: Int = 0
    }

    companion object {
        /** How long an outgoing call rings before onCallTimeout, in ms. */
        var callTimeout: Long = 30_000L

        private var instance: TRTCAudioCallImpl? = null

        /**
         * Builds the single instance on first use; passing applicationContext keeps it from
         * holding on to an Activity.
         */
        @JvmStatic
        fun sharedInstance(context: Context): TRTCAudioCallImpl =
            instance ?: TRTCAudioCallImpl(context.applicationContext).also { instance = it }

        /**
         * context!! throws NullPointerException when null is passed.
         */
        @JvmStatic
        fun create(context: Context?): CallController = sharedInstance(context!!)
    }

    /**
     * Bound to the main looper, so timeoutCheck runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Every dispatch iterates over a toList() copy, so a listener can remove itself during a
     * callback.
     */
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
    /** The last invitation from another user, and who sent it. */
    var incomingCall: CallModel? = null
        private set
    var incomingSender: String = ""
        private set

    /** Invitations to this user arrive as IM messages whose custom data has uri "AudioCall". */
    private val invitationListener = TIMMessageListener { msgs ->
        msgs?.filter { !it.isSelf }?.forEach { msg ->
            val model = readInvitation(msg) ?: return@forEach
            // An answer (non-zero) counts only if its callId matches the current call: 1 accepts
            // it, and any other non-zero value ends the call as a refusal. An answer for another
            // call reaches neither branch, because the next test requires answer 0.
            if (model.answer != 0 && model.callId == currentCall?.callId) {
                if (model.answer == 1) {
                    accept()
                    listeners.toList().forEach { it.onUserAccept(msg.sender) }
                } else {
                    end()
                    listeners.toList().forEach { it.onReject(msg.sender) }
                }
            } else if (model.answer == 0 && model.invitedList.contains(TIMManager.getInstance().loginUser)) {
                // An invitation is kept only when the logged-in user is in invitedList; a newer
                // invitation replaces the stored one.
                incomingCall = model
                incomingSender = msg.sender
                listeners.toList().forEach { it.onInvited(msg.sender, model.invitedList, true, 0, true, 0) }
            }
        }
        // Returning false lets the IM SDK pass the same messages on to its other listeners.
        false
    }

    init {
        // Registered once, when the single instance is built.
        TIMManager.getInstance().addMessageListener(invitationListener)
    }

    /**
     * Only the first custom element is examined. It yields a CallModel if its UTF-8 JSON has uri
     * "AudioCall" and null otherwise; malformed JSON also gives null. Gson skips the uri key,
     * which has no field in CallModel.
     */
    private fun readInvitation(msg: TIMMessage): CallModel? {
        for (i in 0 until msg.elementCount) {
            val elem = msg.getElement(i)
            if (elem.type != TIMElemType.Custom) continue
            val data = (elem as TIMCustomElem).data.toString(Charsets.UTF_8)
            return try {
                if (JSONObject(data).optString("uri") == "AudioCall") Gson().fromJson(data, CallModel::class.java) else null
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    /**
     * Runs callTimeout ms after startCall unless accept or end removes it first. If the call is
     * still unanswered, it clears currentCall before notifying.
     */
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

    override fun startCall(userId: String, isMatch: Boolean, priceType: Int) {
        val call = CallModel().also {
            it.callId = UUID.randomUUID().toString()
            it.invitedList = listOf(userId)
            it.time = (System.currentTimeMillis() / 1000).toInt()
            it.isMatch = isMatch
            it.priceType = priceType
        }
        currentCall = call
        // The invitation JSON is the CallModel fields plus uri "AudioCall", which readInvitation
        // on the receiving side requires.
        val invitation = Gson().toJsonTree(call).asJsonObject.apply { addProperty("uri", "AudioCall") }
        val msg = TIMMessage()
        msg.addElement(TIMCustomElem().apply { data = invitation.toString().toByteArray(Charsets.UTF_8) })
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId).sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String) {
                // The identity check drops a send error that arrives after this call was replaced
                // or ended.
                if (currentCall === call) listeners.toList().forEach { it.onError(code, desc) }
            }

            override fun onSuccess(t: TIMMessage) {}
        })
        isAccepted = false
        // Removing first keeps only one timeout pending: with callTimeout 30_000, a second
        // startCall at 10 s moves the timeout to 40 s.
        handler.removeCallbacks(timeoutCheck)
        handler.postDelayed(timeoutCheck, callTimeout)
    }

    /**
     * Used for a local answer and when the other side's answer 1 arrives; it stops the timeout and
     * reports onEnterRoomSuccess.
     */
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

    /**
     * Shared by reject, hangup and a refusal from the other side.
     */
    private fun end() {
        handler.removeCallbacks(timeoutCheck)
        currentCall = null
        incomingCall = null
        isAccepted = false
        remoteViews.clear()
        closeCamera()
    }

    override fun openCamera(isFrontCamera: Boolean, view: TXCloudVideoView?) {
        localView = view
        // The preview is added only while it has no parent, since an Android view can have one
        // parent at a time. With no camera manager nothing is attached, but the container is still
        // made visible.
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
        // remove returns the stored view, which is then detached; an unknown userId does nothing.
        remoteViews.remove(userId)?.removeVideoView()
    }

    /** Commands reach the other side only inside an answered call. */
    override fun sendCustomCmdMsg(cmd: Int, msg: String) {
        // && binds tighter than ||, so this returns when not running, or when there is neither a
        // current call nor an accepted one. Otherwise the message is recorded in stats under cmd,
        // the same map setStat writes.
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
