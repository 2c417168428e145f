/*
 * Runs one video-call screen, from ringing or dialing through the connected call until the page
 * closes. onAttach reads the peer and the call type from the arguments, onViewCreated runs
 * initViews and setupCallViews, and initCall picks the screen by callType: 1 ringing with accept
 * and decline, 2 dialing, 3 answered, 4 waiting for a match. setupCallUi switches to the connected
 * layout, sets isCallFinished and starts CallTimer, which charges each started minute through
 * chargePerMinute. callListener turns call-engine events into UI changes or an exit, and every
 * exit funnels through closePage, which navigates back once. onDestroyView settles any charge
 * shortfall, stops timers and players, and unregisters from EventBus.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import android.Manifest
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.app.isAppForeground
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.storage.getVideoCachePath
import cc.zenlabex.common.util.CommonUtils
import cc.zenlabex.common.converter.*
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.danikula.videocache.HttpProxyCacheServer
import com.hjq.toast.ToastUtils
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import com.roundedimageview.RoundedImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.analytics.Analytics
import com.rentavik.architecture.core.base.navigation.ActivityStack
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.BillingPageTypes
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.PaySuccessEvent
import com.zentafen.date.welo.presentation.chat.adapter.VideoRoomChatMsgAdapter
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.chat.quitVideoCallEvent
import com.zentafen.date.welo.presentation.chat.refreshConversionEvent
import com.zentafen.date.welo.presentation.chat.rtc.camera.CallCameraManager
import com.zentafen.date.welo.presentation.chat.rtc.customcapture.RenderVideoFrame
import com.zentafen.date.welo.presentation.chat.rtc.manager.RtcManager
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.chat.rtc.model.CallListener
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.chat.rtc.model.CallState
import com.zentafen.date.welo.presentation.dialog.CallDialog
import com.zentafen.date.welo.presentation.dialog.InsufficientBalanceDialog
import com.zentafen.date.welo.presentation.dialog.QuitVideocallTipsFragment
import com.zentafen.date.welo.presentation.event.CloseGiftDialogEvent
import com.zentafen.date.welo.presentation.event.FemaleRecommondAnchorEvent
import com.zentafen.date.welo.presentation.event.InsufficientBalanceCancleEvent
import com.zentafen.date.welo.presentation.event.ReciveDiamonsAnim
import com.zentafen.date.welo.presentation.event.RefreshUserInfoEvent
import com.zentafen.date.welo.presentation.event.SendGiftEvent
import com.zentafen.date.welo.presentation.event.VideoCallingHangup
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.gift.GiftFragment
import com.zentafen.date.welo.presentation.gift.givinganim.RewardLayout
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.helper.isCallUrlReady
import com.zentafen.date.welo.presentation.helper.isSpecialMatch
import com.zentafen.date.welo.presentation.helper.onCallUrlPlayed
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.keyboard.SoftKeyboardListener
import com.zentafen.date.welo.presentation.register.RegistBirthdayFragment
import com.zentafen.date.welo.presentation.register.RegistHeightFragment
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.zentafen.date.welo.presentation.video.DownloadResultCallback
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import java.io.File
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_video_call.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    /**
     * Holds argument keys, call types, state codes and custom command ids. The families share
     * values: CALL_TYPE_CALLING and stateCalling are both 2, CALL_TYPE_ANSWER and stateHangUp are
     * both 3, and CALL_TYPE_DEFAULT, CALL_TYPE_CALL and stateWaiting are all 1. Because of this
     * the code compares callType against either family, so changing one value without its twin
     * splits those checks.
     */
    companion object {
        val TAG: String = IMRTCVideoCallFragment::class.java.name
        /**
         * These vars have private setters and nothing in this file assigns them, so they keep
         * their initial values. initCall switches on 1, 2 and 3 from here and on 4 from
         * CALL_TYPE_CONNECTING.
         */
        var CALL_TYPE_DEFAULT = 1
            private set
        var CALL_TYPE_CALLING = 2
            private set
        var CALL_TYPE_ANSWER = 3
            private set
        var CALL_TYPE_ANSWER2 = 4
            private set
        var CALL_TYPE_CALL = 1
            private set
        var CALL_STATE_500 = 101
            private set
        var CALL_STATE_503 = 102
            private set
        var CALL_STATE_504 = 103
            private set
        var CALL_STATE_A = 104
            private set

        /**
         * Bundle key that onAttach reads into callType. A missing entry falls back to stateWaiting
         * (1), which is the ringing screen.
         */
        const val callTagOne = "call_type"

        /**
         * Bundle key for the serialized VideoInfo. onAttach casts it without a null fallback, so
         * the argument has to be present.
         */
        const val callTagTwo = "video_info"

        /**
         * State codes. The same numbers double as call types: stateCalling (2) is what initCall
         * calls CALL_TYPE_CALLING, and stateHangUp (3) is CALL_TYPE_ANSWER.
         */
        const val stateWaiting = 1

        const val stateCalling = 2

        const val stateHangUp = 3

        const val stateConnecting = 4

        const val stateFree = 5

        const val statePaid = 6

        const val stateRetry = 7

        const val stateEnd = 8

        var KEY_CALL_TYPE = callTagOne
            private set
        private var KEY_VIDEO_INFO = callTagTwo
        /**
         * Private aliases. CALL_TYPE_CONNECTING (4) is the match-waiting screen and the only type
         * that does not go through startCancelTimer.
         */
        const val DEFAULT_CALL_TYPE = stateWaiting
        private const val CALL_TYPE_CONNECTING = stateConnecting
        private const val CALL_TYPE_GOLDCOIN_ENOUGH = stateFree
        private const val CALL_TYPE_GOLDCOIN_NOT_ENOUGH = statePaid
        private const val CALL_TYPE_RECHARGE = stateRetry
        private const val CALL_TYPE_END = stateEnd
        private const val REQUEST_CALL_MALE = 1
        private const val REQUEST_CALL_FEMALE = 2

        // Custom command ids sent through the call controller; the other side reads them back in
        // onRecvCustomCmdMsg.
        private var errorCodeB = 1
        private var errorCodeC = 2
        private var callStatKey = 3
        /**
         * cmdChatMessage equals stateFree (5). initChat sends chat text with stateFree directly,
         * so the two must stay equal for the receiving side's onRecvCustomCmdMsg to show the text
         * as chat.
         */
        private const val cmdChatMessage = stateFree

        // Argument keys and call types the other screens pass to openVideoCall.
        val callType: String get() = callTagOne
        val videoInfo: String get() = callTagTwo
        const val FRAGMENT_TYPE = callTagOne
        fun getParamsFlag() = callTagTwo
        val answerCallType get() = CALL_TYPE_ANSWER
        val videoCallCode get() = CALL_TYPE_CALLING
        /**
         * callType() through getFromSelect() each return CALL_TYPE_CALLING (2), whatever their
         * names suggest. answerCallType above is the only one here that gives 3.
         */
        fun callType() = CALL_TYPE_CALLING
        fun callTypeVideo() = CALL_TYPE_CALLING
        fun audioCallType() = CALL_TYPE_CALLING
        fun getVideoCallType() = CALL_TYPE_CALLING
        fun setScene() = CALL_TYPE_CALLING
        fun newInstance() = CALL_TYPE_CALLING
        fun getFromSelect() = CALL_TYPE_CALLING

        fun getLogTag(): String {
            return TAG
        }

        /**
         * Returns 4, the connecting-match call type.
         */
        fun getCallTag(): Int {
            return CALL_TYPE_CONNECTING
        }

        fun getCmdChatMessage(): Int {
            return cmdChatMessage
        }

        /**
         * Command ids as sent and read back: add-count 1, price type 2, sync value 3, chat message
         * 5.
         */
        fun getCmdAddCount(): Int {
            return errorCodeB
        }

        fun getCmdPriceType(): Int {
            return errorCodeC
        }

        fun getCmdSyncValue(): Int {
            return callStatKey
        }

        fun getRequestCallFemale() = REQUEST_CALL_FEMALE
        fun getRequestCallMale() = REQUEST_CALL_MALE

        /**
         * These getters map onto call types. getStateHangUp returns CALL_TYPE_ANSWER (3), which
         * the connecting countdown assigns to callType when it auto-accepts.
         */
        fun getStateWaiting() = DEFAULT_CALL_TYPE
        fun getStateCalling() = CALL_TYPE_CALLING
        fun getStateHangUp() = CALL_TYPE_ANSWER
        fun getStateConnecting() = CALL_TYPE_CONNECTING
        fun getStateFree() = CALL_TYPE_GOLDCOIN_ENOUGH
        fun getStatePaid() = CALL_TYPE_GOLDCOIN_NOT_ENOUGH
        fun getStateRetry() = CALL_TYPE_RECHARGE
        fun getStateEnd() = CALL_TYPE_END

        fun getKeyVideoInfo(): String {
            return KEY_VIDEO_INFO
        }

        fun getKeyCallType(): String {
            return KEY_CALL_TYPE
        }

        /**
         * Property aliases. callModeCode (2) is what the listener callbacks compare callType with,
         * to tell a dialed call from the other types.
         */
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



    /**
     * This view model is scoped to this fragment, unlike chatMessageViewModel.
     */
    private val callViewModel: IMRTCVideoCallViewModel by viewModel()

    // Shared with the hosting activity
    private val chatMessageViewModel: ChatMessageViewModel by sharedViewModel()
    /**
     * Despite the name this is the fragment-scoped callViewModel, not the activity-shared
     * chatMessageViewModel. mCallViewModel and getCallViewModel return the same object.
     */
    private val sharedViewModel: IMRTCVideoCallViewModel get() = callViewModel
    private val mCallViewModel: IMRTCVideoCallViewModel get() = callViewModel
    @JvmName("callViewModelOf")
    private fun getCallViewModel() = callViewModel
    private fun fetchChatViewModel() = chatMessageViewModel

    private val mRenderVideoFrame: RenderVideoFrame by lazy {
        RenderVideoFrame()
    }

    private var autoCount = 0
    private var autoAnswer = false
    private var soundMapMedia: MediaPlayer? = null
    private var userInfo: UserInfo? = null
    private var chatLinkId = 0
    /**
     * The call engine. It is null until initCall creates it, so each use goes through a safe call
     * and does nothing before then.
     */
    private var callController: CallController? = null
    /**
     * Delegates to callController through the property reference. Assigning callModel in initCall
     * therefore sets callController, and the two names always refer to the same controller.
     */
    private var callModel: CallController? by this::callController
    private var isGiftPop = false
    private var localCancelGiftFlag = false
    private var isAutoListen = false
    private var animatorSet: AnimatorSet? = null
    /**
     * Set to true only in setupCallUi and never reset, so it means the connected layout is up. The
     * gift observer, the hang-up path, the onDestroyView settlement and several listener branches
     * read it.
     */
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
    private var videoCache: HttpProxyCacheServer? = null
    private var engine: Call? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var autoHangupTime: CountDownTimer? = null
    private var waitingTimer: CountDownTimer? = null

    private val countDownInterval = 1000L
    private val waitingTimeout = 30_000L
    private val callingTimeout = 60_000L

    /**
     * Starts as true, but onAttach replaces it with the "isChat" argument, which defaults to
     * false. It picks between the dialing and answering branches of the UI and the tips text, and
     * it is passed along with every refuse request.
     */
    private var isCaller = true
    private var clientUserId = ""
    private var currentCallState = -1
    private var queueCallState = -1
    private val maxReconnectCount = 3
    private var ringCallState = -1

    private val scope = CoroutineScope(Dispatchers.Main)





    /**
     * Stays -1 until the other side sends command 2 (price type); from then on it holds that
     * number.
     */
    private var extraCount = -1

    /**
     * Fragment creation time in whole seconds: milliseconds divided by 1000, then truncated to
     * Int. setupCallUi sends it under callStatKey, and the other side stores it in callStatus2
     * only while its own value there is still 0.
     */
    private val callType2 = (System.currentTimeMillis() / 1000).toInt()

    /**
     * Default charge mode. onAttach overwrites it with the "priceType" argument (0 when absent),
     * and it is sent to the other side in onEnterRoomSuccess and again in setupCallUi.
     */
    private var balanceType = GoldCoinConfig.getStatusExpired()



    /**
     * Cancelled in onDestroyView. Any insufficient-balance dialog still waiting on its delay in
     * showInsufficienBalance is dropped with it.
     */
    private val coroutineScope = MainScope()

    /**
     * Registered in initViews on callViewModel.giftLiveData. Incoming gifts are drawn only once
     * the connected layout is up (isCallFinished); gifts that arrive earlier are not shown.
     */
    private val giftObserver = object : Observer<SendGiftBean> {
        override fun onChanged(t: SendGiftBean?) {
            if (isCallFinished)
            {
                Timber.d(TAG + " recive gift event" + ArchUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<RewardLayout>(R.id.gift_layout).addGift(t)
            }
        }
    }

    /**
     * Runs two independent checks, each needing the balance to exceed the per-minute price from
     * GoldCoinConfig.getCallType(). Before connection, on a dialed call (callType 2) with the
     * first-call group visible, it reruns setupCallViews2 to dial again. After connection, when a
     * call video exists, it restarts the video player if the player reports it is not playing. The
     * balance label is updated in every case; for example, 120 becomes "x120".
     */
    private val balanceObserver = object : Observer<Int> {
        override fun onChanged(t: Int?) {
            if(!isCallFinished
                    && callType == callModeCode
                    && GoldCoinConfig.getCoinBalance() > GoldCoinConfig.getCallType())
            {
                Timber.d(TAG + " recive gold event" + ArchUtils.getInstance().getLogSuffix(null))
                view?.findViewById<Group>(R.id.state_call_first).let {
                    if (it != null && it.visibility == View.VISIBLE)
                    {
                        setupCallViews2()
                    }
                }

            }
            if (isCallFinished
                && GoldCoinConfig.getCoinBalance() > GoldCoinConfig.getCallType())
            {
                if (hasCallUrl)
                {
                    // A missing player or manager counts as playing
                    view?.findViewById<EmptyControlVideo>(R.id.videoPlayer).let {
                        if (it?.gsyVideoManager?.isPlaying == false)
                        {
                            view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.startPlayLogic()
                        }
                    }
                }

            }
            view?.findViewById<TextView>(R.id.tv_banlance)?.text = "x$t"
        }
    }

    /**
     * Holds either the looping ring music or the one-shot ding. onResume starts it unless callType
     * is 3, onPause pauses it, and onDestroyView stops and releases whichever one is current.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Read from the call_type argument in onAttach, and changed to 3 when the connecting countdown
     * auto-accepts. initCall, the listener callbacks and onResume all branch on it.
     */
    private var callType = 0

    private var isVideoEnabled = false


    private var connectingTimer: CountDownTimer? = null

    /**
     * Shared by three places. The call video's onPrepared sets it to the video length in seconds,
     * startCallTimer resets it to 0, and startCancelTimer uses it to hold the remaining seconds at
     * the last heartbeat.
     */
    private var elapsedSeconds = 0

    /**
     * Four hours in milliseconds (4 × 60 × 60 × 1000 = 14,400,000). This is the length of
     * CallTimer; when it runs out, the call is hung up.
     */
    private val startTime = 4.toLong() * 60 * 60 * 1000

    /**
     * Fifteen seconds, the length of the top-up countdown in startRechargeTimer.
     */
    private val callStartTime = 15.toLong() * 1000

    /**
     * One-second tick shared by every countdown here.
     */
    private val tickInterval = 1.toLong() * 1000

    private var isActive = true

    /**
     * First entry of the peer's getVideoUrls(), set in setupCallViews. It stays empty when the
     * peer has none; hasCallUrl tells which case applies.
     */
    private var callUrl = ""


    /**
     * Receives events from the call engine; initCall registers it and onDestroyView removes it.
     * Most handlers that touch views or show toasts hop onto the UI thread first, but
     * onUserVideoAvailable and onRecvCustomCmdMsg run on whatever thread the engine calls them on.
     */
    private val callListener = object : CallListener {
        // A busy peer shows a toast and hands over to openQuickVoice, which closes this page in
        // every case.
        override fun onUserBusy(userId: String) {
            ToastUtils.show(resources.getString(R.string.key_videoing_toast_tips))
            openQuickVoice()
        }

        override fun onReject(userId: String) {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , onReject  uid = " + userId + "  , targetUid = " + requestType + ArchUtils.getInstance().getLogSuffix(null))
                ToastUtils.show(resources.getString(R.string.key_quickin_toast_othersrefuse))
                openQuickVoice()
            }
        }

        // notifyGiftEvents runs before exitCall, so the diamond and recommend events are posted
        // before the page navigates back.
        override fun onUserLeave(userId: String) {
            requireActivity().runOnUiThread {
                ToastUtils.show(resources.getString(R.string.key_quickin_toast_otherscalloff))
                Timber.d(TAG + " , call 对方已离开" + ArchUtils.getInstance().getLogSuffix(null))
                notifyGiftEvents()
                exitCall()
            }
        }

        // Dials again only when all three hold: the peer has a call video, this is a dialed call
        // (callType 2), and the connected layout is already up. In every other case it leaves for
        // the quick-voice page. The redial reads callInfo with !!, so it relies on the peer being
        // loaded.
        override fun onNoResponse(userId: String) {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , call 无响应" + ArchUtils.getInstance().getLogSuffix(null))
                if (!hasCallUrl || callType != callModeCode || !isCallFinished) {
                    openQuickVoice()
                } else {
                    callController?.startCall(
                        userId,
                        !isCaller,
                        callViewModel.getCallPrice(!isCaller, callInfo!!)
                    )
                }
            }
        }

        // userId arrives with a prefix; stripPrefix and toInt turn it back into the numeric uid
        // held in requestType. Only an accept from that peer on a dialed call (callType 2)
        // switches to the connected layout and reports state 200.
        override fun onUserAccept(userId: String) {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , call 对方  接受 ----》》》》》 " + userId + "   ==  " + requestType + ArchUtils.getInstance().getLogSuffix(null))
                if (ConversationFragment.stripPrefix(userId).toInt() == requestType && callType == callModeCode) {
                    setupCallUi()
                    callViewModel.reportCallState(200, callType)
                }
            }
        }

        // Sends the charge mode as command 2, then the sync value as command 3. The other side's
        // onRecvCustomCmdMsg stores them in extraCount and, if it is still 0, in callStatus2.
        override fun onEnterRoomSuccess() {
            requireActivity().runOnUiThread{
                Timber.d(TAG + " , 进入房间成功 ----》" + ArchUtils.getInstance().getLogSuffix(null))
                callController?.sendCustomCmdMsg(
                    Companion.getCmdPriceType(),
                    balanceType.toString()
                )
                callController?.sendCustomCmdMsg(
                    Companion.getCmdSyncValue(),
                    callStatus2.toString()
                )
            }
        }

        // Any engine error ends the call without a toast.
        override fun onError(i: Int, msg: String) {
            exitCall()
        }

        // When the peer's audio stops, it is treated as the peer leaving: toast, gift events, then
        // the quick-voice page.
        override fun onUserAudioAvailable(userId: String, running: Boolean) {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , onUserAudioAvailable = " + running + ArchUtils.getInstance().getLogSuffix(null))
                if (!running) {
                    ToastUtils.show(resources.getString(R.string.key_quickin_toast_otherscalloff))
                    notifyGiftEvents()
                    openQuickVoice()
                }
            }
        }

        // Mirrors onNoResponse. Outside the case of a connected dialed call with a call video, it
        // leaves. In that case it reopens the local camera into the self preview instead of
        // closing.
        override fun onCallEnd() {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , call 通话结束" + ArchUtils.getInstance().getLogSuffix(null))
                if (!hasCallUrl || callType != callModeCode || !isCallFinished
                ) {
                    openQuickVoice()
                } else if (isCallFinished) {
                    callController?.openCamera(
                        true,
                        view?.findViewById<TXCloudVideoView>(R.id.camera_preview_self)
                    )
                }
            }
        }

        // Tells the server the match was refused, then exits. In the case of a connected dialed
        // call with a call video, it does nothing.
        override fun onCallTimeout() {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , call 呼叫超时" + ArchUtils.getInstance().getLogSuffix(null))
                if (!hasCallUrl || callType != callModeCode || !isCallFinished
                ) {
                    NetworkRepository.refuseQuickVoiceMatch(
                        isCaller,
                        requestType,
                        { },
                        { }
                    )
                    exitCall()
                }
            }
        }

        override fun onConnectionLost() {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , SDK 跟服务器的连接断开。======" + ArchUtils.getInstance().getLogSuffix(null))
                exitCall()
            }
        }

        override fun onCallCancelled() {
            requireActivity().runOnUiThread {
                Timber.d(TAG + " , call 取消了通话" + ArchUtils.getInstance().getLogSuffix(null))
                exitCall()
            }
        }

        override fun onInviteeListUpdate(userIdList: List<String>) {
        }

        // Posts ReconnectLogRunnable to the UI thread; nothing else changes here on reconnect.
        override fun onReconnected() {
            requireActivity().runOnUiThread(ReconnectLogRunnable())
        }

        override fun onInvited(sponsor: String, userIdList: List<String>, isVideo: Boolean, roomId: Int, success: Boolean, errorCode: Int) {
        }

        // Despite its name, callEnded records whether the peer's video is available, and
        // stopAnimation and setupCallUi read it later. When available is true, the remote view is
        // shown and rendering starts; when false, it is hidden and rendering stops.
        // setCallConnected then lays out the self side for that case.
        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            Timber.d(TAG + ",  video isVideoAvailable : " + available + " , uid : " + userId + ArchUtils.getInstance().getLogSuffix(null))
            callEnded = available
            if (available) {
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_other).visibility = View.VISIBLE
                callController?.startRemoteView(
                    userId,
                    requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_other)
                )
            } else {
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_other).visibility = View.GONE
                callController?.stopRemoteView(userId)
            }
            setCallConnected(available)
        }

        override fun onUserVoiceVolume(volumeMap: Map<String, Int>) {
        }

        // Handles the custom commands sent by the other side of the call
        override fun onRecvCustomCmdMsg(uid: String, cmd: Int, seq: Int, data: ByteArray) {
            Timber.d(TAG + "  onRecvCustomCmdMsg " + " uid: " + uid + " , cmd : " + cmd + ArchUtils.getInstance().getLogSuffix(null))
            // Payloads are decimal text; one that does not parse as a number throws inside the
            // try, and that command is dropped. For example, two command-1 payloads "20" and "15"
            // raise callStatus by 35, while a command-3 payload "7" sets callStatus2 to 7 only if
            // it was still 0.
            try {
                if (cmd == getCmdChatMessage()) {
                    // Chat lines from the peer are prefixed with the peer's username and added
                    // with flag false.
                    addChatMessage(callInfo?.username + " :" + String(data), false)
                } else if (cmd == getCmdPriceType()) {
                    extraCount = String(data).toInt()
                    Timber.d(TAG + "  onRecvCustomCmdMsg " + "priceType" + " uid: " + uid + " , data : " + extraCount + ArchUtils.getInstance().getLogSuffix(null))
                } else if (cmd == getCmdAddCount()) {
                    callStatus = callStatus + String(data).toInt()
                } else if (cmd == getCmdSyncValue() && callStatus2 == 0) {
                    callStatus2 = String(data).toInt()
                }
            } catch (ignore: Exception) {
            }
        }
    }




    // --- Logic & State ---
    private var callInfo: UserInfo? = null
    private var callExtra: String? = null




    private var countdownSeconds = 0


    /**
     * The peer's numeric uid. It comes from VideoInfo.userId in onAttach, or from callInfo.uid
     * when that is 0. getPeerUid and the messages to the peer add the prefix back.
     */
    private var requestType = 0
    /**
     * Read from the REQUEST_TYPE argument (default REQ_CODE_CHAT) and passed only to
     * getCallSourceName for reporting.
     */
    private var callPrice = 0


    /**
     * Seconds of connected time, written by setProgress. onDestroyView reports it and formats it
     * with formatDuration.
     */
    private var callCostLevel = 0



    /**
     * Whether the local camera is on. stopAnimation flips it together with the camera itself.
     */
    private var callConnected = false
    private var callEnded = false
    /**
     * Becomes true once setupCallViews finds a call video for the peer. setupCallUi uses it to
     * choose between playing that video and showing a blurred portrait.
     */
    private var hasCallUrl = false




    // 显示等待匹配状态
    private fun showConnectingState() {
        // Shown for callType 4. The ring player is only created here; onResume starts it.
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
        // The call is hung up first, before the 300 ms debounce check, so the debounce gates only
        // the quit-tips dialog. That dialog is shown on the main activity unless one with its tag
        // is already there.
        closeButton.setOnClickListener {
            hangupCall()
            if (!CommonUtils.passThreeHundredMsClick()) {
                return@setOnClickListener
            }
            val fragment: DialogFragment = QuitVideocallTipsFragment()
            try {
                val activity: FragmentActivity? = AppNavigator.mainActivity
                if (activity != null) {
                    val simpleName = QuitVideocallTipsFragment::class.java.simpleName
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
        // Skips to another match: marks the hang-up as requested, hangs up this call, and opens
        // the quick-voice page with clickNextLoop set.
        btnNextCall.setOnClickListener {
            hangupRequested = true
            callModel?.hangup()
            BaseStatisticsAgent.report(EventCodes.eventVideoChange)
            openQuickVoice(firstOpen = true)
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
                    cancelTimerText?.text =
                        "${(millisUntilFinished / 1000)}s"
                    // The dots cycle on the remaining seconds mod 3: 0 shows "..", 1 shows "." and
                    // 2 shows "...". With 10 s left, 10 % 3 = 1 gives ".".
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

                // The lookup of tv_connecting_anim checks that the view still exists. Accepting
                // switches callType to 3 (getStateHangUp), then builds the connected layout and
                // reports state 201.
                override fun onFinish() {
                    if (view?.findViewById<TextView>(R.id.tv_connecting_anim) != null) {
                        callModel?.accept()
                        callType = getStateHangUp()

                        setupCallUi()
                        callViewModel.reportCallState(
                            201,
                            callType
                        )
                    }
                }
            }
        connectingTimer?.start()
    }


    /**
     * Despite its name, this toggles the local camera. It is reached through
     * requestCameraPermission(true) once camera permission is granted, and callConnected holds the
     * current camera state, flipped here together with the camera.
     */
    private fun stopAnimation() {
        Timber.d("$TAG , changeSelfPreview : isOpenCamera = $callConnected" + AppUtils.getInstance().getLogSuffix(null))
        // Turns the camera off. If the peer has video (a call video or live remote video), the
        // normal controls stay and the own blurred portrait replaces the preview; otherwise the
        // all-cameras-closed layout is shown.
        if (callConnected) {
            Timber.d("$TAG , changeSelfPreview : 我是开启状态" + AppUtils.getInstance().getLogSuffix(null))
            if (hasCallUrl || callEnded) {
                Timber.d("$TAG , changeSelfPreview : 对方有视频" + AppUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility =
                    VISIBLE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility =
                    VISIBLE
                requireView().findViewById<Group>(R.id.state_calling_common).visibility =
                    VISIBLE
                showFreeTimeTips()
            } else {
                Timber.d("$TAG , changeSelfPreview : 对方没有视频" + AppUtils.getInstance().getLogSuffix(null))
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
            callConnected = false
            callModel?.closeCamera()
            ImageLoader.loadBlur(
                requireContext(), WeloUserInfoRepository.userInfoLiveData.value.getFirstPortraitUrl(
                ), requireView().findViewById(R.id.iv_default_bg_self), R.color.gray_E3E3E3, 18, 4
            )
            BaseStatisticsAgent.report(EventCodes.eventCloseCamera)
        } else {
            // Turns the camera on. The remote-camera-off hint shows only when the peer has no
            // video; the camera opens into the self preview and the placeholder images are hidden.
            Timber.d("$TAG , changeSelfPreview : 我是关闭状态" + AppUtils.getInstance().getLogSuffix(null))
            if (hasCallUrl || callEnded) {
                Timber.d("$TAG , changeSelfPreview : 对方有视频" + AppUtils.getInstance().getLogSuffix(null))
                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility =
                    GONE
            } else {
                Timber.d("$TAG , changeSelfPreview : 对方没有视频" + AppUtils.getInstance().getLogSuffix(null))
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

    /**
     * Must run before anything accepts or dials, because it creates the controller those calls go
     * through. onViewCreated calls it for non-dialed calls; for dialed calls (callType 2),
     * setupCallViews calls it once the peer's info is known.
     */
    private fun initCall() {
        // Assigning callModel also sets callController through the delegate. A second run replaces
        // the controller with a new one.
        callModel = TRTCAudioCallImpl.create(
            context
        )
        callModel?.setCallListener(callListener)
        sharedViewModel.setCallTimeout(
            requestType,
            callType,
            isCaller
        )
        requireView().findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
            .setVideoAllCallBack(BackgroundVideoPrepareListener())
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // Stores the call video's length in whole seconds; for example, a 45,300 ms video
                // gives 45.
                override fun onPrepared(s: String?, vararg objects: Any?) {
                    super.onPrepared(s, *objects)
                    elapsedSeconds =
                        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer).duration / 1000
                    Timber.d("$TAG, video prepare------------>>>>>  call video  ，duration ：$elapsedSeconds " + AppUtils.getInstance().getLogSuffix(null))
                }

            })
        callViewModel.upVideoCallEvent(
            1,
            requestType,
            balanceType,
            sharedViewModel.getCallType(isCaller, isVideoEnabled),
            callCostLevel,
            sharedViewModel.getCallSourceName(callPrice),
            callType == CALL_TYPE_CALLING
        )

        // Only types 1 to 4 have a branch. Any other value shows nothing here but still starts the
        // cancel countdown below.
        when (callType) {
            DEFAULT_CALL_TYPE -> {
                setupButtons()
            }

            CALL_TYPE_CALLING -> {
                // The ringing-while-dialing screen appears only when the balance is below
                // goldCoinCost, and setRewardShown then offers a top-up. With enough balance,
                // setupCallViews2 dials right away.
                if (GoldCoinConfig.getCoinBalance() < goldCoinCost) {
                    playRingMusic()
                    requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility =
                        VISIBLE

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

            // Accepts only when the balance covers goldCoinCost or this user is an anchor. The
            // connected layout is built and state 201 is reported either way.
            CALL_TYPE_ANSWER -> {
                if (GoldCoinConfig.getCoinBalance() >= goldCoinCost ||
                    WeloUserInfoRepository.userInfoLiveData.value.isAnchor()
                ) {
                    callModel?.accept()
                }
                setupCallUi()
                callViewModel.reportCallState(
                    201,
                    callType
                )
            }

            CALL_TYPE_CONNECTING -> {
                // 等待视频匹配状态
                showConnectingState()
            }
        }
        // The connecting type runs its own connectingTimer. Every other type gets the
        // startCancelTimer countdown, which starts only while countDownTimer is still empty.
        if (callType != CALL_TYPE_CONNECTING) {
            startCancelTimer()
        }
    }


    private var stateFlag = false


    private val intervalMillis = 0L

    // Gift bar initialization
    private fun setupGiftLayout() {
        // Adapter for the gift combo bar. Gifts merge into one row when isSameGift matches: the
        // same gift id from the same sender.
        gift_layout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
            override fun isSameGift(`object`: SendGiftBean, oldObject: SendGiftBean): Boolean {
                return `object`.theGiftId == oldObject.theGiftId && `object`.theUserId == oldObject.theUserId
            }

            // Returns null when cloning fails; the exception is only printed.
            override fun copyGift(oldGiftInfo: SendGiftBean): SendGiftBean? {
                var copyBean: SendGiftBean? = null
                try {
                    copyBean = oldGiftInfo.clone() as SendGiftBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return copyBean
            }

            // Both combo start and combo end go to onComboEnd, which pays for the count at that
            // moment.
            override fun onGiftComboEnd(giftInfo: SendGiftBean) {
                this@IMRTCVideoCallFragment.onComboEnd(giftInfo)
            }

            override fun onGiftComboStart(giftInfo: SendGiftBean) {
                this@IMRTCVideoCallFragment.onComboEnd(giftInfo)
            }

            override fun onGiftRecharge(giftInfo: SendGiftBean) {
                this@IMRTCVideoCallFragment.showGiftRecharge()
            }

            override fun onGiftIdle(giftInfo: SendGiftBean) {

            }

            // First display of a row. The count shown is the number sent this time, and it is
            // written to theGiftCount so later updates add to it; sending 3 shows "x3" and stores
            // 3.
            override fun bindGiftView(view: View, giftInfo: SendGiftBean): View {
                val ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
                val tvGiftCount = view.findViewById<View>(R.id.tv_gift_count) as TextView
                val tvDetail = view.findViewById<View>(R.id.tv_detail) as TextView
                tvGiftCount.text = "x${giftInfo.getTheSendGiftSize()}"
                giftInfo.setTheGiftCount(giftInfo.theSendGiftSize)
                ivAvatar.loadImage(giftInfo.giftImg)
                tvDetail.setText(
                    "${WeloApplication.INSTANCE.getString(R.string.key_gift_common_present)} ${giftInfo.theGiftCount} ${giftInfo.giftName}",

                    )

                return view
            }

            override fun createAnimation(): AnimationSet? {
                return AnimationHelper.loadGiftOutAnimation(WeloApplication.INSTANCE)
            }

            override fun addGiftAnimation(view: View) {
                val tvGiftCount = view.findViewById<View>(R.id.tv_gift_count) as TextView
                val ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
                val giftInAnimation =
                    AnimationHelper.loadGiftInAnimation(WeloApplication.INSTANCE)
                val ivAvatarAnimation: Animation =
                    AnimationHelper.loadGiftInAnimation(WeloApplication.INSTANCE)
                ivAvatarAnimation.startTime = 500
                // The count label stays hidden while the avatar animation runs and fades in when
                // it ends.
                ivAvatarAnimation.setAnimationListener(FadeInAnimationListener(tvGiftCount))
                view.startAnimation(giftInAnimation)
                ivAvatar.startAnimation(ivAvatarAnimation)
                // Only rows sent by the current user send a gift message to the peer, priced as
                // unit price times count (for example, 10 × 3 = 30). A tag that is not a
                // SendGiftBean throws inside the try, and the message is skipped.
                try {

                    val giftInfo = view.tag as SendGiftBean
                    if (giftInfo != null && giftInfo.theUserId == UserPrefs.getInstance().uid) {
                        Timber.d(
                            "send gift addAnim: giftID= ${giftInfo.theGiftId} , giftCount = ${giftInfo.theGiftCount}${
                                AppUtils.getInstance().describe(null)
                            }"
                        )
                        fetchChatViewModel().sendGiftMessage(
                            ConversationFragment.addPrefix(requestType.toString()),
                            giftInfo.theGiftId.toString(), giftInfo.theGiftCount,
                            giftInfo.giftPrice * giftInfo.theGiftCount, false
                        )
                    }
                } catch (e: java.lang.Exception) {

                }
            }

            override fun updateGiftView(view: View, giftInfo: SendGiftBean, oldGiftInfo: SendGiftBean): View {
                val ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
                val tvGiftCount = view.findViewById<View>(R.id.tv_gift_count) as TextView
                val tvDetail = view.findViewById<View>(R.id.tv_detail) as TextView
                // The new total is the stored count plus this send. For example, 3 already shown
                // plus 2 more gives 5, which is shown as "x5" and stored back.
                val count = giftInfo.getTheGiftCount() + giftInfo.getTheSendGiftSize()
                tvGiftCount.text = "x${  count }"
                ivAvatar.loadImage(giftInfo.giftImg)
                tvDetail.setText(
                    "${WeloApplication.INSTANCE.getString(R.string.key_gift_common_present)} ${count} ${giftInfo.giftName}",

                    )
                AnimationHelper.playOvershootScale(tvGiftCount)
                giftInfo.setTheGiftCount(count)
                Timber.d("send gift onUpdate: giftID= ${oldGiftInfo.theGiftId} , giftCount = ${oldGiftInfo.theGiftCount}${
                    AppUtils.getInstance().describe(null)
                }")
                // The message uses oldGiftInfo's id, count and price, and is sent only when the
                // old row came from this user.
                if (oldGiftInfo.theUserId == UserPrefs.getInstance().uid) {
                    fetchChatViewModel().sendGiftMessage(
                        ConversationFragment.addPrefix(requestType.toString()),
                        oldGiftInfo.theGiftId.toString(), oldGiftInfo.theGiftCount,
                        oldGiftInfo.giftPrice * oldGiftInfo.theGiftCount, false
                    )
                }

                return view
            }
        })
    }

    private var callUid: Int = 0

    private var isVideo: Boolean = false
    private var muteAudio: Boolean = false
    private var hasHandUp = false
    private var mIsJustCall = 0
    private var callNeedBalance = 0
    private var isAnswerMaJia = false
    private var isProcessingConnect = false

    private var timer: CountDownTimer? = null


    private var matchFreeTimes = 0
    /**
     * Charge mode used to pick the price label. It keeps its previous value when neither condition
     * below holds.
     */
    private var mCallState = 0

    //金币余额变化时刷新通话信息
    private val coinObserver = Observer<Int> { p ->
        if (p != GoldCoinConfig.getCoinBalance()) {
            // Only a balance different from the stored one is saved. Then setupCallViews runs
            // again, which redoes the price label and the peer views and, for dialed calls, runs
            // initCall again.
            GoldCoinConfig.setCoinBalance(
                p
            )

            setupCallViews()
        }
    }



    /**
     * Fills the screen from callInfo and settles pricing before any call starts. In order, it
     * picks the charge mode, sets free time and needed balance, fills the peer's profile, starts
     * the looping background video, and prefetches the call video (possibly scheduling
     * auto-accept). It then runs initCall for dialed calls or, when hasHandUp is set and no timer
     * exists, the call timer, and finally reports and shows tips. It runs from onViewCreated, from
     * loadPrice when the peer arrives later, and from coinObserver on balance changes.
     */
    private fun setupCallViews() {
        if (callType == CALL_TYPE_CALLING) {
            mCallState = mCallViewModel.getCallPrice(!isCaller, muteAudio, callInfo!!)
        } else if (ChatHelper.isOnlineUid(mIsJustCall) && isVideo) {
            mCallState = GoldCoinConfig.getStatusPending()
        }
        // Each mode sets free time, needed balance and the price label. Done is free with the
        // anchor free time; None charges getCallType per minute; Normal charges getBuyPrice;
        // Pending is free with the trial total time; Expired is free with 14. An unmatched mode
        // leaves all three as they were.
        if (mCallState == GoldCoinConfig.getStatusDone()) {
            matchFreeTimes = Constants.quickDataCallAnchorFreeTime
            callNeedBalance = 0
            requireView().findViewById<TextView>(R.id.tv_price).text =
                resources.getString(R.string.key_gender_text_free)

        } else if (mCallState == GoldCoinConfig.getStatusNone()) {
            matchFreeTimes = 14
            callNeedBalance = GoldCoinConfig.getCallType()
            requireView().findViewById<TextView>(R.id.tv_price).text =
                ChatHelper.formatPriceSpan("${GoldCoinConfig.getCallType()}占/min")
        } else if (mCallState == GoldCoinConfig.getStatusNormal()) {
            matchFreeTimes = 14
            callNeedBalance = GoldCoinConfig.getBuyPrice()
            requireView().findViewById<TextView>(R.id.tv_price).text =
                ChatHelper.formatPriceSpan("${GoldCoinConfig.getBuyPrice()}占/min")
        } else if (mCallState == GoldCoinConfig.getStatusPending()) {
            matchFreeTimes = Constants.TrialCallTotalTime
            callNeedBalance = 0
            requireView().findViewById<TextView>(R.id.tv_price).text =
                resources.getString(R.string.key_gender_text_free)
        } else if (mCallState == GoldCoinConfig.getStatusExpired()) {
            callNeedBalance = 0
            matchFreeTimes = 14
            requireView().findViewById<TextView>(R.id.tv_price).text =
                resources.getString(R.string.key_gender_text_free)
        }

        Timber.d("$TAG , 收费模式 : $mCallState" +
                " ,快速匹配马甲号是否自动接通 : $isAnswerMaJia  " +
                ",通话状态 ：$callType ,matchFreeTimes : $matchFreeTimes" +
                AppUtils.getInstance().getLogSuffix(null)
        )
        // Any exception while filling the peer views silently ends this block. The initCall and
        // reporting steps after it still run.
        if (callInfo != null) {
            try {
                Timber.d(
                    "$TAG, 对方信息： uid = ${callInfo!!.uid} , username =${callInfo!!.username} " +
                            ", age =${callInfo!!.birthday} , height =${callInfo!!.height} , gender=${callInfo!!.gender}" +
                            " , isAnchor = ${callInfo!!.isAnchor()}, hasTrailCall = ${callInfo!!.hasTrialCall()}" +
                            " url =${callInfo!!.getFirstPortraitUrl()}" +
                            AppUtils.getInstance().getLogSuffix(null)
                )
                requireView().findViewById<TextView>(R.id.tv_calling_name)?.text =
                    (callInfo!!.username)
                requireView().findViewById<TextView>(R.id.tv_user_name)?.text =
                    (callInfo!!.username)
                requireView().findViewById<TextView>(R.id.info_bg)
                    ?.setText(
                        RegistBirthdayFragment.formatBirthday(
                            callInfo!!.birthday
                        ) + " | " + RegistHeightFragment.formatHeight(
                            callInfo!!.height
                        )
                    )
                requireView().findViewById<TextView>(R.id.calling_info_bg)
                    ?.setText(
                        RegistBirthdayFragment.formatBirthday(
                            callInfo!!.birthday
                        ) + " | " + RegistHeightFragment.formatHeight(
                            callInfo!!.height
                        )
                    )
                requireView().findViewById<TextView>(R.id.tv_rankstar)
                    .setText(callInfo!!.getLevelLabel())
                requireView().findViewById<TextView>(R.id.tv_rankstar)
                    .setBackgroundTintList(
                        ChatHelper.getTagColor(callInfo!!.gender)
                    )
                requireView().findViewById<TextView>(R.id.tv_rankstar)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ChatHelper.getTagIcon(requireContext(), callInfo!!.gender),
                        null, null, null
                    )
                Glide.with(requireActivity()).load(callInfo!!.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head).into(
                        requireView().findViewById<RoundedImageView>(R.id.call_waitting_head)
                    )
                Glide.with(requireActivity()).load(callInfo!!.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head)
                    .into(requireView().findViewById<RoundedImageView>(R.id.iv_calling_head))
                Glide.with(requireActivity())
                    .load(WeloUserInfoRepository.userInfoLiveData.value.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head)
                    .into(requireView().findViewById<ImageView>(R.id.iv_default_bg_self))

                Glide.with(requireActivity()).load(callInfo!!.getFirstPortraitUrl())
                    .into(requireView().findViewById<ImageView>(R.id.iv_photo_bg))
                if (!TextUtils.isEmpty(callInfo!!.countryName)) {
                    requireView().findViewById<View>(R.id.bg_country).visibility = View.VISIBLE
                    Glide.with(requireActivity())
                        .load(ChatHelper.getCountryFlagUrl(callInfo!!.countryName))
                        .into(requireView().findViewById<ImageView>(R.id.iv_country))
                    requireView().findViewById<TextView>(R.id.tv_country)
                        ?.setText(
                            ChatHelper.getCountryName(
                                callInfo!!.countryName
                            )
                        )
                } else {
                    requireView().findViewById<View>(R.id.bg_country).visibility = View.GONE
                }

                // Only gender 1 swaps in the man icon; other values keep the icon from the layout.
                if (callInfo!!.gender == 1) {
                    requireView().findViewById<TextView>(R.id.info_bg)
                        ?.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.icon_audio_call_man
                            ), null, null, null
                        )
                    requireView().findViewById<TextView>(R.id.calling_info_bg)
                        ?.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.icon_audio_call_man
                            ), null, null, null
                        )

                }
                // Alternate videos loop in the background for every type except answering (3).
                // Only the first one is used, prepared through GSYVideoManager with the video
                // cache folder.
                val video = callInfo!!.getAltVideoUrls()
                if (video.size > 0) {
                    if (callType != CALL_TYPE_ANSWER) {
                        requireView().findViewById<ImageView>(R.id.iv_photo_bg)?.visibility =
                            View.GONE
                        requireView().findViewById<GSYVideoView>(R.id.bg_videoPlayer)
                            ?.setLooping(true)
                        requireView().findViewById<FrameLayout>(R.id.bg_videoPlayer)?.visibility =
                            View.VISIBLE
                        val map: MutableMap<String, String> = LinkedHashMap()
                        requireView().findViewById<GSYVideoView>(R.id.bg_videoPlayer)
                            ?.playPosition = 0
                        requireView().findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
                            ?.loadCover(video[0], R.color.Black_333333, true)
                        GSYVideoManager.instance().prepare(
                            video[0],
                            map,
                            true,
                            1F,
                            true,
                            File(getVideoCachePath())
                        )
                        Timber.d("$TAG , bgvideo Url : ${video[0]}" + AppUtils.getInstance().getLogSuffix(null))
                        requireView().findViewById<GSYVideoControlView>(R.id.bg_videoPlayer)?.setUp(
                            video[0],
                            true,
                            File(getVideoCachePath()),
                            ""

                        )
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.bg_videoPlayer)
                            ?.startPlayLogic()
                    }
                }
                // The first call video sets hasCallUrl and is prefetched. Outside answering it may
                // trigger auto-accept. When answering, a covered balance shows the self preview
                // for an online uid, and a short balance offers a top-up.
                val urls = callInfo!!.getVideoUrls()
                if (urls.size > 0) {
                    hasCallUrl = true
                    callUrl = urls[0]
                    startDownload(callUrl)
                    if (callType != CALL_TYPE_ANSWER) {
                        Timber.d("$TAG , callUrl : $callUrl" + AppUtils.getInstance().getLogSuffix(null))
                        scheduleAutoAccept(callUrl, true)
                    } else {
                        Timber.d("$TAG , callUrl : $callUrl" + AppUtils.getInstance().getLogSuffix(null))

                        if (GoldCoinConfig.getCoinBalance() >= callNeedBalance) {
                            if (ChatHelper.isOnlineUid(callInfo!!.uid)) {
                                setCallConnected(true)
                            }

                        } else {
                            setRewardShown()
                        }

                    }
                }
            } catch (ex: Throwable) {
            }
        }
        // Dialed calls start the engine here, because onViewCreated skips initCall for them.
        if (callType == CALL_TYPE_CALLING) {
            initCall()
        } else {
            if (hasHandUp && timer == null) {
                startCallTimer()
            }
        }
        // Reports the call start for the dialing side and the connect start for the answering
        // side. Both need the own user to be loaded.
        if (isCaller && callType == CALL_TYPE_CALLING) {
            val userInfo: UserInfo? = WeloUserInfoRepository.userInfoLiveData.value
            if (userInfo != null) {
                val agent = ChatHelper.buildRoomKey(
                    !isCaller, isVideo, callInfo!!.gender,
                    userInfo.gender
                )
                BaseStatisticsAgent.report(EventCodes.eventCallTotal, "page_type", agent)
            }
        }
        if (!isCaller && callType == CALL_TYPE_CALLING) {
            val userInfo: UserInfo? = WeloUserInfoRepository.userInfoLiveData.value
            if (userInfo != null) {
                val agent = ChatHelper.buildRoomKey(
                    true, false, callInfo!!.gender,
                    userInfo.gender, true
                )
                BaseStatisticsAgent.report(EventCodes.eventConnectTotal, "page_type", agent)
            }
        }
        showCallTips()
    }

    /**
     * Must run before setupCallViews, because it registers the balance and gift observers and gets
     * the proxy cache that startDownload uses.
     */
    private fun initViews() {
        observeLiveData(GoldCoinConfig.getGoldCoinLiveData(), coinObserver)
        observeLiveData(callViewModel.giftLiveData, giftObserver)
        callController?.setRunning(false)
        // When there is a navigation bar, guideline2 moves up by the bar height plus 30 dp, and
        // the input row keeps a 5 dp bottom margin.
        if (ScreenUtils.navigationBarHeight > 0) {
            val layoutParams = requireView().findViewById<View>(R.id.guideline2).layoutParams
                    as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin =
                ScreenUtils.navigationBarHeight + ScreenUtils.dpToPx(30f)
            requireView().findViewById<View>(R.id.guideline2).requestLayout()
            val layoutParams2 =
                requireView().findViewById<ConstraintLayout>(R.id.input_layout).layoutParams
                        as ConstraintLayout.LayoutParams
            layoutParams2.bottomMargin = ScreenUtils.dpToPx(5f)
            requireView().findViewById<ConstraintLayout>(R.id.input_layout).requestLayout()

        }
        CommonUtils.hideKeyboard(requireContext())
        videoCache = ProxyCacheManager.getProxy(WeloApplication.INSTANCE)
        //是否自动接通
        isAnswerMaJia = mCallViewModel.shouldAcceptCall()

    }

    /**
     * Creates the looping ring player but does not start it; playback begins in onResume. Any
     * exception is swallowed, and the screen stays silent.
     */
    private fun playRingMusic() {
        try {
            mediaPlayer = MediaPlayer.create(
                requireContext(),
                R.raw.audio_calling_bg_music
            )
            mediaPlayer?.setLooping(true)
        } catch (e: Exception) {

        }

    }





    private var isLocalVideoShown = false
    private var callDuration = 30
    /**
     * Running total of the amounts the other side reported with command 1. checkCoinBalance
     * compares it with the expected charge.
     */
    private var callStatus = 0
    /**
     * Sync value: the first number received from the other side under command 3 while this is 0.
     * checkCoinBalance requires it to be positive and passes it to goldPay in the position the
     * other goldPay calls use for requestType.
     */
    private var callStatus2 = 0
    private var autoHangupTimer: CountDownTimer? = null
    private var countDownTimer: CountDownTimer? = null


    /**
     * Four hours, the CallTimer length; callTimerInterval is one second.
     */
    private val callTimerDuration: Long = startTime

    private val callTimerInterval: Long = tickInterval


    // 免费时长提示
    @SuppressLint("SetTextI18n")
    private fun showFreeTimeTips() {
        // Chooses the free-time tip from two facts: whether this user dialed, and whether this
        // user is an anchor or female. A regular dialing user sees the trial tip only with video
        // enabled. A dialing anchor or female sees the trial host tip when the peer hasCountC0,
        // and the private-call price otherwise. A regular answering user sees the match tip on
        // dialed calls or with an anchor peer, and nothing otherwise; an answering anchor or
        // female sees the host tip with the anchor free time.
        val tvTips = requireView().findViewById<TextView>(R.id.tv_freetime_tips)
        tvTips.visibility = View.VISIBLE
        val isHasPrice = callInfo?.hasCountC0() ?: false
        if (isCaller) { // 主动拨打
            if (WeloUserInfoRepository.userInfoLiveData.value?.isAnchor() != true && WeloUserInfoRepository.userInfoLiveData.value?.isFemale() != true) {
                if (isVideoEnabled) { // 视讯
                    requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_trialcall_tips_usercalling), Constants.TrialCallTotalTime)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_freetime_tips).visibility = View.GONE
                }
                return
            }
            if (isHasPrice) {
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_trialcall_tips_hostwholeprocess), Constants.TrialCallValidTime, Constants.TrialCallEarnMoney)
            } else {
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_privatecall_tips_hostwholeprocess), GoldCoinConfig.getPrivateCallPrice())
            }
        } else { // 被动拨打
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
            requireView().findViewById<TextView>(R.id.tv_freetime_tips).text = String.format(resources.getString(R.string.key_matchcall_tips_hostwholeprocess), Constants.quickDataCallAnchorFreeTime, Constants.MatchCallEarnMoney)
        }
    }

    /**
     * init and start call time timer
     */
    private fun startCallTimer() {
        // Resetting elapsedSeconds also resets the heartbeat mark that startCancelTimer keeps in
        // the same field.
        elapsedSeconds = 0

        val shouldStartCall = ChatHelper.isOnlineUid(requestType)
        // Tells the server the call started, with the peer uid, or 0 when callInfo is missing.
        NetworkRepository.quickVoiceStart(
            callInfo?.uid ?: 0,
            callViewModel.getCallType(isCaller, isVideoEnabled),
            {},
            {}
        )
        // Flags shared with CallTimer by reference. shouldStopCall is the timer's flag and stays
        // false until onFinish sets it.
        val isCountdownFinished = Ref.BooleanRef()
        val shouldStopCall = Ref.BooleanRef()
        val isCallStarted = Ref.BooleanRef()
        // Only one CallTimer exists per view. It is created when none is stored, and onDestroyView
        // cancels and clears it.
        if (autoHangupTimer == null) {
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
        // Shows the dialing screen and dials in one step. It runs from initCall when the balance
        // suffices, and again from balanceObserver.
        playRingMusic()
        showCallTips()

        requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility = View.VISIBLE
        /*两种呼叫方式的UI展示区别*/
        if (isCaller) { // 主动拨打
            // On the dialing side, the self preview follows the peer's video state held in
            // callEnded.
            setCallConnected(callEnded)
            requireView().findViewById<ImageView>(R.id.btn_cancel_call).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_connecting).text = resources.getString(R.string.key_quickdate_text_connecting)
        } else {  // 被动拨打
            requireView().findViewById<Group>(R.id.state_call_first).visibility =View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_connecting).text = resources.getString(R.string.key_quickdate_text_connecting)
            requireView().findViewById<TextView>(R.id.tv_findsuccess).text = resources.getString(R.string.key_quickin_text_findingsuccess)
        }
        // A peer with onlineState 2 gets a busy toast, and the page closes without dialing.
        if (callInfo?.onlineState == 2 && isCaller) {
            ToastUtils.show(resources.getString(R.string.key_videoing_toast_tips))
            finishPage()
        } else {
            // Dials the prefixed peer uid at the price from getCallPrice; callInfo must be set
            // here.
            callController?.startCall(ConversationFragment.addPrefix(requestType.toString()), !isCaller, callViewModel.getCallPrice(!isCaller, callInfo!!))
        }
        /*设置点击事件*/
        //关闭页面
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener { CommonUtils.hideKeyboard(requireContext())
            // Unlike the close button in showConnectingState, this one does not hang up. After the
            // 300 ms debounce it only shows the quit-tips dialog.
            if (CommonUtils.passThreeHundredMsClick()){
                val dialog = QuitVideocallTipsFragment()
                try {
                    val mainActivity: FragmentActivity? = AppNavigator.mainActivity
                    mainActivity?.let {
                        val tag = QuitVideocallTipsFragment::class.java.simpleName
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
            // Cancelling tells the server the match was refused, stops the outgoing call and
            // closes the page.
            NetworkRepository.refuseQuickVoiceMatch(isCaller, requestType, {}, {})
            callModel?.stopCall()
            ToastUtils.show(resources.getString(R.string.key_videocall_toast_ending))
            finishPage()
        }
        //next，再随机一个
        requireView().findViewById<ImageView>(R.id.btn_next_call).setOnClickListener {
            // Works like the skip button in showConnectingState, but it stops the call instead of
            // hanging up and does not set hangupRequested.
            callModel?.stopCall()
            BaseStatisticsAgent.report(EventCodes.eventVideoChange)
            openQuickVoice(firstOpen = true)
        }
    }

    /**
     * Cancels the prefetch request and shuts down the cache proxy. It runs when the prefetch
     * completes and in onDestroyView.
     */
    private fun releaseCallResources() {
        engine?.cancel()
        videoCache?.shutdown()
    }

    //播放回铃音
    private fun playRingTone() {
        // Pauses the ring music, then replaces mediaPlayer with the one-shot ding and starts it.
        mediaPlayer?.pause()
        try {
            mediaPlayer = MediaPlayer.create(requireContext(), R.raw.ding)
            mediaPlayer?.start()
        } catch (ignored: Throwable) {
        }
    }

    private var isHalfMinute = false
    private var isCameraOff = false
    private var isRemoteJoined = false

    /**
     * Despite its name, this is the keyboard listener. initChat creates it, and onDestroyView
     * removes its layout listener.
     */
    private var giftAnimator: SoftKeyboardListener? = null
    private val connectTimeout = 1000L
    private val hangupTimeout = 30000L
    private var channelId: String? = null

    private val maxRetryCount = 3

    /**
     * Reads all call arguments before the view exists. video_info is cast without a null check, so
     * it must be present. When it carries no user, loadPrice fetches the peer, and a dialed call
     * (callType 2) is marked isReconnecting so onViewCreated shows the waiting screen in the
     * meantime.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireArguments().let { bundle ->
            callType = bundle.getInt(callTagOne, stateWaiting)
            callPrice = bundle.getInt(VideoCallCoinPayHintFragment.REQUEST_TYPE, VideoCallCoinPayHintFragment.REQ_CODE_CHAT)
            val videoInfo = bundle.getSerializable(callTagTwo) as VideoInfo
            // The "isChat" argument decides isCaller and defaults to false.
            isCaller = bundle.getBoolean("isChat", false)
            balanceType = bundle.getInt("priceType")
            try {
                isHalfMinute = bundle.getBoolean("isHalfMinute", false)
            } catch (throwable: Throwable) {
            }
            videoInfo?.let { info ->
                requestType = info.userId

                if (info.user == null) {
                    Timber.d("$TAG , 需要请求userinfo " + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
                    isReconnecting = callType == stateCalling
                    loadPrice()
                } else {
                    callInfo = info.user
                    // Falls back to the user's uid only when VideoInfo carried 0.
                    if (this.requestType == 0) {
                        this.requestType = callInfo?.uid ?: 0
                    }
                }

                // Whether video is enabled comes from the current user's profile, not from the
                // arguments.
                isVideoEnabled = WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_video_call, container, false)
        // Registered once per view and unregistered in onDestroyView, so the two stay paired with
        // the view's lifetime.
        EventBus.getDefault().register(this)
        return inflate
    }

    /**
     * Settles the call and tears it down. A connected call reports its length and state 204, ends
     * on the server, pays any shortfall through checkCoinBalance, and asks for the peer's info to
     * refresh; an unanswered dialed call reports no-answer instead. After that, the timers,
     * controller, players, EventBus registration and prefetch are released, and dialogs tied to
     * the call are closed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (isCallFinished) {
            BaseStatisticsAgent.report(EventCodes.eventLiveTime, "pv", formatDuration(callCostLevel))
            callViewModel.reportCallState(204, callType, "$callCostLevel", requestType)
            NetworkRepository.quickVoiceEnd({ }, { })
            checkCoinBalance()
            EventBus.getDefault().post(RefreshUserInfoEvent(requestType))
        } else {
            if (callType == stateCalling) {
                BaseStatisticsAgent.report(EventCodes.eventNoAnswer)
            }
        }
        // callManager is lazy, so this line creates and then releases it if the camera was never
        // set up.
        callManager.release()
        // For an online uid, the server is told the match was refused unless the call was
        // auto-answered.
        if (ChatHelper.isOnlineUid(requestType) && !autoAnswer) {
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

        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        this@IMRTCVideoCallFragment.videoPlayer?.onVideoPause()
        this@IMRTCVideoCallFragment.videoPlayer?.release()
        this@IMRTCVideoCallFragment.bg_videoPlayer?.onVideoPause()
        this@IMRTCVideoCallFragment.bg_videoPlayer?.release()
        EventBus.getDefault().unregister(this)
        animatorSet?.cancel()

        releaseCallResources()
        giftAnimator?.removeLayoutListener()
        callModel?.removeListener(callListener)

        TUIKit.removeIMEventListener(callViewModel.imEventListener)
        if (isLocalVideoShown) {
            EventBus.getDefault().post(refreshConversionEvent())
        }

        EventBus.getDefault().post(CloseGiftDialogEvent("video_call"))
        gift_layout?.clear()
        // Cancelling the scope drops an insufficient-balance dialog that is still waiting on its
        // delay.
        coroutineScope.cancel()
        Analytics.onPageEnd("InVideoCalling")
        // Reports event 3 only when the peer was loaded.
        if (callInfo != null) {
            callViewModel.upVideoCallEvent(
                3,
                requestType,
                balanceType,
                callViewModel.getCallType(isCaller, isVideoEnabled),
                callCostLevel,
                callViewModel.getCallSourceName(callPrice),
                callType == stateCalling

            )
        }

        try {
            val currentFragmentActivity = AppNavigator.mainActivity

            if (currentFragmentActivity != null) {
                // When no such dialog exists, findFragmentByTag returns null, the cast throws, and
                // the exception is logged.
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
            // Only gifts sent from the video-call gift page are shown here. The bean carries the
            // current user's uid, so the gift adapter later pays for the gift and messages the
            // peer about it.
            if (event.pagerType == "video_call") {
                gift_layout.addGift(SendGiftBean(
                    UserPrefs.getInstance().uid,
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
        Timber.d("$TAG ,onPause ------>>>>>>" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        mediaPlayer?.pause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        Timber.d("$TAG recive paysuccess event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // callInfo must be set here. An online uid, or a balance still below goldCoinCost, leaves
        // for the quick-voice page even after a payment.
        if (ChatHelper.isOnlineUid(callInfo!!.uid) || GoldCoinConfig.getCoinBalance() < goldCoinCost) {
            openQuickVoice()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitVideoCallEvent(event: quitVideoCallEvent) {
        Timber.d("$TAG recive quitVideoCallEvent event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // The match is refused on the server before the local hang-up.
        NetworkRepository.refuseQuickVoiceMatch(isCaller, requestType, {}, {})
        hangUpCall()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("$TAG ,onResume ------>>>>>>" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // The ring stays silent on an answered call (3).
        if (callType != stateHangUp) {
            mediaPlayer?.start()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first, so the observers and the cache proxy exist before setupCallViews
        // uses them.
        initViews()
        if (callInfo != null) {
            setupCallViews()
        }
        // While the peer is still loading for a dialed call, only the waiting views appear.
        // initCall follows later, from loadPrice through setupCallViews.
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
            // Dialed calls are started by setupCallViews instead, once the peer is known.
            if (callType != stateCalling) {
                initCall()
            }
        }
        Analytics.onPageStart("InVideoCalling")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun oncloseEvent(event: closeVideoCallEvent) {
        Timber.d("$TAG recive oncloseEvent event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
        // Only the dialing side reacts to this event.
        if (isCaller) {
            hangUpCall()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rechargeCancleEvent(event: InsufficientBalanceCancleEvent) {
        Timber.d("$TAG recive rechargeCancleEvent event" + AppUtils.instance().logSuffix(null), *arrayOfNulls(0))
    }

    private fun formatDuration(seconds: Int): String {
        // Shows three fields from one hour up and two below that: 75 gives "01:15", and 3725 gives
        // "01:02:05".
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

    /**
     * VIP users get the VIP gift page and others the regular gift page; both open as pages, not
     * dialogs.
     */
    fun showGiftRecharge() {
        if ((WeloUserInfoRepository.userInfoLiveData.value).isVipUser()) {
            BillingDialogs.openPageDialog(BillingPageTypes.vipGiftPage(), source = "videoCallGift", isDialog = false)
        } else {
            BillingDialogs.openPageDialog(BillingPageTypes.giftPage(), source = "videoCallGift", isDialog = false)
        }
    }



    private lateinit var chatAdapter: VideoRoomChatMsgAdapter


    private var isPaused = false

    fun notifyGiftEvents() {

        val userinfo = WeloUserInfoRepository.userInfoLiveData.getValue()
        if (userinfo != null) {
            // The diamond animation needs a female or anchor user and isLocalVideoShown. The
            // recommend event needs a female user who is not an anchor.
            if ((userinfo.isFemale() || userinfo.isAnchor()) && isLocalVideoShown) {
                //女用户或者女主播收到礼物得到钻石，弹出动画
                EventBus.getDefault().post(ReciveDiamonsAnim())
            }

            if (userinfo.isFemale() && !userinfo.isAnchor()) {
                EventBus.getDefault().post(FemaleRecommondAnchorEvent())
            }
        }
    }


    /**
     * Handles hang-up of a connected call from this side: toast, ding, gift events, close, and
     * then VideoCallingHangup for other subscribers.
     */
    fun onCallHangup() {
        Timber.d("$TAG 接通中挂断" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))
        ToastUtils.show(resources.getString(R.string.key_videocall_toast_ending))
        playRingTone()
        notifyGiftEvents()
        finishCall()
        EventBus.getDefault().post(VideoCallingHangup())
    }




    /**
     * Called from setupCallUi, so chat is set up only for a connected call.
     */
    fun initChat() {
        giftAnimator = SoftKeyboardListener(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_msg).layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        chatAdapter = VideoRoomChatMsgAdapter()


        requireView().findViewById<RecyclerView>(R.id.recycler_msg).adapter = chatAdapter
        requireView().findViewById<ImageView>(R.id.btn_send).setOnClickListener {

            val str = requireView().findViewById<EditText>(R.id.chat_message_input).text.toString()
            // Empty input is ignored. Otherwise the box is cleared, the text goes to the peer as
            // command 5, and a local line with the own username is added.
            if (str.isEmpty()) return@setOnClickListener
            requireView().findViewById<EditText>(R.id.chat_message_input).setText("")
            callController?.sendMessage(stateFree, str)

            addChatMessage("${WeloUserInfoRepository.userInfoLiveData.value?.username} :${str}", true)
            BaseStatisticsAgent.report(EventCodes.eventVideoText)
        }
        requireView().findViewById<View>(R.id.clike_content).setOnClickListener {
            CommonUtils.hideKeyboard(requireContext())
        }
        Timber.d("$TAG, input_layout : ${requireView().findViewById<ConstraintLayout>(R.id.input_layout).height}" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))

        // Keyboard changes swap the input between its resting layout and its typing layout.
        giftAnimator?.setHeightListener(object : SoftKeyboardListener.HeightListener {
            override fun onKeyboardHidden(height: Int) {
                onKeyboardHidden()
            }

            override fun onKeyboardShown(height: Int) {
                onKeyboardShown()
            }
        })
    }

    fun loadPrice() {
        // requestType must already be set. The success callback stores the peer even when the view
        // is gone.
        NetworkRepository.getUserList(requestType, {
            callInfo = it


            // The network callback can run after the view is destroyed. callInfo is still set,
            // but call views are set up only while the price view exists.
            if (view?.findViewById<TextView>(R.id.tv_price) != null) {
                setupCallViews()

            }


        }, { })
    }

    //拨打电话，首次给奖励
    fun checkFirstRecharge() {

        // Every guard must pass: a dialed call, charge mode Done, not run before, a preferred
        // match gender other than 3, and a male user. isPaused is set right away, so the purchase
        // is tried once per fragment.
        if (callType != CALL_TYPE_CALLING) return
        if (balanceType != GoldCoinConfig.getStatusDone()) return
        if (isPaused) return
        if (WeloUserinfoDB.create().currentQuickDataPreferGender == 3) return
        val userInfo = WeloUserInfoRepository.userInfoLiveData.value
        if (!userInfo.isMale()) return
        isPaused = true
        // Buys the call-one goods for the peer. On success, setRewardShown may start the top-up
        // countdown.
        NetworkRepository.goldPay(
            "", GoldCoinConfig.getCallOneGoods(), requestType,
            success = { setRewardShown() }, error = { }
        )
    }

    /**
     * Restores the resting input layout: 5 dp from the bottom, white hint, 42 dp minimum height,
     * and the input ending left of the gift icon with 20, 10 and 8 dp margins. The send button
     * gets no margins.
     */
    fun onKeyboardHidden() {
        Timber.d("$TAG , 键盘隐藏 ，重新布局" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))



        // When the input view is missing, there is no layout to change.
        if (view?.findViewById<EditText>(R.id.chat_message_input) == null) return

        if (ScreenUtils.density > 0) {
            (requireView().findViewById<ConstraintLayout>(R.id.input_layout).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ScreenUtils.dpToPx(5F)
            requireView().findViewById<ConstraintLayout>(R.id.input_layout).requestLayout()
        }

        requireView().findViewById<EditText>(R.id.chat_message_input).setBackgroundResource(R.drawable.shape_video_send_mes_bg)
        requireView().findViewById<EditText>(R.id.chat_message_input).setHintTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireView().findViewById<EditText>(R.id.chat_message_input).minHeight = ScreenUtils.dpToPx(42F)
        requireView().findViewById<EditText>(R.id.chat_message_input).apply {
            val layoutParamsEdit = layoutParams as ConstraintLayout.LayoutParams
            layoutParamsEdit.rightToLeft = requireView().findViewById<ImageView>(R.id.iv_gift).id
            layoutParamsEdit.bottomMargin = ScreenUtils.dpToPx(20F)
            layoutParamsEdit.leftMargin = ScreenUtils.dpToPx(10F)
            layoutParamsEdit.rightMargin = ScreenUtils.dpToPx(8F)
            layoutParams = layoutParamsEdit
            requireView().findViewById<EditText>(R.id.chat_message_input).requestLayout()

        }

        requireView().findViewById<ImageView>(R.id.btn_send).apply {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(0F)
            layoutParams.rightMargin = ScreenUtils.dpToPx(0F)
            this.layoutParams = layoutParams
            requireView().findViewById<ImageView>(R.id.btn_send).requestLayout()
        }
    }



    /**
     * Sets the typing layout: input flush with the bottom, gray hint, 52 dp minimum height, ending
     * left of hint_view with no margins, and 5 and 10 dp margins on the send button.
     */
    fun onKeyboardShown() {
        Timber.d("$TAG , 键盘弹起 ，重新布局" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))
        if (view?.findViewById<EditText>(R.id.chat_message_input) == null) return
        (requireView().findViewById<ConstraintLayout>(R.id.input_layout).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = 0
        requireView().findViewById<ConstraintLayout>(R.id.input_layout).requestLayout()
        requireView().findViewById<EditText>(R.id.chat_message_input).setBackgroundResource(R.drawable.shape_video_send_mes_bg_write)
        requireView().findViewById<EditText>(R.id.chat_message_input).setHintTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
        requireView().findViewById<EditText>(R.id.chat_message_input).minHeight = ScreenUtils.dpToPx(52F)
        requireView().findViewById<EditText>(R.id.chat_message_input).apply {
            val layoutParamsEdit = layoutParams as ConstraintLayout.LayoutParams
            layoutParamsEdit.rightToLeft = requireView().findViewById<View>(R.id.hint_view).id
            layoutParamsEdit.bottomMargin = 0
            layoutParamsEdit.leftMargin = 0
            layoutParamsEdit.rightMargin = 0
            this.layoutParams = layoutParamsEdit
            requireView().findViewById<EditText>(R.id.chat_message_input).requestLayout()

        }

        requireView().findViewById<ImageView>(R.id.btn_send).apply {

            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(5F)
            layoutParams.rightMargin = ScreenUtils.dpToPx(10F)

            this.layoutParams = layoutParams
            requireView().findViewById<ImageView>(R.id.btn_send).requestLayout()
        }

    }



    /**
     * Picks the rewards tip. A dialing anchor or female sees the trial host text or the
     * private-call host text, depending on the peer's trial support. A dialing regular user sees
     * the trial hint only when the own profile supports trial calls; an answering anchor or female
     * sees the callee host coins, and an answering regular user sees none.
     */
    fun showCallTips() {
        val isHostNewVersions = WeloUserInfoRepository.userInfoLiveData.value?.supportsTrialCall() ?: false
        val isUserNewVersions = callInfo?.let { it.supportsTrialCall() } ?: false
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


    /**
     * Switches to the connected layout and starts everything a live call needs. initCameraPreview
     * comes first, so the controller has the camera manager before any camera opens. This can be
     * reached from the accept button, the answer branch of initCall, an accepted dial, the
     * connecting countdown and auto-accept.
     */
    fun setupCallUi() {
        // 启动摄像头预览
        initCameraPreview()
        // 免费通话说明
        showFreeTimeTips()
        // Stores the current time in milliseconds, truncated to Int.
        Constants.rewardTimesmap = System.currentTimeMillis().toInt()
        // 初始化快捷礼物
        setupGiftLayout()
        TUIKit.addIMEventListener(callViewModel.imEventListener)
        val stateAnchorRewardsTips = findViewById<Group>(R.id.state_anchor_rewards_tips)!!
        stateAnchorRewardsTips.visibility = View.GONE
        // Stops the cancel countdown. The field keeps the stopped timer, so startCancelTimer will
        // not start another.
        countDownTimer?.cancel()
        val videoPlayer = findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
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

        // Must be set before startCallTimer and setCallConnected, which choose their connected
        // branches from it.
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
        // The ding plays only when the peer is known.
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

        // Lays out the self side for the peer's current video state.
        setCallConnected(callEnded)

        // With a call video, the video player takes the peer's area. Without one, a blurred
        // portrait and the remote-camera-off hint are shown.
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


        findViewById<ImageView>(R.id.btn_hangup)?.setOnClickListener {
            // 挂断当前通话
            hangupRequested = true
            hangupCall()
        }
        findViewById<ImageView>(R.id.btn_hangup_all_close)?.setOnClickListener {
            hangupRequested = true
            hangupCall()
        }
        Timber.d(
            TAG + " video visibility : "
                    + findViewById<EmptyControlVideo>(R.id.videoPlayer)?.visibility
                    + ", self camera visibility: " + findViewById<TXCloudVideoView>(R.id.camera_preview_self)?.visibility + ArchUtils.AppUtils.getInstance().logSuffix(null)
        )
        // Goes through the camera permission and then stopAnimation to toggle the local camera.
        findViewById<ImageView>(R.id.btn_camera)?.setOnClickListener {
            requestCameraPermission(true)
        }
        findViewById<View>(R.id.balance_content)?.setOnClickListener { }
        // After the debounce, the gift dialog opens on the main activity unless one with its tag
        // is already showing.
        findViewById<ImageView>(R.id.iv_gift)!!.setOnClickListener {
            getPeerUid()
            if (CommonUtils.passThreeHundredMsClick()) {
                val giftFragment = GiftFragment("video_call")
                try {
                    val activity = AppNavigator.mainActivity ?: return@setOnClickListener
                    val dialogTag = GiftFragment::class.java.simpleName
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

        // Sets SkuCatalog.currentVipSku to coin7Sku, then opens the chat with the peer, passing
        // the same SKU.
        findViewById<View>(R.id.recharge_click_content)?.setOnClickListener {
            SkuCatalog.currentVipSku = SkuCatalog.coin7Sku
            AppNavigator.instance.openChat(getPeerUid(), false, SkuCatalog.coin7Sku, "from_videocall")
        }
        animatorSet?.cancel()
        // May buy the first-call reward; its guards limit this to a single try.
        checkFirstRecharge()
        // 记录打点
        if (!isCaller) {
            BaseStatisticsAgent.report(EventCodes.eventBeginVideo,
                "page_type", ChatHelper.getGenderLabel(callInfo?.getGender()?: 0)
            )
        }

        initChat()

        if (callType == CALL_TYPE_CALLING) {
            WeloUserInfoRepository.userInfoLiveData.value?.let { user ->
                val caller = ChatHelper.buildRoomKey(
                    !isCaller, isVideoEnabled, callInfo?.getGender() ?: user.getGender(),
                    user.getGender(),
                    true
                )
                BaseStatisticsAgent.report(EventCodes.eventClickTotal, "page_type", caller)
            }
        }

        BaseStatisticsAgent.report(EventCodes.eventVideoConnect)

        callViewModel.upVideoCallEvent(
            2, requestType, balanceType, getCallViewModel().getCallType(isCaller, isVideoEnabled),
            callCostLevel, getCallViewModel().getCallSourceName(callPrice), callType == CALL_TYPE_CALLING
        )
        // Sends the charge mode and the fragment creation time to the other side under commands 2
        // and 3.
        callModel?.setStat(errorCodeC, balanceType.toString())
        callModel?.setStat(callStatKey, callType2.toString())
        // Deducts call coins through the view model, passing !isCaller as its flag.
        getCallViewModel().deductCallCoinAndRefresh(!isCaller)
    }




    private var hangupRequested = false



    private var averageSpeed = 0

    private val callType1: Int get() = callType

    /**
     * Ringing screen for callType 1. The accept button pulses between scales 0.8 and 1.2 over 1000
     * ms, and accepting first needs microphone and camera permission.
     */
    fun setupButtons() {
        showCallTips()
        playRingMusic()
        val userInfoLiveData = WeloUserInfoRepository.userInfoLiveData.value
        // For female users, the second tip line is raised to 95 dp from the bottom.
        if (userInfoLiveData?.isFemale() ?: false) {
            val coinParams: ConstraintLayout.LayoutParams = this@IMRTCVideoCallFragment.requireView().findViewById<TextView>(R.id.tv_rewards_tips1).layoutParams as ConstraintLayout.LayoutParams
            coinParams.bottomMargin = ScreenUtils.dpToPx(95f)
            this@IMRTCVideoCallFragment.requireView().findViewById<TextView>(R.id.tv_rewards_tips1).requestLayout()
        }
        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility = View.VISIBLE
        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_wait_calling_b).visibility = View.VISIBLE
        this@IMRTCVideoCallFragment.requireView().findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
        val it: ImageView = this@IMRTCVideoCallFragment.requireView().findViewById<ImageView>(R.id.btn_accept_call)
        val value: AnimatorSet? = AnimationHelper.createScaleAnimator(it, 1000L, 0.8f, 1.2f, 0.8f, true)
        this@IMRTCVideoCallFragment.animatorSet = value
        value?.start()
        // Each tap starts a new permission request and a new observer. On grant, it accepts when
        // the balance covers goldCoinCost or this user is an anchor, and builds the connected
        // layout; otherwise it offers a top-up. A refusal only shows a toast, and the accept
        // report is sent on every tap regardless of the result.
        this@IMRTCVideoCallFragment.requireView().findViewById<ImageView>(R.id.btn_accept_call).setOnClickListener { v: View? ->
            PermissionHelper(this@IMRTCVideoCallFragment).requestPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).observe(this@IMRTCVideoCallFragment.viewLifecycleOwner, Observer { result: PermissionResult? ->
                if (result is PermissionResult.Granted) {
                    if (GoldCoinConfig.getCoinBalance() >= goldCoinCost || WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
                        val controller: CallController? = callController
                        if (controller != null) {
                            controller.acceptCall()
                        }
                        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_calling_common_userinfo).visibility = View.GONE
                        if (hasCallUrl) {
                            ToastUtils.show(callInfo?.username)
                        }
                        this@IMRTCVideoCallFragment.setupCallUi()
                        callViewModel.reportCallState(201, callType)
                    } else {
                        this@IMRTCVideoCallFragment.setRewardShown()
                    }
                } else if (result is PermissionResult.ShouldShowRationale) {
                    ToastUtils.show(this@IMRTCVideoCallFragment.resources.getString(R.string.key_permission_voice))
                } else if (result is PermissionResult.Denied) {
                    ToastUtils.show(this@IMRTCVideoCallFragment.resources.getString(R.string.key_permission_voice))
                }

            })
            BaseStatisticsAgent.report(EventCodes.eventAccept)
        }
        // Declining asks whether to block further calls. The first choice also records the
        // do-not-disturb start time; both choices reject and close. The refuse request goes out as
        // soon as the dialog opens.
        this@IMRTCVideoCallFragment.requireView().findViewById<ImageView>(R.id.btn_cancel_b_call).setOnClickListener { v: View? ->
            this@IMRTCVideoCallFragment.navigator.showEnsureDialog(this@IMRTCVideoCallFragment.resources.getString(R.string.key_quickin_common_messageblock), this@IMRTCVideoCallFragment.resources.getString(R.string.key_registered_common_Mynamebackyes), this@IMRTCVideoCallFragment.resources.getString(R.string.key_registered_common_Mynamebackno), {
                WeloUserinfoDB.create().startDisturbModeTime = System.currentTimeMillis()
                val controller: CallController? = callController
                if (controller != null) {
                    controller.rejectCall()
                }
                BaseStatisticsAgent.report(EventCodes.eventCloseQuickVoice)
                this@IMRTCVideoCallFragment.closePage()
            }, {
                val it: CallController? = callController
                if (it != null) {
                    it.rejectCall()
                }
                this@IMRTCVideoCallFragment.closePage()
            })
            this@IMRTCVideoCallFragment.hangupRequested = true
            NetworkRepository.refuseQuickVoiceMatch(isCaller, requestType, { }, { })
        }
    }


    /**
     * Guarded by the null check, so it starts once until onDestroyView clears the field. Each tick
     * shows "(Ns)", may hand over to the quick-voice page, may send a heartbeat, and cycles the
     * dots.
     */
    fun startCancelTimer() {
        if (this.countDownTimer == null) {
            this.countDownTimer = object : CountDownTimer(Constants.videoCallTimeout, this.tickInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    val tvTimer: TextView? = this@IMRTCVideoCallFragment.view?.findViewById(R.id.tv_cancel_timer)
                    if (tvTimer != null) {
                        tvTimer.setText("(" + millisUntilFinished / 1000 + "s)")
                    }
                    // An answering call that was not auto-answered and has an online uid leaves
                    // once the gap between the mark in elapsedSeconds and the remaining seconds
                    // reaches Constants.videoCallRobotTimeout, in seconds.
                    if (!autoAnswer && !isCaller && ChatHelper.isOnlineUid(requestType) && elapsedSeconds - millisUntilFinished / 1000 >= Constants.videoCallRobotTimeout / 1000) {
                        this@IMRTCVideoCallFragment.openQuickVoice()
                    }
                    // Heartbeat at most once every 10 seconds
                    if (elapsedSeconds == 0 || elapsedSeconds - millisUntilFinished / 1000 > 10) {
                        // elapsedSeconds holds the remaining seconds at the last heartbeat.
                        // Example with 60 s: the tick at 59 sends and stores 59; the next
                        // heartbeat goes at 48, since 59 − 48 = 11.
                        this@IMRTCVideoCallFragment.elapsedSeconds = (millisUntilFinished / 1000).toInt()
                        NetworkRepository.quickVoiceHeartbeat({ }, { })
                    }
                    // Cycle the connecting dots each second
                    var dotPhase: Int = (millisUntilFinished / 1000).toInt() % 3
                    // Same dot pattern as the connecting countdown: 0 shows "..", 1 shows "." and
                    // 2 shows "...".
                    val connectingAnim: TextView = this@IMRTCVideoCallFragment.requireView().findViewById(R.id.tv_connecting_anim)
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
                    // Visibility 0 is View.VISIBLE. If the first-call group is still visible or
                    // the call never connected, the page hands over to quick voice.
                    if (stateCallFirst.visibility == 0 || !isCallFinished) {
                        this@IMRTCVideoCallFragment.openQuickVoice()
                    }
                }
            }
            this.countDownTimer?.start()
        }
    }

    /**
     * Top-up countdown. It shows the recharge tips and animations and counts 15 s in
     * countDownTimer, which also means startCancelTimer will not start its own countdown
     * afterwards.
     */
    fun startRechargeTimer() {
        this@IMRTCVideoCallFragment.requireView().findViewById<Group>(R.id.state_recharge_tips).visibility = View.VISIBLE
        this@IMRTCVideoCallFragment.requireView().findViewById<LottieAnimationView>(R.id.recharge_anim).playAnimation()

        this@IMRTCVideoCallFragment.requireView().findViewById<LottieAnimationView>(R.id.recharge_anim_bg).playAnimation()

        this@IMRTCVideoCallFragment.countDownTimer = object : CountDownTimer(this@IMRTCVideoCallFragment.callStartTime, this@IMRTCVideoCallFragment.tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                val rechargeTime: TextView? = this@IMRTCVideoCallFragment.view?.findViewById(R.id.tv_recharge_time)
                if (rechargeTime != null) {
                    val msg: String = this@IMRTCVideoCallFragment.resources.getString(R.string.key_matchcall_timeleft_toast)
                    val format = String.format(msg, millisUntilFinished / 1000)
                    rechargeTime.setText(format)
                }
            }

            // After 15 s, if the balance is still below the per-minute price, the call is left.
            // Male users pass true, so the quick-voice page gets needPauseMatch.
            override fun onFinish() {
                if (GoldCoinConfig.getCoinBalance() < GoldCoinConfig.getCallType()) {
                    this@IMRTCVideoCallFragment.openQuickVoice(
                        WeloUserInfoRepository.userInfoLiveData.value.isMale()
                    )
                }
            }
        }.start()
    }

    /**
     * Runs at each started minute, with the remaining seconds from CallTimer. It credits the peer
     * when callSeconds is positive, the peer is an anchor, and at least 60 s have passed since the
     * last charge; then it buys one minute for this user.
     */
    fun chargePerMinute(seconds: Int) {
        Timber.d(TAG + " , 按分钟扣费 扣费开始 ------->>>>>>>" + ArchUtils.AppUtils.getInstance().getDebugInfo(null))
        // countdownSeconds holds the remaining seconds at the previous charge and starts at 0. At
        // the first charge, with 14,400 s left, 0 − 14,400 is negative, so there is no credit. At
        // the next, with 14,340 s left, 14,400 − 14,340 = 60, so the peer is credited.
        if (this.callSeconds > 0 && this.callInfo!!.isAnchor() && this.countdownSeconds - seconds >= 60) {
            Timber.d(TAG + " , 按分钟扣费    给对方加钱    开始 ------->>>>>>>" + ArchUtils.AppUtils.getInstance().getDebugInfo(null))
            NetworkRepository.setValidDiamonds(this.callSeconds, { i ->
                reportFaceCount(i)
            }, { })
        }
        this.countdownSeconds = seconds
        // A muted call buys the half-price goods.
        val goods = if (this.isMuted) GoldCoinConfig.getPrivateCallHalfGoods() else GoldCoinConfig.getPrivateCallGoods()

        // On success, a balance check for the next minute is scheduled 42,000 ms later. A lacking
        // balance opens the pay hint and closes the page, and diamond counts are sent to the peer
        // as command 1.
        NetworkRepository.goldPay(
            "",
            goods,
            this.requestType,
            success = { showInsufficienBalance(GoldCoinConfig.getCallType(), 42000L) },
            error = { },
            lackAmount = { this.showCoinPayHint(true) },
            diamonsAddCounts = { reportFaceCount(it) }
        )
    }



    private val mStartTime = 0L




    private var isCallEnd = false

    private var currentGiftCallCount = 0

    private var isCameraOpen2 = true
    private var callFlag = false
    private var payHintCoin = 0
    private var callMoney = 0




    fun reportFaceCount(i: Int) {
        // Sends the number as command 1; the other side adds it to its callStatus total.
        callController?.sendMessage(errorCodeB, "$i")
    }

    /**
     * Gives the controller the camera manager, puts a new TextureView into the self preview for
     * the camera, and mirrors face detection onto the state_noface group.
     */
    fun initCameraPreview() {
        val view = this.callController
        if (view != null) {
            view.setCameraManager(callManager)
        }
        val previewCamera = TextureView(requireContext())
        requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).addVideoView(previewCamera)
        callManager.setPreviewView(previewCamera)
        callManager.setFaceDetectListener(object : CallCameraManager.FaceDetectListener {
            override fun onFaceCount(faceCount: Int) {
                requireActivity().runOnUiThread {
                    // The group changes only on a real switch. It is hidden when a face appears
                    // while it is showing, and shown when faces disappear while it is hidden.
                    if (faceCount > 0) {
                        val faceStatusGroup = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                        if (faceStatusGroup != null && faceStatusGroup.visibility == View.VISIBLE) {
                            val faceStatusGroup2 = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                            faceStatusGroup2?.visibility = View.GONE
                            Timber.d("$TAG , face count = $faceCount, 需要隐藏马赛克 visible : ${this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)?.visibility}${ArchUtils.getInstance().getLogTrace(null)}")
                        }
                    } else {
                        val faceStatusGroup = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                        if (faceStatusGroup != null && faceStatusGroup.visibility == View.GONE) {
                            val faceStatusGroup2 = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                            faceStatusGroup2?.visibility = View.VISIBLE
                            Timber.d("$TAG , face count = $faceCount ，需要显示马赛克---->>>>>>>>>>>>>>>>>>>>>>>22${ArchUtils.getInstance().getLogTrace(null)}")
                        }
                    }
                }
            }

        })
    }

    /**
     * Downloads [url] through the local video cache proxy.
     */
    private fun startDownload(url: String) {
        // Without a videoCache the original url is fetched.
        val videoUrl = videoCache?.getProxyUrl(url) ?: url
        // Prefetches the call video through the proxy, so later playback can come from the cache.
        // The outcome is only logged.
        Timber.d("$TAG , startDownload url : $videoUrl${ArchUtils.getInstance().getLogTrace(null)}")
        val builder = Request.Builder()
        builder.url(videoUrl)
        // Kept in engine so that onDestroyView can cancel an unfinished request.
        engine = OkHttpClient().newCall(builder.build())
        engine?.enqueue(object : DownloadResultCallback() {
            override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                Timber.d("$TAG ,startDownload onError  $e--------------------->>>>>>>>${ArchUtils.getInstance().getLogTrace(null)}")
            }

            override fun onResponse(response: Boolean?, id: Int) {
                Timber.d("$TAG ,startDownload onResponse --------------------------->>>>>>>>${ArchUtils.getInstance().getLogTrace(null)}")
                // A finished prefetch also shuts down the cache proxy.
                releaseCallResources()
            }
        })
    }

    /**
     * Despite the parameter name, this lays out the self side for the peer's video state; callers
     * pass callEnded, the engine's availability flag, or true. The four cases come from this flag
     * combined with isCallFinished.
     */
    private fun setCallConnected(isSelfVideo: Boolean) {
        // Peer video on: before connection, the self preview stays invisible behind placeholders;
        // after connection, it shows. In both cases the normal controls return and the own
        // portrait is blurred into the placeholder.
        if (isSelfVideo) {
            if (isCallFinished) {
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.VISIBLE
            }

            requireView().findViewById<Group>(R.id.state_calling_all_close_camera).visibility = View.GONE
            requireView().findViewById<Group>(R.id.state_calling_common).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility = View.GONE
            requireView().findViewById<View>(R.id.shape_bg).visibility = View.GONE
            ImageLoader.loadBlur(requireContext(), WeloUserInfoRepository.userInfoLiveData.value.getFirstPortraitUrl(), requireView().findViewById<ImageView>(R.id.iv_default_bg_self), R.color.gray_E3E3E3, 18, 4)
            showFreeTimeTips()
        } else {
            // Peer video off, after connection: the own preview stays, and the remote-camera-off
            // hint is added.
            if (isCallFinished) {
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.state_calling_all_close_camera).visibility = View.GONE
                requireView().findViewById<Group>(R.id.state_calling_common).visibility = View.VISIBLE
                showFreeTimeTips()
            } else {
                // Peer video off, before connection: everything on the self side, including the
                // tips, is hidden under the all-closed layout.
                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility = View.GONE
                requireView().findViewById<Group>(R.id.state_calling_all_close_camera).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.state_calling_common).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).visibility = View.GONE

            }
            // Both peer-off cases show the dark overlay.
            requireView().findViewById<View>(R.id.shape_bg).visibility = View.VISIBLE
        }
    }

    /**
     * With isInit set, the camera is toggled through stopAnimation. Without it, the camera is only
     * switched on, and local video is enabled when the call is connected. A denied permission is
     * reported, and any exception is swallowed.
     */
    fun requestCameraPermission(isInit: Boolean) {
        try {
            PermissionHelper(this).requestPermissions("android.permission.CAMERA")
                    .observe(viewLifecycleOwner, Observer<PermissionResult> { result ->
                        when (result) {
                            is PermissionResult.Granted -> {
                                if (isInit) {
                                    stopAnimation()
                                } else {
                                    requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                                    requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.btn_camera).setImageResource(R.drawable.icon_camera_open)
                                    Timber.d("$TAG,允许权限 ------------>>>>>>>>>>>>>>>> 改变自己摄像头状态${ArchUtils.getInstance().getLogTrace(null)}")
                                    if (isCallFinished) {
                                        callController?.setLocalVideo(true, requireView().findViewById(R.id.camera_preview_self))
                                    }
                                    setCallConnected(true)
                                }
                            }
                            is PermissionResult.Denied -> BaseStatisticsAgent.report(EventCodes.eventCameraPermissionDenied)
                            is PermissionResult.ShouldShowRationale -> {
                            }
                        }
                    })
        } catch (e: Exception) {
        }
    }

    /**
     * After the debounce, opens the pay hint on the top activity with payHintCoin and selectGender
     * false. With forceChangeGender, the page also closes; the report is sent either way.
     */
    fun showCoinPayHint(forceChangeGender: Boolean = false) {

        val args = Bundle()
        args.putInt(VideoCallCoinPayHintFragment.getPagerTypeKey(), payHintCoin)
        args.putBoolean("selectGender", false)
        hideLoading()

        if (CommonUtils.passThreeHundredMsClick()) {
            val dialog: DialogFragment = VideoCallCoinPayHintFragment.newInstance(args)
            try {
                val topFragmentActivity = ActivityStack.getTopActivity() as? FragmentActivity
                if (topFragmentActivity != null) {
                    val TAG = VideoCallCoinPayHintFragment::class.java.simpleName
                    if (topFragmentActivity.supportFragmentManager.findFragmentByTag(
                                    TAG)
                            == null) {
                        dialog.show(topFragmentActivity.supportFragmentManager, TAG)
                    } else {
                        Timber.d("dialog exist : $TAG${ArchUtils.getInstance().getLogTrace(null)}")
                    }
                }
            } catch (e: Exception) {
            }
        }

        if (forceChangeGender) {
            finishPage()
        }
        BaseStatisticsAgent.report(EventCodes.eventRechangeCommon)

    }

    fun checkCoinBalance() {
        // Settles at teardown, only for a charged user with a positive sync value. The expected
        // charge comes from calculateCallCharge, and when the peer reported less in callStatus,
        // the gap is paid; for example, expected 120 and reported 90 pays 30.
        if (WeloUserInfoRepository.userInfoLiveData.value.isCallCharged() && callStatus2 > 0) {
            var payCallC0 = 0
            if (currentGiftCallCount > -1) {
                payCallC0 = callViewModel.calculateCallCharge(currentGiftCallCount, callMoney)
            } else {
                GoldCoinConfig.getStatusExpired()
                val payCoinType: Int = if (callInfo?.let { it.isXinUser() } ?: false) {
                    GoldCoinConfig.getStatusPending()
                } else {
                    if (isCaller) {
                        GoldCoinConfig.getStatusNone()
                    } else {
                        GoldCoinConfig.getStatusNormal()
                    }
                }
                payCallC0 = callViewModel.calculateCallCharge(payCoinType, callMoney)
            }
            Timber.d("$TAG , 实际收到的总数 = $callStatus  , 理论上应得的 = $payCallC0${ArchUtils.getInstance().getLogTrace(null)}")
            if (callStatus < payCallC0) {
                // A callMoney under 35 changes the pay-type name.
                val payTypeName = ChatHelper.getPayTypeName(currentGiftCallCount, callMoney < 35)
                NetworkRepository.goldPay("", payTypeName,
                        callStatus2, success = {},
                        error = {},
                        app_id = payCallC0 - callStatus)

            }
        }
    }

    fun getCallSeconds(): Int {
        return this.callSeconds
    }



    private val rtcManager by lazy { RtcManager() }










    private var adapter: VideoRoomChatMsgAdapter? = null


    private var autoHangUpTimer: CountDownTimer? = null
    private var callTimer: CountDownTimer? = null
    private var freeTimeTimer: CountDownTimer? = null


    private var autoAccept = false

    // 条件满足时延时自动接听
    private fun scheduleAutoAccept(errorCode: String, flag: Boolean) {
        // All conditions must hold: a dialed call, a ready call video, a special match, a covering
        // balance, and either autoAccept or the dialing side. Then, after a delay that depends on
        // the side, the call video plays and the connected layout is built.
        if (callType == CALL_TYPE_CALLING && isCallUrlReady(callUrl) && isSpecialMatch(requestType) && GoldCoinConfig.getCoinBalance() >= goldCoinCost && (autoAccept || isCaller)) {
            try {
                // The delay is posted on tv_video_time; if that view is missing, nothing is
                // scheduled.
                view?.findViewById<TextView>(R.id.tv_video_time)?.postDelayed({
                    // Checks that the view still exists when the delay ends.
                    if (view?.findViewById<ImageView>(R.id.iv_photo_bg) != null) {
                        Timber.d("$TAG, 页面没销毁 ----》》》" + ArchUtils.getInstance().getLogTrace(null))
                        playVideo(
                            errorCode
                        )
                        setupCallUi()
                    }
                },
                    if (isCaller) Constants.videoCallRobotAutoAcceptTime
                    else Constants.quickDataRobotAutoAcceptTime
                )
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Builds a message row, with flag true for own lines, appends it and scrolls to the last row.
     * When adapter is null, nothing happens.
     */
    fun addChatMessage(message: String, flag: Boolean) {
        val chatMessage = CallState()
        chatMessage.flag = flag
        chatMessage.message = message

        adapter?.let {
            it.addMessage(chatMessage)
            view?.findViewById<RecyclerView>(R.id.recycler_msg)?.scrollToPosition(it.itemCount - 1)
        }
    }



    /**
     * Stores callSeconds, which chargePerMinute requires to be positive before crediting the peer.
     */
    fun setPlayPosition(playPosition: Int) {
        callSeconds = playPosition
    }

    private fun playVideo(url: String) {
        // Releases the player first, so setUp starts clean.
        releasePlayer()
        GSYVideoManager.instance().prepare(url, LinkedHashMap<String, String>(), false, 1.0f, true, File(getVideoCachePath()))
        Timber.d("$TAG , callUrl : $url" + ArchUtils.getInstance().getLogTrace(null))
        val player = view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)
        player?.setUp(url, true, File(getVideoCachePath()), "")
        player?.loadCover(url, R.color.Black_333333, true)
        player?.startPlayLogic()
        player?.setPlayPosition(1)
        // Records the url as played through onCallUrlPlayed.
        onCallUrlPlayed(url)
    }

    /**
     * Shows the tip, hides the second line when subTips is empty, and reveals the tips group.
     * Without the tip view, it does nothing.
     */
    private fun showRewardsTips(tips: String, subTips: String) {
        val root = view ?: return
        if (root.findViewById<TextView>(R.id.tv_rewards_tips) != null) {
            root.findViewById<TextView>(R.id.tv_rewards_tips).text = tips
            root.findViewById<TextView>(R.id.tv_rewards_tips1).text = subTips
            root.findViewById<TextView>(R.id.tv_rewards_tips1).visibility =
                if (TextUtils.isEmpty(subTips)) View.GONE else View.VISIBLE
            root.findViewById<Group>(R.id.state_anchor_rewards_tips).visibility = View.VISIBLE
        }
    }



    /**
     * The quick-voice page is pushed only for the answering side, on a call type other than 1, and
     * only when it is not already in the main stack. closePage runs in every case. first becomes
     * needPauseMatch and firstOpen becomes clickNextLoop.
     */
    private fun openQuickVoice(
        first: Boolean = false,
        firstOpen: Boolean = false,
    ) {
        if (!isCaller && callType != CALL_TYPE_CALL) {
            val bundle = Bundle()
            bundle.putBoolean("first", false)
            bundle.putBoolean("needPauseMatch", first)
            bundle.putBoolean("clickNextLoop", firstOpen)
            val appNavigator = navigator
            var theFragment: NavigationFragment

            try {
                if (!appNavigator.containsFragment(
                                QuickVoiceFragment::class.java.simpleName, appNavigator.mainNavigationController
                        )
                ) {
                    theFragment = QuickVoiceFragment()
                    theFragment.arguments = bundle
                    theFragment.setResumeCallback(appNavigator.mainKeyEventDispatcher)
                    theFragment.setPanelCloseListener(appNavigator.mainNavigationController)
                    appNavigator.mainNavigationController.pushFragment(theFragment, false, false)
                }
            } catch (e: Exception) {

            }
        }
        closePage()
    }


    // 余额不足   对方是管理员不提示
    fun showInsufficienBalance(price: Int, delay: Long = 0L) {
        // Shows the balance warning only when the balance is under price, the charge mode is None,
        // Done or Normal, the user is not an admin, and more than SpecialMatchCallDiff minutes
        // have passed since the last one.
        if (GoldCoinConfig.getCoinBalance() < price) {
            if (balanceType == GoldCoinConfig.getStatusNone() || balanceType == GoldCoinConfig.getStatusDone() || balanceType == GoldCoinConfig.getStatusNormal()) {

                if (WeloUserInfoRepository.userInfoLiveData.value.isAdminUser()) {
                    return
                }

                // Minutes since the last warning; a warning 12 minutes ago against a setting of 10
                // passes.
                val diff = (System.currentTimeMillis() - WeloUserinfoDB.create().showCallingRechargeDialogTime) / 1000 / 60
                Timber.d("$TAG , 间隔显示时间差 diff = $diff  , 配置时间差 ：${Constants.SpecialMatchCallDiff}" + ArchUtils.getInstance().getLogTrace(null))

                if ((isSpecialMatch(requestType) && callDuration > 60 || !isSpecialMatch(requestType)) && diff > Constants.SpecialMatchCallDiff) {
                    // The time is stored before the delay, so a second call within the window does
                    // not queue another warning.
                    WeloUserinfoDB.create()
                            .showCallingRechargeDialogTime = System.currentTimeMillis()

                    // Waits off the main thread, then lanuchPost runs the UI part. The gift
                    // recharge page opens even in the background; the dialog opens only in the
                    // foreground.
                    coroutineScope.launch(Dispatchers.IO) {
                        delay(delay)
                        lanuchPost {
                            showGiftRecharge()
                            navigator
                            if (isAppForeground()) {
                                val dialog = InsufficientBalanceDialog()
                                try {
                                    val activity = AppNavigator.mainActivity

                                    if (activity != null) {
                                        val tag = InsufficientBalanceDialog::class.java.simpleName
                                        val isExist = activity.supportFragmentManager.findFragmentByTag(tag) != null

                                        if (!isExist) {
                                            dialog.show(activity.supportFragmentManager, tag)
                                        } else {
                                            Timber.d("dialog exist : $tag" + ArchUtils.getInstance().getLogTrace(null))
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                            BaseStatisticsAgent.report(EventCodes.eventVideoBalance)
                        }
                    }

                }
            }
        }

    }

    /**
     * Pays for a finished combo sent by this user, capped at what the balance covers: with a
     * balance of 25, a price of 10 and 5 sent, it pays for 2.
     */
    fun onComboEnd(bean: SendGiftBean?) {
        if (bean != null) {
            Timber.d("send gift onComboEnd: giftID= ${bean.theGiftId} , giftCount = ${bean.theGiftCount}" + ArchUtils.getInstance().getLogTrace(null))
            if (bean.theUserId == UserPrefs.getInstance().uid) {
                val giftCount = if (GoldCoinConfig.getCoinBalance() < bean.theGiftCount * bean.giftPrice)
                    GoldCoinConfig.getCoinBalance() / bean.giftPrice else bean.theGiftCount
                NetworkRepository.goldPay(
                    bean.theGiftId.toString(),
                    GoldCoinConfig.getGiftGoods(),
                    requestType,
                    giftCount,
                    success = { },
                    error = {}
                )
            }
        }
    }
    /**
     * Created on first use; setupCallUi and onDestroyView share it.
     */
    private val callManager by lazy { CallCameraManager() }

    /**
     * Returns null once the view is gone, unlike requireView.
     */
    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    /**
     * The numeric uid with the prefix added, as used for messages and navigation.
     */
    private fun getPeerUid() = ConversationFragment.addPrefix(requestType.toString())

    /** Ends the call from this side: a connected call gets the hang-up flow, any other closes. */
    private fun hangUpCall() {
        // The controller is told to hang up first in both cases.
        callController?.hangup()
        if (isCallFinished) onCallHangup() else closePage()
    }

    private fun hangupCall() = hangUpCall()

    /** The other side or the connection ended the call. */
    private fun exitCall() {
        callController?.hangup()
        finishCall()
    }

    /**
     * finishCall and finishPage are plain aliases, so the once-only guard in closePage covers
     * every exit path.
     */
    private fun finishCall() = closePage()

    private fun finishPage() = closePage()

    /** Pops this page once, however many paths ask for it. */
    private fun closePage() {
        // isCallEnd makes this a one-shot: if a timer and a listener both close the page, it
        // navigates back only once. A detached fragment is skipped.
        if (isCallEnd || !isAdded) return
        isCallEnd = true
        navigateBack()
    }

    /** Shows the top-up offer when the balance does not cover the call. */
    private fun setRewardShown() {
        // Starts the 15 s top-up countdown only when the balance is below goldCoinCost.
        if (GoldCoinConfig.getCoinBalance() < goldCoinCost) startRechargeTimer()
    }

    private fun releasePlayer() {
        view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.release()
    }

    /** Call time in seconds, shown while the call runs. */
    fun setProgress(seconds: Int) {
        // Example: 3725 seconds shows "01:02:05" and is kept for reporting.
        callCostLevel = seconds
        view?.findViewById<TextView>(R.id.tv_video_time)?.text = formatDuration(seconds)
    }

    fun setElementProgress(seconds: Int) = setProgress(seconds)

    /**
     * Ticks once a second through a connected call: shows the time and charges each started
     * minute. flag is set once the call must stop; then the ticks change nothing.
     */
    inner class CallTimer(
        val shouldStartCall: Boolean,
        val flag: Ref.BooleanRef,
        private val started: Ref.BooleanRef,
        private val finished: Ref.BooleanRef,
        private val duration: Long,
        interval: Long
    ) : CountDownTimer(duration, interval) {
        val fragment: IMRTCVideoCallFragment get() = this@IMRTCVideoCallFragment

        override fun onTick(millisUntilFinished: Long) {
            // Once flag is set, ticks change nothing.
            if (flag.element) return
            started.element = true
            // Elapsed seconds derived from the countdown: 14,400,000 − 14,339,000 ms gives 61.
            // CountDownTimer ticks right after start, so the first tick is second 0 and charges
            // the first minute.
            val seconds = ((duration - millisUntilFinished) / 1000).toInt()
            CallStatusHandler(this).invoke(seconds)
            // Charges at seconds 0, 60, 120 and so on, passing the remaining seconds.
            if (seconds % 60 == 0) chargePerMinute((millisUntilFinished / 1000).toInt())
        }

        // After four hours, the flags stop further ticks and the call is hung up.
        override fun onFinish() {
            finished.element = true
            flag.element = true
            hangUpCall()
        }
    }
}
