package com.zentafen.date.welo.presentation.chat.rtc

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import cc.zenlabex.common.model.converter.hasCountC0
import cc.zenlabex.common.model.converter.isAnchor
import cc.zenlabex.common.model.converter.isFemale
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.danikula.videocache.g_2
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.dialog.QuitVideocallTipsFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import f.a.a.b.a.d.e_2
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * IM实时音视频通话
 */
class IMRTCVideoCallFragment : InjectionFragment(R.layout.fragment_im_rtc_video_call) {

    companion object {
        private var KEY_CALL_TYPE: String
        private var KEY_VIDEO_INFO: String
        private var CALL_TYPE_CALLING: Int

        fun getKeyVideoInfo(): String {
            return KEY_VIDEO_INFO
        }

        fun getKeyCallType(): String {
            return KEY_CALL_TYPE
        }

        fun getStateWaiting(): Int {
            return STATE_WAITING
        }

        fun getStateCalling(): Int {
            return STATE_CALLING
        }

        fun getStateHangUp(): Int {
            return STATE_HANG_UP
        }

        fun getStateConnecting(): Int {
            return STATE_CONNECTING
        }

        fun getStateFree(): Int {
            return STATE_FREE
        }

        fun getStatePaid(): Int {
            return STATE_PAID
        }

        fun getStateRetry(): Int {
            return STATE_RETRY
        }

        fun getStateEnd(): Int {
            return STATE_END
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var callInfo: UserInfo? = null
    private var callType = CALL_TYPE_CALLING
    private var callModel: CallController? = null

    /**
     * 是否是主动拨打的
     */
    private var isCaller = true

    // 视讯通话
    private var isVideoEnabled = false
    private var isCallFinished = false
    private var hasCallUrl: Boolean = false
    private var isLocalVideoShown = false
    private var callConnected = false
    private var requestType = 0
    private var callDuration = 30
    private var callPrice = 0
    private var goldCoinCost: Int = 0
    private var autoAnswer: Boolean = false
    private var callCostLevel = -1
    private var callStatus = 0
    private var callStatus2 = 0
    private var videoCache: g_2? = null
    private var audioEngine: e_2? = null
    private var elapsedSeconds = 0
    private var countdownSeconds = 0
    private var autoHangupTimer: CountDownTimer? = null
    private var countDownTimer: CountDownTimer? = null
    private var connectingTimer: CountDownTimer? = null

    private val callViewModel: IMRTCVideoCallViewModel by viewModel()
    private val chatMessageViewModel: ChatMessageViewModel by sharedViewModel()

    private val callTimerDuration: Long

    private val callTimerInterval: Long

    private var isActive = false
    private var callUrl: String? = null
    private var lastPriceType: Int = 0
    private var balanceType = 0
    private var extraCount: Int = 0

    // 免费时长提示
    @SuppressLint("SetTextI18n")
    private fun showFreeTimeTips() {
        val tvTips = requireView().findViewById<TextView>(R.id.tv_freetime_tips)
        tvTips.visibility = View.VISIBLE
        val isHasPrice = callInfo?.hasCountC0() ?: false
        if (isCaller) { // 主动拨打
            // A caller who is neither anchor nor female sees the trial tip only on a video call;
            // on a voice call the tip is hidden.
            if (WeloUserInfoRepository.userInfoLiveData.value?.isAnchor() != true && WeloUserInfoRepository.userInfoLiveData.value?.isFemale() != true) {
                if (isVideoEnabled) { // 视讯
                    requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_trialcall_tips_usercalling), Constants.TrialCallTotalTime)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_freetime_tips).visibility = View.GONE
                }
                return
            }
            // hasCountC0 picks the trial-earnings tip over the private-call price tip; with no
            // callInfo it is false, so the price tip is shown.
            if (isHasPrice) {
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_trialcall_tips_hostwholeprocess), Constants.TrialCallValidTime, Constants.TrialCallEarnMoney)
            } else {
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_privatecall_tips_hostwholeprocess), GoldCoinConfig.getPrivateCallPrice())
            }
        } else { // 被动拨打
            // A receiver who is neither anchor nor female sees the match tip when the call type is
            // CALL_TYPE_CALLING or the peer is an anchor; otherwise the tip is hidden.
            if (WeloUserInfoRepository.userInfoLiveData.value?.isAnchor() != true && WeloUserInfoRepository.userInfoLiveData.value?.isFemale() != true) {
                if (callType == CALL_TYPE_CALLING) {
                    requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_matchcall_tips_usercalling), Constants.TrialCallValidTime, Constants.MatchCallEarnMoney)
                    return
                }
                if (callInfo.isAnchor()) {
                    requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_matchcall_tips_usercalling), Constants.TrialCallValidTime, Constants.MatchCallEarnMoney)
                    return
                }
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).visibility = View.GONE
                return
            }
            // Anchors and female users who receive the call always get the host tip with the
            // anchor free time.
            requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_matchcall_tips_hostwholeprocess), Constants.quickDataCallAnchorFreeTime, Constants.MatchCallEarnMoney)
        }
    }

    /**
     * init and start call time timer
     */
    private fun startCallTimer() {
        elapsedSeconds = 0

        val shouldStartCall = ChatHelper.isOnlineUid(requestType)
        // With no callInfo the start is reported with uid 0, and both callbacks ignore the result.
        NetworkRepository.reportCallStart(
            callInfo?.uid ?: 0,
            callViewModel.getCallType(isCaller, isVideoEnabled),
            {},
            {}
        )
        // The flags are Ref holders so that CallTimer and this method share and change the same
        // values.
        val isCountdownFinished = Ref.BooleanRef()
        val shouldStopCall = Ref.BooleanRef()
        val isCallStarted = Ref.BooleanRef()
        // Only the first call creates and starts the timer. Later calls still reset elapsedSeconds
        // and report the start again, but the timer keeps running.
        if (autoHangupTimer == null) {
            // Shows zero before the first tick arrives.
            requireView().findViewById<TextView>(R.id.tv_video_time).text = formatDuration(0)
            autoHangupTimer = CallTimer(shouldStartCall, shouldStopCall, isCallStarted, isCountdownFinished, callTimerDuration, callTimerInterval)
            autoHangupTimer?.start()
        }
    }

    /**
     * 显示呼叫界面并发起通话
     */
    @SuppressLint("SetTextI18n")
    private fun setupCallViews2() {
        playRingMusic()
        showCallTips()

        requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility = View.VISIBLE
        /*两种呼叫方式的UI展示区别*/
        if (isCaller) { // 主动拨打
            applyCallingState()
            requireView().findViewById<ImageView>(R.id.btn_cancel_call).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_connecting).text = resources.getString(R.string.key_quickdate_text_connecting)
        } else {  // 被动拨打
            requireView().findViewById<Group>(R.id.state_call_first).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_connecting).text = resources.getString(R.string.key_quickdate_text_connecting)
            requireView().findViewById<TextView>(R.id.tv_findsuccess).text = resources.getString(R.string.key_quickin_text_findingsuccess)
        }
        // A caller whose peer has onlineState 2 gets a toast, and the page closes before any call
        // is started.
        if (callInfo?.onlineState == 2 && isCaller) {
            ToastUtils.show(resources.getString(R.string.key_videoing_toast_tips))
            finishPage()
        } else {
            // The price is worked out with !isCaller. callInfo!! throws if no peer info was set.
            callModel?.startCall(ConversationFragment.getConversationId(requestType.toString()), !isCaller, callViewModel.getCallPrice(!isCaller, callInfo!!))
        }
        /*设置点击事件*/
        //关闭页面
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener { hideKeyboard()
            // Taps closer than 300 ms apart are ignored, so one press opens at most one dialog.
            if (CommonUtils.passThreeHundredMsClick()){
                val dialog = QuitVideocallTipsFragment()
                try {
                    val mainActivity: FragmentActivity? = AppNavigator.mainActivityHolder.getActivity()
                    mainActivity?.let {
                        val tag = QuitVideocallTipsFragment::class.java.simpleName
                        // The dialog goes on the main activity's fragment manager, not this
                        // fragment's. It is looked up by tag so it is never stacked twice, and
                        // nothing is shown if there is no main activity.
                        if (mainActivity.supportFragmentManager.findFragmentByTag(tag) == null) {
                            dialog.show(mainActivity.supportFragmentManager, tag)
                        } else {
                            Timber.d("dialog exist : $tag" + ArchUtils.AppUtils.getInstance().getCallerInfo(null))
                        }
                    }
                } catch (e: Exception) {
                }

            }
         }

        //取消通话
        requireView().findViewById<ImageView>(R.id.btn_cancel_call).setOnClickListener {
            // The refusal is reported and the call stopped before the ended state is shown;
            // finishPage runs last.
            NetworkRepository.refuseQuickVoiceMatch(isCaller, requestType, {}, {})
            callModel?.stopCall()
            triggerShowCallEnded()
            finishPage()
        }
        //next，再随机一个
        requireView().findViewById<ImageView>(R.id.btn_next_call).setOnClickListener {
            // The current call is stopped before nextCall starts another, so two calls never
            // overlap.
            callModel?.stopCall()
            BaseStatisticsAgent.onEvent(EventCodes.eventVideoChange)
            nextCall(isUserAction = true)
        }
    }

    private fun releaseCallResources() {
        audioEngine?.a()
        videoCache?.a()
    }

    //播放回铃音
    private fun playRingTone() {
        // Any tone that is playing is paused before the player is replaced.
        mediaPlayer?.pause()
        // MediaPlayer.create returns null on failure, and any throw is ignored, so the call goes
        // on without a tone.
        try {
            mediaPlayer = MediaPlayer.create(requireContext(), R.raw.ding)
            mediaPlayer?.start()
        } catch (ignored: Throwable) {
        }
    }
}
