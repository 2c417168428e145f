package com.zentafen.date.welo.presentation.chat.rtc

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.app.isAppForeground
import cc.zenlabex.common.stat.reportEvent
import cc.zenlabex.common.storage.getVideoCachePath
import cc.zenlabex.common.util.user.isAdminUser
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinManager
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.adapter.VideoRoomChatMsgAdapter
import com.zentafen.date.welo.presentation.chat.rtc.manager.RtcManager
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.chat.rtc.model.VideoChatMessage
import com.zentafen.date.welo.presentation.dialog.InsufficientBalanceDialog
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.helper.isCallUrlReady
import com.zentafen.date.welo.presentation.helper.isSpecialMatch
import com.zentafen.date.welo.presentation.helper.onCallUrlPlayed
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import com.zentafen.date.welo.stat.event.StatEvents
import com.shuyu.gsyvideoplayer.c_2
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.log.LogTrace
import com.rentavik.architecture.util.account.AccountManager
import com.rentavik.architecture.util.thread.runOnMainThread
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import java.util.LinkedHashMap

class IMRTCVideoCallFragment : InjectionFragment() {
    companion object {
        /**
         * Readable from anywhere but only assignable inside this class.
         */
        var CALL_TYPE_CALLING = 0
            private set
        var CALL_TYPE_CALL = 1
            private set
        private val TAG: String = IMRTCVideoCallFragment::class.java.simpleName
    }

    private val mViewModel: IMRTCVideoCallViewModel by viewModel()

    private val sharedViewModel: ChatMessageViewModel by sharedViewModel()

    private val rtcManager by lazy { RtcManager() }

    private var mediaPlayer: MediaPlayer? = null

    private var callInfo: UserInfo? = null

    private var callType = 0

    private var callModel: CallController? = null

    private var isVideoEnabled: Boolean = true
    private var isMuted: Boolean = false

    private var animatorSet: AnimatorSet? = null

    private var callEnded: Boolean = true

    private var requestType: Int = 0

    private var callDuration = 0

    private var adapter: VideoRoomChatMsgAdapter? = null

    private var callSeconds: Int = 0

    private var autoHangUpTimer: CountDownTimer? = null
    private var callTimer: CountDownTimer? = null
    private var freeTimeTimer: CountDownTimer? = null
    private var goldCoinCost = 0

    private var balanceType = GoldCoinManager.getQuickCallType()

    private var callConnected: Boolean = false
    private var hasCallUrl = false
    private var isPaused = false
    private var autoAccept = false

    // 条件满足时延时自动接听
    private fun scheduleAutoAccept(errorCode: String, flag: Boolean) {
        // Auto-accept is scheduled only for a calling-type special match with a ready URL, when
        // the balance covers goldCoinCost and the call is auto-accept or outgoing.
        if (callType == CALL_TYPE_CALLING && isCallUrlReady(callUrl) && isSpecialMatch(requestType) && GoldCoinManager.getCoins() >= goldCoinCost && (autoAccept || isCaller)) {
            try {
                // If the view or this TextView is gone, nothing is scheduled. Callers and callees
                // use different delays.
                view?.findViewById<TextView>(R.id.tv_video_time)?.postDelayed({
                    // The callback runs later, so it checks that the view still exists before
                    // changing call state.
                    if (view?.findViewById<ImageView>(R.id.iv_photo_bg) != null) {
                        Timber.a("$TAG, 页面没销毁 ----》》》" + LogTrace.getInstance().getTrace(null))
                        setCallStatus(
                            errorCode
                        )
                        requestRetry()
                    }
                },
                    if (isCaller) Constants.videoCallRobotAutoAcceptTime
                    else Constants.quickDataRobotAutoAcceptTime
                )
            } catch (t: Throwable) {
            }
        }
    }

    fun addChatMessage(message: String, flag: Boolean) {
        val chatMessage = VideoChatMessage()
        chatMessage.flag = flag
        chatMessage.message = message

        adapter?.let {
            it.addMessage(chatMessage)
            // Scrolls to the message just added. itemCount is at least 1 after the add, so the
            // position is never negative.
            view?.findViewById<RecyclerView>(R.id.recycler_msg)?.scrollToPosition(it.itemCount - 1)
        }
    }


    private var callUrl: String? = null

    fun setPlayPosition(playPosition: Int) {
        callSeconds = playPosition
    }

    private fun playVideo(url: String) {
        // The previous player is released before the new URL is prepared, so only one stream
        // plays.
        releasePlayer()
        c_2.f().prepare(url, LinkedHashMap<String, String>(), false, 1.0f, true, File(getVideoCachePath()))
        Timber.a("$TAG , callUrl : $url" + LogTrace.getInstance().getTrace(null))
        val player = view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)
        player?.setUp(url, true, File(getVideoCachePath()), "")
        player?.loadCover(url, R.color.Black_333333, true)
        player?.startPlayLogic()
        player?.setPlayPosition(1)
        onCallUrlPlayed(url)
    }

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
     * UI work launched here starts on the main thread.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)


    private fun openQuickVoice(
        first: Boolean = false,
        firstOpen: Boolean = false,
    ) {
        // QuickVoiceFragment is pushed only for a callee outside CALL_TYPE_CALL. close() runs in
        // every case.
        if (!isCaller && callType != CALL_TYPE_CALL) {
            val bundle = Bundle()
            bundle.putBoolean("first", false)
            bundle.putBoolean("needPauseMatch", first)
            bundle.putBoolean("clickNextLoop", firstOpen)
            val appNavigator = getNavigator()
            var theFragment: NavigationFragment

            try {
                // Skips the push when the stack already holds a QuickVoiceFragment, so at most one
                // is added here.
                if (!appNavigator.contains(
                                QuickVoiceFragment::class.java.simpleName, appNavigator.getStack()
                        )
                ) {
                    theFragment = QuickVoiceFragment()
                    theFragment.arguments = bundle
                    theFragment.setContainerId(appNavigator.getContainerId())
                    theFragment.setStack(appNavigator.getStack())
                    appNavigator.getStack().push(theFragment, false, false)
                }
            } catch (e: Exception) {

            }
        }
        close()
    }

    private var isCaller = false

    // 余额不足   对方是管理员不提示
    fun showInsufficienBalance(price: Int, delay: Long = 0L) {
        if (GoldCoinManager.getCoins() < price) {
            // Other balance types never prompt here.
            if (balanceType == GoldCoinManager.getVideoCallType() || balanceType == GoldCoinManager.getMatchCallType() || balanceType == GoldCoinManager.getQuickCallType()) {

                // Returns before the timestamp is written, so this case leaves the interval
                // untouched.
                if (isAdminUser(WeloUserInfoRepository.userId.value)) {
                    return
                }

                // Whole minutes since the recharge dialog was last allowed. For example, 150000 ms
                // elapsed gives 150 s, which truncates to 2 minutes.
                val diff = (System.currentTimeMillis() - WeloUserinfoDB.getUserInfo().showCallingRechargeDialogTime) / 1000 / 60
                Timber.a("$TAG , 间隔显示时间差 diff = $diff  , 配置时间差 ：${Constants.SpecialMatchCallDiff}" + LogTrace.getInstance().getTrace(null))

                // && binds tighter than ||, so a special match also needs callDuration above 60,
                // while any other request type only needs the interval check.
                if ((isSpecialMatch(requestType) && callDuration > 60 || !isSpecialMatch(requestType)) && diff > Constants.SpecialMatchCallDiff) {
                    // The time is stored before the dialog is attempted, so the interval restarts
                    // even if the app is in the background or no activity is found.
                    WeloUserinfoDB.getUserInfo()
                            .showCallingRechargeDialogTime = System.currentTimeMillis()

                    // The delay runs off the main thread. The UI work is posted back to the main
                    // thread.
                    coroutineScope.launch(Dispatchers.b()) {
                        delay(delay)
                        runOnMainThread {
                            showGiftRecharge()
                            getNavigator()
                            if (isAppForeground()) {
                                val dialog = InsufficientBalanceDialog()
                                try {
                                    val activity = AppNavigator.getCurrentActivity()

                                    if (activity != null) {
                                        val tag = InsufficientBalanceDialog::class.java.simpleName
                                        // Only one dialog is shown per tag. An existing one is
                                        // kept rather than stacked.
                                        val isExist = activity.supportFragmentManager.findFragmentByTag(tag) != null

                                        if (!isExist) {
                                            dialog.show(activity.supportFragmentManager, tag)
                                        } else {
                                            Timber.d("dialog exist : $tag" + LogTrace.getInstance().getTrace(null))
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                            // The event is logged whenever the interval check passes, whether or
                            // not a dialog was shown.
                            reportEvent(StatEvents.INSUFFICIENT_BALANCE)
                        }
                    }

                }
            }
        }

    }

    fun onComboEnd(bean: SendGiftBean?) {
        if (bean != null) {
            Timber.a("send gift onComboEnd: giftID= ${bean.theGiftId} , giftCount = ${bean.theGiftCount}" + LogTrace.getInstance().getTrace(null))
            // Only combos sent by the signed-in user reach the network.
            if (bean.theUserId == AccountManager.getInstance().getUserId()) {
                // Caps the count at what the balance covers. With 250 coins, a price of 100 and a
                // count of 5, the total of 500 exceeds the balance, so 250 / 100 = 2 gifts are
                // sent. The result can be 0.
                val giftCount = if (GoldCoinManager.getCoins() < bean.theGiftCount * bean.giftPrice)
                    GoldCoinManager.getCoins() / bean.giftPrice else bean.theGiftCount
                NetworkRepository.sendGift(
                    bean.theGiftId.toString(),
                    GoldCoinManager.getGiftScene(),
                    requestType,
                    giftCount,
                    onSuccess = { onGiftSent(bean) },
                    onFail = {},
                    onComplete = { onGiftSendFinished() }
                )
            }
        }
    }
}
