package com.zentafen.date.welo.presentation.chat.rtc

import android.animation.AnimatorSet
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cc.zenlabex.common.bean.converter.getFirstPortraitUrl
import cc.zenlabex.common.bean.converter.isAnchor
import cc.zenlabex.common.bean.converter.isFemale
import cc.zenlabex.common.bean.converter.supportsTrialCall
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.chat.rtc.model.CallListener
import com.zentafen.date.welo.presentation.gift.GiftFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import com.tencent.rtmp.ui.TXCloudVideoView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

// 视频通话页
class IMRTCVideoCallFragment : InjectionFragment() {

    companion object {
        private val TAG: String = IMRTCVideoCallFragment::class.java.simpleName
        private var CALL_TYPE_CALLING = 0 //呼叫
        private var errorCodeC = 0
        private var callStatKey = 0
        val callTagOne: String = ""
        val callTagTwo: String = ""
        val stateWaiting: Int = 0
        val stateCalling: Int = 0
        val stateHangUp: Int = 0
        val stateConnecting: Int = 0
        val stateFree: Int = 0
        val statePaid: Int = 0
        val stateRetry: Int = 0
        val stateEnd: Int = 0
    }

    private var isCaller = false // 我们是呼叫者还是被呼叫者
    private var callType = CALL_TYPE_CALLING // 呼叫类型
    private var isVideoEnabled = false // 是否开启视频
    private var callInfo: UserInfo? = null
    private val callListener: CallListener
    private var callModel: CallController? = null
    private var hasCallUrl = false
    private var isCallAccepted = false
    private var isCallFinished = false
    private var balanceType = 0
    private var requestType = 0
    private var callCostLevel = 0
    private var callDuration = 0
    private var callPrice = 0
    private val callType2 = 0
    private var autoAnswer = false
    private val viewModel by viewModel<IMRTCVideoCallViewModel>()
    private val sharedViewModel by sharedViewModel<ChatMessageViewModel>()
    private var autoHangupTimer: CountDownTimer? = null
    private var animatorSet: AnimatorSet? = null
    private var countDownTimer: CountDownTimer? = null

    fun showCallTips() {
        // The first flag reads the signed-in user's trial-call support and the second reads the
        // peer's. Either one counts as false when its user info is null.
        val isHostNewVersions = WeloUserInfoRepository.userInfoLiveData.value?.supportsTrialCall() ?: false
        val isUserNewVersions = callInfo?.let { it.supportsTrialCall() } ?: false
        // When calling out, an anchor or female caller sees the trial-call text only if the peer
        // supports trial calls, and otherwise the coin text from getCallerHostCoins. Any other
        // caller sees a tip only when their own account supports trial calls.
        if (isCaller) {
            if (WeloUserInfoRepository.userInfoLiveData.value?.isAnchor() == true
                || WeloUserInfoRepository.userInfoLiveData.value?.isFemale() == true
            ) {
                if (isUserNewVersions) {
                    val message = String.format(
                        getString(R.string.key_trialcall_tips_hostwholeprocess),
                        Constants.TrialCallValidTime, Constants.TrialCallEarnMoney
                    )
                    showRewardsTips(message, "")
                } else {
                    val message = String.format(
                        getString(R.string.key_privatecall_tips_hostwholeprocess),
                        GoldCoinConfig.getCallerHostCoins()
                    )
                    showRewardsTips(message, "")
                }
            } else {
                if (isHostNewVersions) {
                    showRewardsTips(
                        getString(R.string.key_trailcall_tips_usermakecall),
                        ""
                    )
                }
            }
        } else {
            // When receiving, only an anchor or female user gets a tip, priced with
            // getCalleeHostCoins. Every other callee sees nothing.
            if (WeloUserInfoRepository.userInfoLiveData.value?.isAnchor() == true
                || WeloUserInfoRepository.userInfoLiveData.value?.isFemale() == true
            ) {
                val message = String.format(
                    getString(R.string.key_privatecall_tips_hostwholeprocess),
                    GoldCoinConfig.getCalleeHostCoins()
                )
                showRewardsTips(message, "")
            }
        }
    }


    fun setupCallUi() {
        // 启动摄像头预览
        initCameraPreview()
        // 免费通话说明
        showFreeTimeTips()
        Constants.rewardTimesmap = System.currentTimeMillis().toInt()
        // 初始化快捷礼物
        setupGiftLayout()
        TUIKit.addIMEventListener(getCallViewModel().getImEventListener())
        // The double-bang throws if this group is missing from the inflated layout, so every
        // layout used here must define it.
        val stateAnchorRewardsTips = findViewById<Group>(R.id.state_anchor_rewards_tips)!!
        stateAnchorRewardsTips.visibility = View.GONE
        // Cancelled here so the earlier countdown stops once the in-call layout takes over, before
        // startCallTimer runs.
        countDownTimer?.cancel()
        val videoPlayer = findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
        // The background video is paused, not just hidden, so it stops playing behind the call.
        videoPlayer?.onVideoPause()
        findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
            .apply {
                this?.visibility = View.GONE
            }
        findViewById<TextView>(R.id.tv_price)
            .apply {
                this?.visibility = View.GONE
            }
        findViewById<Group>(R.id.state_call_first)!!
            .apply {
                this.visibility = View.GONE
            }

        isCallFinished = true
        startCallTimer()
        findViewById<Group>(R.id.state_calling_common)
            .apply {
                this?.visibility = View.VISIBLE
            }

        findViewById<ImageView>(R.id.btn_hangup)
            .apply {
                this?.visibility = View.VISIBLE
            }
        findViewById<ImageView>(R.id.btn_cancel_call)
            .apply {
                this?.visibility = View.GONE
            }

        findViewById<ImageView>(R.id.btn_next_call)
            .apply {
                this?.visibility = View.GONE
            }
        findViewById<Group>(R.id.state_calling_common_userinfo)
            .apply {
                this?.visibility = View.GONE
            }
        findViewById<Group>(R.id.state_wait_calling_b)
            .apply {
                this?.visibility = View.GONE
            }
        // The ringtone plays only when peer info is set.
        if (callInfo != null) {
            // 播放铃声
            playRingTone()
        }

        val SCameraPreviewSelf =
            findViewById<TXCloudVideoView>(R.id.camera_preview_self)
        SCameraPreviewSelf?.visibility = View.VISIBLE

        val SDefaultBgSelf =
            findViewById<ImageView>(R.id.iv_default_bg_self)
        SDefaultBgSelf?.visibility = View.VISIBLE

        val SHapeBgSelf =
            findViewById<View>(R.id.shape_bg_self)
        SHapeBgSelf?.visibility = View.VISIBLE

        // Runs after the self preview views are made visible and before the peer view is picked
        // below.
        applyCallingState()

        // With a call URL the peer's video plays in videoPlayer and the photo background is
        // hidden. Otherwise the camera-closed hint shows over a blurred copy of the peer's first
        // portrait.
        if (hasCallUrl) {
            findViewById<EmptyControlVideo>(R.id.videoPlayer)?.apply {
                startPlayLogic()
            }
            findViewById<EmptyControlVideo>(R.id.videoPlayer)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_photo_bg)?.apply {
                visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.iv_camare_close_hint_other).apply {
                this?.visibility = View.VISIBLE
            }
            findViewById<View>(R.id.shape_bg).apply {
                this?.visibility = View.VISIBLE
            }
            ImageLoader.loadBlur(
                requireContext(),
                callInfo?.getFirstPortraitUrl() ?: "",
                findViewById<ImageView>(R.id.iv_photo_bg)!!,
                R.color.gray_E3E3E3,
                18,
                4
            )
        }


        // Both hang-up buttons set the hang-up flag before calling hangupCall, so the flag is
        // already set while the hang-up runs.
        findViewById<ImageView>(R.id.btn_hangup)?.setOnClickListener {
            // 挂断当前通话
            setHangupRequested(true)
            hangupCall()
        }
        findViewById<ImageView>(R.id.btn_hangup_all_close)?.setOnClickListener {
            setHangupRequested(true)
            hangupCall()
        }
        Timber.a(
            TAG + " video visibility : "
                    + findViewById<EmptyControlVideo>(R.id.videoPlayer)?.visibility
                    + ", self camera visibility: " + findViewById<TXCloudVideoView>(R.id.camera_preview_self)?.visibility + ArchUtils.AppUtils.getInstance().logSuffix(null)
        )
        findViewById<ImageView>(R.id.btn_camera)?.setOnClickListener {
            requestCameraPermission(true)
        }
        // The empty listener makes the balance area clickable, so taps on it are consumed and
        // don't reach views underneath.
        findViewById<View>(R.id.balance_content)?.setOnClickListener { }
        findViewById<ImageView>(R.id.iv_gift)!!.setOnClickListener {
            getPeerUid()
            // The gift dialog opens only when passThreeHundredMsClick returns true.
            if (CommonUtils.passThreeHundredMsClick()) {
                val giftFragment = GiftFragment("video_call")
                try {
                    // With no main activity the tap does nothing.
                    val activity = AppNavigator.mainActivityHolder.getMainActivity2() ?: return@setOnClickListener
                    val dialogTag = GiftFragment::class.java.simpleName
                    // The tag lookup keeps a second GiftFragment from being shown while one
                    // already exists. Any exception while showing is swallowed so the call screen
                    // stays up.
                    if (activity.supportFragmentManager.findFragmentByTag(dialogTag) == null)
                        giftFragment.show(
                            activity.supportFragmentManager,
                            dialogTag
                        )
                    else {
                        Timber.d("dialog exist : $dialogTag" + ArchUtils.AppUtils.getInstance().logSuffix(null))
                    }
                } catch (e: Exception) {
                    // ignored
                }
            }
        }

        findViewById<View>(R.id.recharge_click_content)?.setOnClickListener {
            // The coin7 SKU is stored as the current VIP SKU and also passed to openChat, so both
            // see the same SKU.
            SkuCatalog.setCurrentVipSku(SkuCatalog.getCoin7Sku())
            AppNavigator.openChat(getPeerUid(), false, SkuCatalog.getCoin7Sku())
        }
        animatorSet?.cancel()
        checkFirstRecharge()
        // 记录打点
        if (!isCaller) {
            BaseStatisticsAgent.report(EventCodes.eventBeginVideo,
                "page_type", ChatHelper.getGenderLabel(callInfo?.getGender()?: 0)
            )
        }

        initChat()

        if (callType == CALL_TYPE_CALLING) {
            // Skipped when the signed-in user's info is null. If peer info is missing, the user's
            // own gender stands in for the peer's.
            WeloUserInfoRepository.userInfoLiveData.value?.let { user ->
                val caller = ChatHelper.getPayTypeName(
                    !isCaller, isVideoEnabled, callInfo?.getGender() ?: user.getGender(),
                    user.getGender(),
                    true
                )
                BaseStatisticsAgent.report(EventCodes.eventClickTotal, "page_type", caller)
            }
        }

        BaseStatisticsAgent.report(EventCodes.eventVideoConnect)

        // The last argument is true only when callType equals CALL_TYPE_CALLING.
        getCallViewModel().reportVideoCallEvent(
            2, requestType, balanceType, getCallViewModel().getCallType(isCaller, isVideoEnabled),
            callCostLevel, getCallViewModel().getCallSourceName(callPrice), callType == CALL_TYPE_CALLING
        )
        callModel?.setStat(errorCodeC, balanceType.toString())
        callModel?.setStat(callStatKey, callType2.toString())
        // Passes true when we are the callee and false when we placed the call.
        getCallViewModel().deductCallCoinAndRefresh(!isCaller)
    }

}
