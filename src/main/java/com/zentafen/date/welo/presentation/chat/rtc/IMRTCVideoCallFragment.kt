package com.zentafen.date.welo.presentation.chat.rtc

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.os.CountDownTimer
import androidx.lifecycle.Observer
import com.danikula.videocache.g_2
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.adapter.VideoRoomChatMsgAdapter
import com.zentafen.date.welo.presentation.chat.rtc.customcapture.RenderVideoFrame
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.chat.rtc.model.CallListener
import com.zentafen.date.welo.presentation.dialog.CallDialog
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.rentavik.weloapps.protocol.UserInfo
import f.a.a.b.a.d.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class IMRTCVideoCallFragment : InjectionFragment() {

    /**
     * These values can be read from outside, but only this class can reassign them.
     */
    companion object {
        /**
         * The tag is the fully qualified class name, including the package.
         */
        val TAG: String = IMRTCVideoCallFragment::class.java.name
        var KEY_CALL_TYPE = "type"
            private set
        private var KEY_VIDEO_INFO = "userInfo"
        var CALL_TYPE_DEFAULT = 1
            private set
        var CALL_TYPE_CALLING = 2
            private set
        var CALL_TYPE_ANSWER = 3
            private set
        var CALL_TYPE_ANSWER2 = 4
            private set
        /**
         * The state codes 101 to 104 sit outside the call-type range 1 to 4, so the two sets never
         * collide.
         */
        var CALL_STATE_500 = 101
            private set
        var CALL_STATE_503 = 102
            private set
        var CALL_STATE_504 = 103
            private set
        var CALL_STATE_A = 104
            private set
    }

    /**
     * This view model is scoped to this fragment, unlike chatViewModel.
     */
    private val mVideoCallViewModel: IMRTCVideoCallViewModel by viewModel()

    // Shared with the hosting activity
    private val chatViewModel: ChatMessageViewModel by sharedViewModel()

    /**
     * The frame renderer is built on first access, not when the fragment is constructed.
     */
    private val mRenderVideoFrame: RenderVideoFrame by lazy {
        RenderVideoFrame()
    }

    private var autoCount = 0
    private var autoAnswer = 0
    private var soundMapMedia: MediaPlayer? = null
    private var userInfo: UserInfo? = null
    private var chatLinkId = 0
    private var callController: CallController? = null
    private var isGiftPop = false
    private var localCancelGiftFlag = false
    private var isAutoListen = false
    private var animatorSet: AnimatorSet? = null
    private var isCallFinished = false
    private var shouldBlockSpacesAndNewlines = false
    private var needLayoutChange = false
    private var isRegistered = false
    private var isReconnecting = false
    private var isRTMRegistered = false
    private var goldCoinCost = 0
    private var goldCoinCostCodeForMsg = 0
    private var lastPriceType = 0
    private var callSeconds = 0
    private var isHasEnoughGold = false
    private var communicateAdapter: VideoRoomChatMsgAdapter? = null
    private var countDownSeconds = 0
    private var isAnswered = false
    private var isMuted = false
    private var retryCount = 0
    private var giftCount = 0
    private var callDialog: CallDialog? = null
    private var msgCount = 0
    private var isSpeakerOn = false
    private var videoCache: g_2? = null
    private var mRtcandroidEngine: e_2? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var autoHangupTime: CountDownTimer? = null
    private var waitingTimer: CountDownTimer? = null

    /**
     * One tick per second. The waiting timeout is 30 ticks and the calling timeout is 60 ticks.
     */
    private val countDownInterval = 1000L
    private val waitingTimeout = 30_000L
    private val callingTimeout = 60_000L

    private var isCaller = true
    private var clientUserId = ""
    /**
     * -1 means no state has been set yet, because it matches no call type or state code.
     */
    private var currentCallState = -1
    private var queueCallState = -1
    private val maxReconnectCount = 3
    private var ringCallState = -1

    /**
     * This scope has no parent job, so fragment lifecycle events do not cancel it. Work launched
     * here runs on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val balanceObserver = Observer<Int> { }

    private val giftObserver = Observer<SendGiftBean> { }

    private val callListener = CallListener()
}
