package com.zentafen.date.welo.presentation.chat.rtc

import android.animation.AnimatorSet
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.analytics.page.tracker.PageTracker
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.BillingPageTypes
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinManager
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.chat.quitVideoCallEvent
import com.zentafen.date.welo.presentation.chat.refreshConversionEvent
import com.zentafen.date.welo.presentation.chat.rtc.model.RtcCallListener
import com.zentafen.date.welo.presentation.chat.rtc.model.RtcCallModel
import com.zentafen.date.welo.presentation.dialog.InsufficientBalanceDialog
import com.zentafen.date.welo.presentation.event.CloseGiftDialogEvent
import com.zentafen.date.welo.presentation.event.InsufficientBalanceCancleEvent
import com.zentafen.date.welo.presentation.event.RefreshUserInfoEvent
import com.zentafen.date.welo.presentation.event.SendGiftEvent
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.keyboard.SoftKeyboardListener
import com.zentafen.date.welo.presentation.keyboard.isOnlineUid
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.user.converter.hasStatusTwo
import cc.zenlabex.common.user.converter.isVipUser
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.rentavik.architecture.base.account.UserSession
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.core.util.common.AppUtils
import kotlinx.android.synthetic.main.fragment_video_call.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    private var mediaPlayer: MediaPlayer? = null
    private var callInfo: UserInfo? = null
    private var callType = 0
    private var callModel: RtcCallModel? = null
    private var isCaller = true
    private var isHalfMinute = false
    private var animatorSet: AnimatorSet? = null
    private var hasCallUrl = false
    private var isMuted = false
    private var isCameraOff = false
    private var isCallFinished = false
    private var isLocalVideoShown = false
    private var isRemoteJoined = false
    private var requestType = 0
    private var lastPriceType = 0
    private var callPrice = 0

    private var goldCoinCost = 0
    private var autoAnswer = false
    private var callCostLevel = 0
    private var giftAnimator: SoftKeyboardListener? = null
    private var callDuration = 0
    private var autoHangupTimer: CountDownTimer? = null
    private var countDownTimer: CountDownTimer? = null
    private var connectingTimer: CountDownTimer? = null
    private val tickInterval = 100L
    private val connectTimeout = 1000L
    private val hangupTimeout = 30000L
    private var isAnswered = false
    private var channelId: String? = null

    private var extraCount = 0
    private var balanceType = 0
    private val maxRetryCount = 3
    private var retryCount = 0
    private val coroutineScope: CoroutineScope = MainScope()
    private val callListener = RtcCallListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireArguments().let { bundle ->
            callType = bundle.getInt(callTagOne, stateWaiting)
            // The request-type argument is stored as callPrice and later passed to
            // resolvePriceMode. It defaults to REQ_CODE_CHAT.
            callPrice = bundle.getInt(VideoCallCoinPayHintFragment.REQUEST_TYPE, VideoCallCoinPayHintFragment.REQ_CODE_CHAT)
            val videoInfo = bundle.getSerializable(callTagTwo) as VideoInfo
            isCaller = bundle.getBoolean("isChat", false)
            balanceType = bundle.getInt("priceType")
            try {
                isHalfMinute = bundle.getBoolean("isHalfMinute", false)
            } catch (throwable: Throwable) {
            }
            videoInfo?.let { info ->
                requestType = info.userId

                // Without a user in VideoInfo, the price is loaded instead. The reconnecting flag
                // is set only for stateCalling, which makes onViewCreated show the connecting
                // views rather than call initCall.
                if (info.user == null) {
                    Timber.a("$TAG , 需要请求userinfo " + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
                    isReconnecting = callType == stateCalling
                    loadPrice()
                } else {
                    callInfo = info.user
                    // A userId of 0 falls back to the uid of the supplied user, so reports and
                    // refusals further down use a non-zero id when one is known.
                    if (this.requestType == 0) {
                        this.requestType = callInfo?.uid ?: 0
                    }
                }

                isVideoEnabled = WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()
            }
        }
    }

    /**
     * Declared below onAttach, but property initialisers run when the fragment is constructed, so
     * the value written in onAttach is not reset here.
     */
    private var isVideoEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_video_call, container, false)
        EventBus.getDefault().d(this)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Duration and end reports are sent only for a finished call. An unfinished call in
        // stateCalling counts as unanswered.
        if (isCallFinished) {
            BaseStatisticsAgent.reportWithValue(EventCodes.eventLiveTime, "pv", formatDuration(callCostLevel))
            callViewModel.reportCallEvent(204, callType, "$callCostLevel", requestType)
            NetworkRepository.quickVoiceEnd({ }, { })
            checkCoinBalance()
            EventBus.getDefault().b(RefreshUserInfoEvent(requestType))
        } else {
            if (callType == stateCalling) {
                BaseStatisticsAgent.report(EventCodes.eventNoAnswer)
            }
        }
        callManager.release()
        // The quick match is refused on teardown only for an online uid that was not
        // auto-answered.
        if (requestType.isOnlineUid() && !autoAnswer) {
            NetworkRepository.refuseQuickVoiceMatch(isCaller, requestType, {}, {})
        }
        CommonUtils.hideKeyboard(requireContext())

        autoHangupTimer?.cancel()
        autoHangupTimer = null
        connectingTimer?.cancel()
        connectingTimer = null
        countDownTimer?.cancel()
        countDownTimer = null
        callModel?.stop()

        // The player is stopped before release and then nulled, so later pause or start calls do
        // nothing.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        this@IMRTCVideoCallFragment.videoPlayer?.onVideoPause()
        this@IMRTCVideoCallFragment.videoPlayer?.release()
        this@IMRTCVideoCallFragment.bg_videoPlayer?.onVideoPause()
        this@IMRTCVideoCallFragment.bg_videoPlayer?.release()
        EventBus.getDefault().f(this)
        animatorSet?.cancel()

        releaseCallResources()
        giftAnimator?.detach()
        callModel?.removeListener(callListener)

        TUIKit.removeIMEventListener(callViewModel.imEventListener)
        if (isLocalVideoShown) {
            EventBus.getDefault().b(refreshConversionEvent())
        }

        EventBus.getDefault().b(CloseGiftDialogEvent("video_call"))
        gift_layout?.clear()
        // Cancelling the MainScope ends every coroutine launched from it. Once cancelled, the
        // scope starts no new work, so this instance cannot resume calls after its view is
        // destroyed.
        coroutineScope.cancel()
        PageTracker.onPageEnd("InVideoCalling")
        // The end report needs the peer's user info and is skipped until it has been loaded.
        if (callInfo != null) {
            callViewModel.reportCallEnd(
                3,
                requestType,
                balanceType,
                callViewModel.resolveCallMode(isCaller, isVideoEnabled),
                callCostLevel,
                callViewModel.resolvePriceMode(callPrice),
                callType == stateCalling

            )
        }

        try {
            dismissInsufficientDialog()

            val currentFragmentActivity = AppNavigator.AppNavigatorHolder.currentActivity()

            if (currentFragmentActivity != null) {
                // When no dialog has that tag, the cast throws. The exception is logged and
                // teardown continues.
                try {
                    (currentFragmentActivity.supportFragmentManager.findFragmentByTag(InsufficientBalanceDialog::class.java.simpleName) as DialogFragment).dismissAllowingStateLoss()
                } catch (e: Exception) {
                    LogUtils.logException(e)
                }
            }
        } catch (e: Exception) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftEvent(event: SendGiftEvent) {
        if (event.giftData != null) {
            // Only gifts sent from the video call page are animated here, matching the
            // "video_call" tag used when closing the gift dialog.
            if (event.pagerType == "video_call") {
                gift_layout.addGift(SendGiftBean(
                    UserSession.instance().currentUid(),
                    event.giftData!!.id.toInt(),
                    "",
                    event.giftData!!.desc,
                    event.giftData!!.pic,
                    event.giftData!!.gold.toInt(),
                    Constants.giftDismissTime))
            }


        }
    }

    override fun onPause() {
        super.onPause()
        Timber.a("$TAG ,onPause ------>>>>>>" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        mediaPlayer?.pause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        Timber.a("$TAG recive paysuccess event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // Expects callInfo to be set. Quick voice is reopened when the peer uid is online or the
        // balance is still below goldCoinCost.
        if (callInfo!!.uid.isOnlineUid() || GoldCoinManager.balance() < goldCoinCost) {
            openQuickVoice()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitVideoCallEvent(event: quitVideoCallEvent) {
        Timber.a("$TAG recive quitVideoCallEvent event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // The match is refused before hanging up, using the same caller flag and id as the
        // teardown path.
        NetworkRepository.refuseQuickVoiceMatch(isCaller, requestType, {}, {})
        hangUpCall()
    }

    override fun onResume() {
        super.onResume()
        Timber.a("$TAG ,onResume ------>>>>>>" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // Playback resumes on return unless the call has been hung up.
        if (callType != stateHangUp) {
            mediaPlayer?.start()
        }
    }

    /**
     * Same as isVideoEnabled: it is initialised at construction, so the flag set in onAttach
     * survives until onViewCreated reads it.
     */
    private var isReconnecting = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        if (callInfo != null) {
            setupCallViews()
        }
        // A reconnecting call shows the connecting text. The caller gets a cancel button, and the
        // callee gets the first-call panel with the found-match text. Neither path calls initCall.
        if (isReconnecting) {
            state_calling_common_userinfo.isVisible = true
            if (isCaller) {
                btn_cancel_call.isVisible = true
                tv_connecting.text = resources.getString(R.string.key_quickdate_text_connecting)
            } else {
                state_call_first.isVisible = true
                tv_connecting.text = resources.getString(R.string.key_quickdate_text_connecting)
                tv_findsuccess.text = resources.getString(R.string.key_quickin_text_findingsuccess)
            }
        } else {
            // initCall runs only when the call is not already in stateCalling.
            if (callType != stateCalling) {
                initCall()
            }
        }
        PageTracker.onPageStart("InVideoCalling")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oncloseEvent(event: closeVideoCallEvent) {
        Timber.a("$TAG recive oncloseEvent event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // A close event hangs up only on the caller side. The callee ignores it.
        if (isCaller) {
            hangUpCall()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rechargeCancleEvent(event: InsufficientBalanceCancleEvent) {
        Timber.a("$TAG recive rechargeCancleEvent event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
    }

    /**
     * Formats whole seconds as mm:ss below one hour and hh:mm:ss from one hour up. For example,
     * 125 gives "02:05" and 3725 gives "01:02:05".
     */
    private fun formatDuration(seconds: Int): String {
        return if (seconds >= 3600) {
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val remainingSeconds = seconds % 60
            String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
        } else {
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            String.format("%02d:%02d", minutes, remainingSeconds)
        }
    }

    fun showGiftRecharge() {
        if ((WeloUserInfoRepository.userInfoLiveData.value).isVipUser()) {
            BillingDialogs.openPageDialog(BillingPageTypes.vipGiftPage(), source = "videoCallGift", isDialog = false)
        } else {
            BillingDialogs.openPageDialog(BillingPageTypes.giftPage(), source = "videoCallGift", isDialog = false)
        }
    }

    /**
     * callTagOne and callTagTwo are the argument keys read in onAttach. The state values are
     * compared against callType.
     */
    companion object {

        private val TAG = "IMRTCVideoCallFragment"

        var callTagOne = "call_type"

        var callTagTwo = "video_info"

        var stateWaiting = 1

        var stateCalling = 2

        var stateHangUp = 3

        var stateConnecting = 4

        var stateFree = 5

        var statePaid = 6

        var stateRetry = 7

        var stateEnd = 8

    }
}
