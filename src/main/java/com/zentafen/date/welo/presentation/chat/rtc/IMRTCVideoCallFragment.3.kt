package com.zentafen.date.welo.presentation.chat.rtc

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cc.zenlabex.common.model.user.getFirstPortraitUrl
import cc.zenlabex.common.model.user.isAnchor
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.chat.rtc.model.CallListener
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.dialog.QuitVideocallTipsFragment
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import com.tencent.rtmp.ui.TXCloudVideoView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.AppUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    companion object {
        private val TAG: String
        private var DEFAULT_CALL_TYPE: Int
        private var CALL_TYPE_CALLING: Int
        private var CALL_TYPE_ANSWER: Int
        private var CALL_TYPE_CONNECTING: Int
        private var CALL_TYPE_GOLDCOIN_ENOUGH: Int
        private var CALL_TYPE_GOLDCOIN_NOT_ENOUGH: Int
        private var CALL_TYPE_RECHARGE: Int
        private var CALL_TYPE_END: Int

        fun getRequestCallFemale() = REQUEST_CALL_FEMALE
        fun getRequestCallMale() = REQUEST_CALL_MALE

        fun getStateWaiting() = DEFAULT_CALL_TYPE
        fun getStateCalling() = CALL_TYPE_CALLING
        /**
         * Returns CALL_TYPE_ANSWER. The connecting timer uses it to switch into the answer state.
         */
        fun getStateHangUp() = CALL_TYPE_ANSWER
        fun getStateConnecting() = CALL_TYPE_CONNECTING
        fun getStateFree() = CALL_TYPE_GOLDCOIN_ENOUGH
        fun getStatePaid() = CALL_TYPE_GOLDCOIN_NOT_ENOUGH
        fun getStateRetry() = CALL_TYPE_RECHARGE
        fun getStateEnd() = CALL_TYPE_END
    }

    // --- UI Components ---
    private var animatorSet: AnimatorSet? = null
    private var connectingTimer: CountDownTimer? = null
    private var mediaPlayer: MediaPlayer? = null

    // --- Logic & State ---
    private var callInfo: UserInfo? = null
    /**
     * Stays at DEFAULT_CALL_TYPE unless set before initCall, which then takes the setupButtons
     * branch.
     */
    private var callType = DEFAULT_CALL_TYPE
    private var callModel: CallController? = null
    private var callExtra: String? = null

    private val callListener: CallListener

    private val sharedViewModel: IMRTCVideoCallViewModel by sharedViewModel()

    private var elapsedSeconds = 0

    private var countdownSeconds = 0

    private var isCaller = false

    private var isVideoEnabled = false
    private var isMuted = false
    private var requestType = 0
    private var callPrice = 0

    private var goldCoinCost = 0

    private var callCostLevel = 0

    private var balanceType = 0
    private val callStartTime: Long

    private val startTime: Long
    private val tickInterval: Long

    private var callConnected = false
    private var callEnded = false
    private var hasCallUrl = false
    private var isCallFinished = false




    // 显示等待匹配状态
    private fun showConnectingState() {
        playRingMusic()
        requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility =
            VISIBLE
        val N_NO_CALL = requireView().findViewById<Group>(R.id.state_call_first)
        N_NO_CALL.visibility = VISIBLE
        val connectText =
            requireView().findViewById<TextView>(R.id.tv_connecting)
        connectText.text = resources.getString(R.string.key_quickdate_text_connecting)
        val findSuccessText = requireView().findViewById<TextView>(R.id.tv_findsuccess)
        findSuccessText.text = resources.getString(R.string.key_quickin_text_findingsuccess)


        // 关闭按钮
        val closeButton = requireView().findViewById<ImageView>(R.id.btn_close)
        closeButton.setOnClickListener {
            hangupCall()
            // Only the quit dialog is throttled to one per 300 ms. hangupCall() above runs on
            // every tap.
            if (!CommonUtils.passThreeHundredMsClick()) {
                return@setOnClickListener
            }
            val fragment: DialogFragment = QuitVideocallTipsFragment()
            try {
                val activity: FragmentActivity? = AppNavigator.getTopActivity()
                if (activity != null) {
                    val simpleName = QuitVideocallTipsFragment::class.java.simpleName
                    // Tagging by class name keeps repeated taps from stacking a second quit dialog
                    // on the top activity.
                    if (activity.supportFragmentManager.findFragmentByTag(simpleName) == null) {
                        fragment.show(activity.supportFragmentManager, simpleName)
                    } else {
                        Timber.d("dialog exist : $simpleName" + AppUtils.getInstance().getLogSuffix(null))
                    }
                }
            } catch (e: Exception) {
            }
        }

        // 切换视频通话按钮
        val btnNextCall = requireView().findViewById<ImageView>(R.id.btn_next_call)
        btnNextCall.setOnClickListener {
            // Set before hangup() so the flag already holds by the time the hang-up is handled.
            hangupRequested = true
            callModel?.hangup()
            BaseStatisticsAgent.addRequest(EventCodes.eventVideoChange)
            openQuickVoice(isNext = true)
        }

        // 连接动画（加载文字闪动）
        connectingTimer =
            object :
                CountDownTimer(Constants.MatchAutoCallingDiff, tickInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    val cancelTimerText =
                        view?.findViewById<TextView>(
                            R.id.tv_cancel_timer
                        )
                    // Whole seconds left, truncated by integer division, so 2500 ms shows "2s".
                    cancelTimerText?.text =
                        "${(millisUntilFinished / 1000)}s"
                    // Cycles the dots by whole seconds left modulo 3. Counting down from 9s gives
                    // "..", then "..." at 8s, "." at 7s, ".." at 6s, and so on.
                    when ((millisUntilFinished / 1000).toInt() % 3) {
                        0 -> {
                            requireView().findViewById<TextView>(R.id.tv_connecting_anim).text =
                                ".."
                        }

                        1 -> {
                            requireView().findViewById<TextView>(R.id.tv_connecting_anim).text =
                                "."
                        }

                        else -> {
                            requireView().findViewById<TextView>(R.id.tv_connecting_anim).text =
                                "..."
                        }
                    }
                }

                override fun onFinish() {
                    // view is null once the fragment's view is gone. In that case the timer ends
                    // without accepting the call or touching the UI.
                    if (view?.findViewById<TextView>(R.id.tv_connecting_anim) != null) {
                        callModel?.accept()
                        // When the countdown runs out with no user action, the call is
                        // auto-accepted and moves to the answer state. This follows the same
                        // accept, setupCallUi and 201 report path as CALL_TYPE_ANSWER in initCall.
                        callType = getStateHangUp()

                        setupCallUi()
                        sharedViewModel.reportVideoCallEvent(
                            201,
                            callType,
                            requestType = requestType
                        )
                    }
                }
            }
        connectingTimer?.start()
    }


    /**
     * callConnected is used here as the own-camera-on flag, as the isOpenCamera log shows. Each
     * call toggles the camera: when on, it closes it and shows the blurred own portrait; when off,
     * it opens the preview.
     */
    private fun stopAnimation() {
        Timber.a("$TAG , changeSelfPreview : isOpenCamera = $callConnected" + AppUtils.getInstance().getLogSuffix(null))
        if (callConnected) {
            Timber.a("$TAG , changeSelfPreview : 我是开启状态" + AppUtils.getInstance().getLogSuffix(null))
            // The logs mark hasCallUrl || callEnded as the case where the other side has video. It
            // picks which layout stays visible around the own preview.
            if (hasCallUrl || callEnded) {
                Timber.a("$TAG , changeSelfPreview : 对方有视频" + AppUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility =
                    VISIBLE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility =
                    VISIBLE
                requireView().findViewById<Group>(R.id.state_calling_common).visibility =
                    VISIBLE
                showFreeTimeTips()
            } else {
                Timber.a("$TAG , changeSelfPreview : 对方没有视频" + AppUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility =
                    GONE
                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility =
                    GONE
                requireView().findViewById<Group>(
                    R.id.state_calling_all_close_camera
                ).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).visibility =
                    VISIBLE
                requireView().findViewById<Group>(
                    R.id.state_calling_common
                ).visibility = GONE
            }
            requireView().findViewById<ImageView>(R.id.btn_camera)
                .setImageResource(R.drawable.icon_camera_close)
            // Flipped only after the layout branch above has read the old value.
            callConnected = false
            callModel?.closeCamera()
            ImageLoader.loadBlur(
                requireContext(), getFirstPortraitUrl(
                    WeloUserInfoRepository.value
                ), requireView().findViewById(R.id.iv_default_bg_self), R.color.gray_E3E3E3, 18, 4
            )
            BaseStatisticsAgent.addRequest(EventCodes.eventCloseCamera)
        } else {
            Timber.a("$TAG , changeSelfPreview : 我是关闭状态" + AppUtils.getInstance().getLogSuffix(null))
            if (hasCallUrl || callEnded) {
                Timber.a("$TAG , changeSelfPreview : 对方有视频" + AppUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility =
                    GONE
            } else {
                Timber.a("$TAG , changeSelfPreview : 对方没有视频" + AppUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility =
                    VISIBLE
                requireView().findViewById<Group>(
                    R.id.state_calling_all_close_camera
                ).visibility = GONE
            }
            showFreeTimeTips()
            requireView().findViewById<Group>(
                R.id.state_calling_common
            ).visibility = VISIBLE
            callModel?.openCamera(
                true, requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self)
            )
            // Set after openCamera, so the flag records the camera as on only once the open call
            // has been made.
            callConnected = true
            requireView().findViewById<ImageView>(R.id.btn_camera)
                .setImageResource(R.drawable.icon_camera_open)
            requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility =
                GONE
            requireView().findViewById<View>(R.id.shape_bg_self).visibility = GONE
            requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility =
                VISIBLE
        }
    }

    private fun initCall() {
        callModel = TRTCAudioCallImpl.create(
            context
        )
        // The listener is attached right after the controller is created, before the timeout and
        // start report that follow.
        callModel?.setCallListener(callListener)
        sharedViewModel.setCallTimeout(
            requestType,
            callType,
            isCaller
        )
        requireView().findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
            .setVideoAllCallBack(BackgroundVideoPrepareListener())
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer)
            .setVideoAllCallBack(object : com.shuyu.gsyvideoplayer.f.b_2() {
                override fun l(s: String?, vararg objects: Any?) {
                    super.l(s, *objects)
                    // Video duration comes back in milliseconds and is truncated to whole seconds,
                    // e.g. 15500 ms gives 15.
                    elapsedSeconds =
                        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer).duration / 1000
                    Timber.a("$TAG, video prepare------------>>>>>  call video  ，duration ：$maxCallSeconds " + AppUtils.getInstance().getLogSuffix(null))
                }

            })
        sharedViewModel.reportCallStart(
            1,
            requestType,
            balanceType,
            sharedViewModel.getCallType(isCaller, isVideoEnabled),
            callCostLevel,
            sharedViewModel.getCallSourceName(callPrice),
            callType == CALL_TYPE_CALLING
        )

        when (callType) {
            DEFAULT_CALL_TYPE -> {
                setupButtons()
            }

            CALL_TYPE_CALLING -> {
                // The ringing and connecting screen is shown only when the balance is below the
                // call cost. An equal balance counts as enough, e.g. 60 coins against a cost of 60
                // goes to setupCallViews2.
                if (GoldCoinConfig.getCoinBalance() < goldCoinCost) {
                    playRingMusic()
                    requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility =
                        VISIBLE

                    // The caller sees the cancel button. The other side instead sees the
                    // first-call group and the finding-success text.
                    if (isCaller) {
                        requireView().findViewById<ImageView>(R.id.btn_cancel_call).visibility =
                            VISIBLE
                        val connectText =
                            requireView().findViewById<TextView>(R.id.tv_connecting)
                        connectText.text =
                            resources.getString(R.string.key_quickdate_text_connecting)
                    } else {
                        val N_NO_CALL = requireView().findViewById<Group>(R.id.state_call_first)
                        N_NO_CALL.visibility = VISIBLE
                        val connectText =
                            requireView().findViewById<TextView>(R.id.tv_connecting)

                        connectText.text =
                            resources.getString(R.string.key_quickdate_text_connecting)
                        val findSuccessText = requireView().findViewById<TextView>(R.id.tv_findsuccess)
                        findSuccessText.text = resources.getString(R.string.key_quickin_text_findingsuccess)
                    }
                    setRewardShown()
                } else {
                    setupCallViews2()
                }
            }

            CALL_TYPE_ANSWER -> {
                // Accepts only if the balance covers the cost or the current user is an anchor.
                // The UI setup and the 201 report run either way.
                if (GoldCoinConfig.getCoinBalance() >= goldCoinCost ||
                    isAnchor(WeloUserInfoRepository.value)
                ) {
                    callModel?.accept()
                }
                setupCallUi()
                sharedViewModel.reportVideoCallEvent(
                    201,
                    callType,
                    requestType = requestType
                )
            }

            CALL_TYPE_CONNECTING -> {
                // 等待视频匹配状态
                showConnectingState()
            }
        }
        // The connecting state runs its own countdown from showConnectingState. Every other type
        // gets the cancel timer, including types with no branch above.
        if (callType != CALL_TYPE_CONNECTING) {
            startCancelTimer()
        }
    }
}
