package com.zentafen.date.welo.presentation.chat.rtc

import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.rtc.model.CallListener
import com.zentafen.date.welo.presentation.gift.givinganim.RewardLayout
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import com.tencent.rtmp.ui.TXCloudVideoView
import com.rentavik.architecture.core.util.ArchUtils
import kotlinx.coroutines.MainScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    private var lastPriceType = -1

    private var extraCount = -1

    /**
     * Epoch seconds truncated to Int, fixed once when the fragment instance is created.
     */
    private val callType2 = (System.currentTimeMillis() / 1000).toInt()

    /**
     * Read once at construction and not refreshed when the config changes.
     */
    private var balanceType = GoldCoinConfig.getStatusExpired()

    /**
     * Koin's sharedViewModel scopes this to the host activity, so it is shared with sibling
     * fragments.
     */
    private val chatMessageViewModel: ChatMessageViewModel by sharedViewModel()

    /**
     * Built on first access by a plain constructor, not through a ViewModelProvider, so it is not
     * kept across configuration changes.
     */
    private val callViewModel by lazy { IMRTCVideoCallViewModel() }

    /**
     * MainScope runs on Dispatchers.Main with a SupervisorJob, so one failed child does not cancel
     * the others.
     */
    private val coroutineScope = MainScope()

    private val giftObserver = object : Observer<SendGiftBean> {
        override fun onChanged(t: SendGiftBean?) {
            // requireView throws IllegalStateException if this fires after the view is destroyed.
            if (isCallAnswered2(this@IMRTCVideoCallFragment))
            {
                Timber.a(TAG + " recive gift event" + ArchUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<RewardLayout>(R.id.gift_layout).addGift(t)
            }
        }
    }

    private val balanceObserver = object : Observer<Int> {
        override fun onChanged(t: Int?) {
            // Timers are restarted only before the call is answered, in call mode, with balance
            // above the threshold, and only while the first-call group is visible.
            if(!isCallAnswered2(this@IMRTCVideoCallFragment)
                    && getCallType(this@IMRTCVideoCallFragment) == Companion.getCallModeCode()
                    && GoldCoinConfig.getCoinBalance() > GoldCoinConfig.getCallType())
            {
                Timber.a(TAG + " recive gold event" + ArchUtils.getInstance().getLogSuffix(null))
                view?.findViewById<Group>(R.id.state_call_first).let {
                    if (it != null && it.visibility == View.VISIBLE)
                    {
                        triggerStartTimers(this@IMRTCVideoCallFragment)
                    }
                }

            }
            if (isCallAnswered2(this@IMRTCVideoCallFragment)
                && GoldCoinConfig.getCoinBalance() > GoldCoinConfig.getCallType())
            {
                if (isAutoHangUpOf(this@IMRTCVideoCallFragment))
                {
                    // A missing player or manager counts as playing
                    view?.findViewById<EmptyControlVideo>(R.id.videoPlayer).let {
                        // Playback restarts only when isPlaying is exactly false.
                        if (it?.gsyVideoManager?.isPlaying == false)
                        {
                            view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.startPlayLogic()
                        }
                    }
                }

            }
            // The label updates on every balance change, whatever the branches above did. A null
            // value shows as "xnull".
            view?.findViewById<TextView>(R.id.tv_banlance)?.text = "x$t"
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    private var callType = 0

    private var isVideoEnabled = false

    private var isCallFinished = false

    private var connectingTimer: CountDownTimer? = null

    private var elapsedSeconds = 0

    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours.
     */
    private val startTime = 4.toLong() * 60 * 60 * 1000

    /**
     * 15 * 1000 = 15,000 ms.
     */
    private val callStartTime = 15.toLong() * 1000

    /**
     * One-second tick, 1,000 ms.
     */
    private val tickInterval = 1.toLong() * 1000

    private var isActive = true

    private var callUrl = ""

    companion object {
        fun getLogTag(): String {
            return callTag
        }

        fun getCallTag(): String {
            return adbTag
        }

        fun getStateWaiting(): Int {
            return stateWaiting
        }

        fun getCallModeCode(): Int {
            return callModeCode
        }

        fun getAnswerType(): Int {
            return answertype
        }

        fun getStateConnecting(): Int {
            return stateConnecting
        }

        fun getCmdChatMessage(): Int {
            return cmdChatMessage
        }

        fun getCmdAddCount(): Int {
            return cmdAddCount
        }

        fun getCmdPriceType(): Int {
            return cmdPriceType
        }

        fun getCmdSyncValue(): Int {
            return cmdSyncValue
        }
    }

    private val callListener = object : CallListener {
        override fun onUserBusy(userId: String) {
            ToastUtils.show(resources.getString(R.string.key_videoing_toast_tips))
            openQuickVoice()
        }

        override fun onReject(userId: String) {
            // UI work is posted to the main thread. requireActivity throws IllegalStateException
            // if the fragment is detached when the callback arrives.
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , onReject  uid = " + userId + "  , targetUid = " + getTargetUserId(this@IMRTCVideoCallFragment) + ArchUtils.getInstance().getLogSuffix(null))
                ToastUtils.show(resources.getString(R.string.key_quickin_toast_othersrefuse))
                openQuickVoice()
            }
        }

        override fun onUserLeave(userId: String) {
            requireActivity().runOnUiThread {
                ToastUtils.show(resources.getString(R.string.key_quickin_toast_otherscalloff))
                Timber.a(TAG + " , call 对方已离开" + ArchUtils.getInstance().getLogSuffix(null))
                notifyGiftEvents()
                exitCall()
            }
        }

        override fun onNoResponse(userId: String) {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , call 无响应" + ArchUtils.getInstance().getLogSuffix(null))
                // The same user is re-dialled only when auto hang-up, call mode and answered all
                // hold. Otherwise it falls back to quick voice. The !! throws if peer info is
                // null.
                if (!isAutoHangUpOf(this@IMRTCVideoCallFragment) || getCallType(this@IMRTCVideoCallFragment) != Companion.getCallModeCode() || !isCallAnswered2(this@IMRTCVideoCallFragment)) {
                    openQuickVoice()
                } else {
                    getCallController(this@IMRTCVideoCallFragment)?.startCall(
                        userId,
                        !isQuickDateOf(this@IMRTCVideoCallFragment),
                        fetchCallViewModel(this@IMRTCVideoCallFragment).getCallPrice(!isQuickDateOf(this@IMRTCVideoCallFragment), getPeerUserInfo(this@IMRTCVideoCallFragment)!!)
                    )
                }
            }
        }

        override fun onUserAccept(userId: String) {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , call 对方  接受 ----》》》》》 " + userId + "   ==  " + getTargetUserId(this@IMRTCVideoCallFragment) + ArchUtils.getInstance().getLogSuffix(null))
                // toInt throws NumberFormatException if the parsed id is not numeric. The UI is
                // set up only when the id matches the target and the call type is call mode.
                if (ConversationFragment.parseUserId(userId).toInt() == getTargetUserId(this@IMRTCVideoCallFragment) && getCallType(this@IMRTCVideoCallFragment) == Companion.getCallModeCode()) {
                    setupCallUi()
                    fetchCallViewModel(this@IMRTCVideoCallFragment).reportVideoCallEvent(200, getCallType(this@IMRTCVideoCallFragment), targetUserId = getTargetUserId(this@IMRTCVideoCallFragment))
                }
            }
        }

        override fun onEnterRoomSuccess() {
            requireActivity().runOnUiThread{
                Timber.a(TAG + " , 进入房间成功 ----》" + ArchUtils.getInstance().getLogSuffix(null))
                // Price type is sent before the sync value. The receiving side handles these with
                // cmdPriceType and cmdSyncValue in onRecvCustomCmdMsg.
                getCallController(this@IMRTCVideoCallFragment)?.sendCustomCmdMsg(
                    Companion.getCmdPriceType(),
                    getPriceType(this@IMRTCVideoCallFragment).toString()
                )
                getCallController(this@IMRTCVideoCallFragment)?.sendCustomCmdMsg(
                    Companion.getCmdSyncValue(),
                    getSessionTimeoutOf(this@IMRTCVideoCallFragment).toString()
                )
            }
        }

        override fun onError(i: Int, msg: String) {
            exitCall()
        }

        override fun onUserAudioAvailable(userId: String, running: Boolean) {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , onUserAudioAvailable = " + running + ArchUtils.getInstance().getLogSuffix(null))
                if (!running) {
                    ToastUtils.show(resources.getString(R.string.key_quickin_toast_otherscalloff))
                    notifyGiftEvents()
                    openQuickVoice()
                }
            }
        }

        override fun onCallEnd() {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , call 通话结束" + ArchUtils.getInstance().getLogSuffix(null))
                // When answered, the front camera is reopened into the self preview. If the view
                // is gone, null is passed as the target.
                if (!isAutoHangUpOf(this@IMRTCVideoCallFragment) || getCallType(this@IMRTCVideoCallFragment) != Companion.getCallModeCode() || !isCallAnswered2(
                        this@IMRTCVideoCallFragment
                    )
                ) {
                    openQuickVoice()
                } else if (isCallAnswered(this@IMRTCVideoCallFragment)) {
                    getCallController(this@IMRTCVideoCallFragment)?.openCamera(
                        true,
                        view?.findViewById<TXCloudVideoView>(R.id.camera_preview_self)
                    )
                }
            }
        }

        override fun onCallTimeout() {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , call 呼叫超时" + ArchUtils.getInstance().getLogSuffix(null))
                if (!isAutoHangUpOf(this@IMRTCVideoCallFragment) || getCallType(this@IMRTCVideoCallFragment) != Companion.getCallModeCode() || !isCallAnswered2(
                        this@IMRTCVideoCallFragment
                    )
                ) {
                    // Both callbacks are empty, so the refusal result is ignored, and exitCall
                    // runs without waiting for it.
                    NetworkRepository.refuseQuickVoiceMatch(
                        isQuickDateOf(this@IMRTCVideoCallFragment),
                        getTargetUserId(this@IMRTCVideoCallFragment),
                        { },
                        { }
                    )
                    exitCall()
                }
            }
        }

        override fun onConnectionLost() {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , SDK 跟服务器的连接断开。======" + ArchUtils.getInstance().getLogSuffix(null))
                exitCall()
            }
        }

        override fun onCallCancelled() {
            requireActivity().runOnUiThread {
                Timber.a(TAG + " , call 取消了通话" + ArchUtils.getInstance().getLogSuffix(null))
                exitCall()
            }
        }

        override fun onInviteeListUpdate(userIdList: List<String>) {
        }

        override fun onReconnected() {
            requireActivity().runOnUiThread(ReconnectLogRunnable())
        }

        override fun onInvited(sponsor: String, userIdList: List<String>, isVideo: Boolean, roomId: Int, success: Boolean, errorCode: Int) {
        }

        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            Timber.a(TAG + ",  video isVideoAvailable : " + available + " , uid : " + userId + ArchUtils.getInstance().getLogSuffix(null))
            // The call-ended flag is set before the remote view changes, and applyCallingState
            // runs after, both using the same availability value.
            setCallEnded(this@IMRTCVideoCallFragment, available)
            if (available) {
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_other).visibility = View.VISIBLE
                getCallController(this@IMRTCVideoCallFragment)?.startRemoteView(
                    userId,
                    requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_other)
                )
            } else {
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_other).visibility = View.GONE
                getCallController(this@IMRTCVideoCallFragment)?.stopRemoteView(userId)
            }
            applyCallingState(this@IMRTCVideoCallFragment, available)
        }

        override fun onUserVoiceVolume(volumeMap: Map<String, Int>) {
        }

        // Handles the custom commands sent by the other side of the call
        override fun onRecvCustomCmdMsg(uid: String, cmd: Int, seq: Int, data: ByteArray) {
            Timber.a(TAG + "  onRecvCustomCmdMsg " + " uid: " + uid + " , cmd : " + cmd + ArchUtils.getInstance().getLogSuffix(null))
            try {
                if (cmd == getCmdChatMessage()) {
                    // If getPeerUserInfo or its username is null, the string template gives "null
                    // :" before the text.
                    addChatMessage(getPeerUserInfo(this@IMRTCVideoCallFragment)?.username + " :" + String(data), false)
                } else if (cmd == getCmdPriceType()) {
                    setGiftCount(this@IMRTCVideoCallFragment, String(data).toInt())
                    Timber.a(TAG + "  onRecvCustomCmdMsg " + "priceType" + " uid: " + uid + " , data : " + getExtraCount(this@IMRTCVideoCallFragment) + ArchUtils.getInstance().getLogSuffix(null))
                } else if (cmd == getCmdAddCount()) {
                    // Add-count payloads accumulate onto the current tips count. For example, a
                    // count of 3 plus a payload of "2" gives 5, and a repeated message adds again.
                    setCallStatus(this@IMRTCVideoCallFragment, getTipsCount(this@IMRTCVideoCallFragment) + String(data).toInt())
                } else if (cmd == getCmdSyncValue() && getMatchSeconds(this@IMRTCVideoCallFragment) == 0) {
                    setCallSubStatus(this@IMRTCVideoCallFragment, String(data).toInt())
                }
            } catch (ignore: Exception) {
            }
        }
    }

}
