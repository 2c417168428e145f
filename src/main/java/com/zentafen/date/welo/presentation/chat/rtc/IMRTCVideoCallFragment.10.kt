package com.zentafen.date.welo.presentation.chat.rtc

import android.Manifest
import android.animation.AnimatorSet
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.base.converter.isAnchor
import cc.zenlabex.common.base.converter.isFemale
import cc.zenlabex.common.base.converter.isMale
import cc.zenlabex.common.stats.BaseStatisticsAgent
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    private val viewModel: IMRTCVideoCallViewModel by viewModel()
    private val sharedViewModel: ChatMessageViewModel by sharedViewModel()

    private var isCallFinished = false
    private var callUrl: String? = null

    private var hangupRequested = false
    private var requestType = 0
    private var animatorSet: AnimatorSet? = null
    private var callStatus = 0
    private var callStatus2 = 0
    private var callSeconds = 0
    private var elapsedSeconds = 0
    private var callConnected = false
    private var autoHangupTimer: CountDownTimer? = null
    private var callEnded = false
    private var countdownSeconds = 0
    private var countDownTimer: CountDownTimer? = null

    private var callInfo: UserInfo? = null
    private var isMuted = false

    companion object {
        /**
         * TAG is lateinit. Reading it before it is assigned, as the logs in chargePerMinute do,
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var TAG: String

        val firstCallTag get() = callTagOne
        val secondCallTag get() = callTagTwo
        val waitingState get() = stateWaiting
        val callModeCode get() = stateCalling
        val answerType get() = stateHangUp
        val connectingState get() = stateConnecting
        val freeState get() = stateFree
        val paidState get() = statePaid
        val retryState get() = stateRetry
        val endState get() = stateEnd
    }

    private var averageSpeed = 0
    private val callStartTime: Long
    private val tickInterval: Long

    private val callType1: Int

    fun setupButtons() {
        showCallTips()
        playRingMusic()
        val userInfoLiveData = WeloUserInfoRepository.userInfoLiveData.value
        // A null user counts as not female. Female users get the rewards tip raised by 95 dp.
        if (userInfoLiveData?.isFemale() ?: false) {
            val coinParams: ConstraintLayout.LayoutParams = this@IMRTCVideoCallFragment.requireView().findViewById<TextView>(R.id.tv_rewards_tips1).layoutParams as ConstraintLayout.LayoutParams
            coinParams.bottomMargin = ScreenUtils.dpToPx(95f)
            this@IMRTCVideoCallFragment.requireView().findViewById<TextView>(R.id.tv_rewards_tips1).requestLayout()
        }
        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility = View.VISIBLE
        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_wait_calling_b).visibility = View.VISIBLE
        this@IMRTCVideoCallFragment.requireView().findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
        val it: ImageView = this@IMRTCVideoCallFragment.requireView().findViewById<ImageView>(R.id.btn_accept_call)
        // The accept button pulses from 0.8 to 1.2 and back every 1000 ms. The set is kept in
        // animatorSet.
        val value: AnimatorSet? = AnimationHelper.createScaleAnimator(it, 1000L, 0.8f, 1.2f, 0.8f, true)
        this@IMRTCVideoCallFragment.animatorSet = value
        value?.start()
        this@IMRTCVideoCallFragment.requireView().findViewById<ImageView>(R.id.btn_accept_call).setOnClickListener { v: View? ->
            PermissionHelper(this@IMRTCVideoCallFragment).requestPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).observe(this@IMRTCVideoCallFragment.viewLifecycleOwner, Observer { result: PermissionResult? ->
                if (result is PermissionResult.Granted) {
                    // Anchors skip the coin check. Everyone else needs a coin balance of at least
                    // getRemainingFreeSeconds, otherwise the reward prompt is shown.
                    if (GoldCoinConfig.getCoinBalance() >= this@IMRTCVideoCallFragment.getRemainingFreeSeconds(this@IMRTCVideoCallFragment) || WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
                        val controller: CallController? = this@IMRTCVideoCallFragment.getCallController(this@IMRTCVideoCallFragment)
                        if (controller != null) {
                            controller.acceptCall()
                        }
                        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility = View.GONE
                        if (this@IMRTCVideoCallFragment.isAutoHangUpOf(this@IMRTCVideoCallFragment)) {
                            // The toast with the remote name appears only for auto hang-up calls.
                            this@IMRTCVideoCallFragment.showToast(this@IMRTCVideoCallFragment, this@IMRTCVideoCallFragment.getRemoteNameOf(this@IMRTCVideoCallFragment))
                        }
                        this@IMRTCVideoCallFragment.setupCallUi()
                        this@IMRTCVideoCallFragment.fetchCallViewModel(this@IMRTCVideoCallFragment).reportVideoCallEvent(201, this@IMRTCVideoCallFragment.getCallType(this@IMRTCVideoCallFragment), targetUserId = this@IMRTCVideoCallFragment.getTargetUserId(this@IMRTCVideoCallFragment))
                    } else {
                        this@IMRTCVideoCallFragment.setRewardShown()
                    }
                } else if (result is PermissionResult.ShouldShowRationale) {
                    ToastUtils.show(this@IMRTCVideoCallFragment.resources.getString(R.string.key_permission_voice))
                } else if (result is PermissionResult.Denied) {
                    ToastUtils.show(this@IMRTCVideoCallFragment.resources.getString(R.string.key_permission_voice))
                }

            })
            // This is outside the permission observer, so it is recorded on every tap whatever the
            // permission result.
            BaseStatisticsAgent.addRequest(EventCodes.eventAccept)
        }
        this@IMRTCVideoCallFragment.requireView().findViewById<ImageView>(R.id.btn_cancel_b_call).setOnClickListener { v: View? ->
            this@IMRTCVideoCallFragment.getNavigator().showEnsureDialog(this@IMRTCVideoCallFragment.resources.getString(R.string.key_quickin_common_messageblock), this@IMRTCVideoCallFragment.resources.getString(R.string.key_registered_common_Mynamebackyes), this@IMRTCVideoCallFragment.resources.getString(R.string.key_registered_common_Mynamebackno), {
                // Only the first choice records the disturb-mode start time and the close event.
                WeloUserinfoDB.create().setStartDisturbModeTime(System.currentTimeMillis())
                val controller: CallController? = this@IMRTCVideoCallFragment.getCallController(this@IMRTCVideoCallFragment)
                if (controller != null) {
                    controller.rejectCall()
                }
                BaseStatisticsAgent.addRequest(EventCodes.eventCloseQuickVoice)
                this@IMRTCVideoCallFragment.closePage()
            }, {
                val it: CallController? = this@IMRTCVideoCallFragment.getCallController(this@IMRTCVideoCallFragment)
                if (it != null) {
                    it.rejectCall()
                }
                this@IMRTCVideoCallFragment.closePage()
            })
            // The reject request goes out as soon as cancel is tapped, before either dialog
            // choice. Both choices reject locally and close the page.
            this@IMRTCVideoCallFragment.hangupRequested = true
            NetworkRepository.rejectCall(this@IMRTCVideoCallFragment.isQuickDateOf(this@IMRTCVideoCallFragment), this@IMRTCVideoCallFragment.getTargetUserId(this@IMRTCVideoCallFragment), { }, { })
        }
    }


    fun startCancelTimer() {
        // startCancelTimer does nothing while countDownTimer is set. startRechargeTimer overwrites
        // the same field without this check, so after it runs this method starts nothing.
        if (this.countDownTimer == null) {
            this.countDownTimer = object : CountDownTimer(Constants.videoCallTimeout, this.tickInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    val tvTimer: TextView? = this@IMRTCVideoCallFragment.view?.findViewById(R.id.tv_cancel_timer)
                    if (tvTimer != null) {
                        // Integer division drops the fraction, so 12900 ms shows "(12s)".
                        tvTimer.setText("(" + millisUntilFinished / 1000 + "s)")
                    }
                    // Switches to quick voice when the host is offline, this is not a quick date,
                    // the target uid counts as online, and the gap between getElapsedSeconds and
                    // the remaining seconds reaches videoCallRobotTimeout in seconds.
                    if (!this@IMRTCVideoCallFragment.isHostOnlineOf(this@IMRTCVideoCallFragment) && !this@IMRTCVideoCallFragment.isQuickDateOf(this@IMRTCVideoCallFragment) && ChatHelper.isOnlineUid(this@IMRTCVideoCallFragment.getTargetUserId(this@IMRTCVideoCallFragment)) && this@IMRTCVideoCallFragment.getElapsedSeconds(this@IMRTCVideoCallFragment) - millisUntilFinished / 1000 >= Constants.videoCallRobotTimeout / 1000) {
                        this@IMRTCVideoCallFragment.openQuickVoice()
                    }
                    // Heartbeat at most once every 10 seconds
                    if (this@IMRTCVideoCallFragment.getElapsedSeconds(this@IMRTCVideoCallFragment) == 0 || this@IMRTCVideoCallFragment.getElapsedSeconds(this@IMRTCVideoCallFragment) - millisUntilFinished / 1000 > 10) {
                        // The value stored is the seconds still remaining, not seconds elapsed.
                        // The next check compares it with later remaining counts, so the
                        // difference grows as the timer runs down.
                        this@IMRTCVideoCallFragment.elapsedSeconds = (millisUntilFinished / 1000).toInt()
                        NetworkRepository.quickVoiceHeartbeat({ }, { })
                    }
                    // Cycle the connecting dots each second
                    var dotPhase: Int = (millisUntilFinished / 1000).toInt() % 3
                    val connectingAnim: TextView = this@IMRTCVideoCallFragment.requireView().findViewById(R.id.tv_connecting_anim)
                    // Remaining seconds mod 3 picks the dots: 30 left gives "..", 29 gives "...",
                    // 28 gives ".".
                    if (dotPhase != 0) {
                        if (dotPhase != 1) {
                            connectingAnim.setText("...")
                        } else {
                            connectingAnim.setText(".")
                        }
                    } else {
                        connectingAnim.setText("..")
                    }
                }

                override fun onFinish() {
                    val stateCallFirst: Group = this@IMRTCVideoCallFragment.requireView().findViewById(R.id.state_call_first)
                    // Visibility 0 is View.VISIBLE. Quick voice opens if the first-call group is
                    // still showing or the call was never accepted.
                    if (stateCallFirst.visibility == 0 || !this@IMRTCVideoCallFragment.isCallAccepted(this@IMRTCVideoCallFragment)) {
                        this@IMRTCVideoCallFragment.openQuickVoice()
                    }
                }
            }
            this.countDownTimer?.start()
        }
    }

    fun startRechargeTimer() {
        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_recharge_tips).visibility = View.VISIBLE
        this@IMRTCVideoCallFragment.requireView().findViewById<LottieAnimationView>(R.id.recharge_anim).playAnimation()

        this@IMRTCVideoCallFragment.requireView().findViewById<LottieAnimationView>(R.id.recharge_anim_bg).playAnimation()

        // callStartTime is used here as the countdown length, not as a timestamp.
        this@IMRTCVideoCallFragment.countDownTimer = object : CountDownTimer(this@IMRTCVideoCallFragment.callStartTime, this@IMRTCVideoCallFragment.tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                val rechargeTime: TextView? = this@IMRTCVideoCallFragment.view?.findViewById(R.id.tv_recharge_time)
                if (rechargeTime != null) {
                    val msg: String = this@IMRTCVideoCallFragment.resources.getString(R.string.key_matchcall_timeleft_toast)
                    // The string resource must take a single integer argument for the remaining
                    // seconds.
                    val format = String.format(msg, millisUntilFinished / 1000)
                    rechargeTime.setText(format)
                }
            }

            override fun onFinish() {
                // When the countdown ends, quick voice opens only if the balance is below
                // getCallType(). The current user's isMale result is passed on.
                if (GoldCoinConfig.getCoinBalance() < GoldCoinConfig.getCallType()) {
                    this@IMRTCVideoCallFragment.openQuickVoice(
                        WeloUserInfoRepository.userInfoLiveData.value.isMale()
                    )
                }
            }
        }.start()
    }

    fun chargePerMinute(seconds: Int) {
        Timber.a(TAG + " , 按分钟扣费 扣费开始 ------->>>>>>>" + ArchUtils.AppUtils.getInstance().getDebugInfo(null))
        // Credits the anchor only when callSeconds is positive and countdownSeconds has dropped by
        // at least 60 since the previous call, for example 300 stored and 240 passed in. callInfo
        // must be set by then, or the !! throws.
        if (this.callSeconds > 0 && this.callInfo!!.isAnchor() && this.countdownSeconds - seconds >= 60) {
            Timber.a(TAG + " , 按分钟扣费    给对方加钱    开始 ------->>>>>>>" + ArchUtils.AppUtils.getInstance().getDebugInfo(null))
            NetworkRepository.setValidDiamonds(this.callSeconds, { i ->
                reportFaceCount(i)
            }, { })
        }
        // This is stored on every call, even when no credit is sent, so the 60-second gap is
        // measured from the previous call's value, not from the last credit.
        this.countdownSeconds = seconds
        // A muted call is charged the half-price goods.
        val goods = if (this.isMuted) GoldCoinConfig.getPrivateCallHalfGoods() else GoldCoinConfig.getPrivateCallGoods()

        // An empty first argument is passed. Success triggers a balance check, and a low balance
        // shows the coin pay hint.
        NetworkRepository.deductCoins(
            "",
            goods,
            this.requestType,
            callType = this.callType1,
            onSuccess = { checkBalance(GoldCoinConfig.getCallType(), 42000L) },
            onError = { },
            showLoading = false,
            onBalanceLow = { this.showCoinPayHint(true) },
            onCallSeconds = { this.setPlayPosition(it) },
            onDiamonds = { reportFaceCount(it) }
        )
    }

}
