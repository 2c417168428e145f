/*
 * Shows a queue-waiting dialog with a random place in line that counts down toward zero, after
 * which it opens the incoming audio call screen. onViewCreated calls setupWaiting, which reads the
 * line-position and step-time ranges from Constants, starts a one-second CountDownTimer and wires
 * the close and call buttons. Each tick may decrement waitingCount, refreshes the remaining time,
 * sends a heartbeat every 10 seconds and calls navigateWhenWaitEnds, which the navigated flag lets
 * fire once. The call button skips the queue for a free jump-queue use or a coin payment.
 * onDestroyView stops the timer and tells the server the wait has ended.
 */
package com.zentafen.date.welo.presentation.dialog

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import cc.zenlabex.common.converter.hasJumpQueueCount
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.example.tuo.thumbsview.view.ThumbsTextView
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.quitVideoCallEvent
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import kotlin.random.Random

class QuickDataWaitingDialog : DialogFragment()  {

    /**
     * Created in setupWaiting and cancelled and cleared in onDestroyView, so no tick touches
     * requireView() after the view is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    private var waitingCount = 0
    /**
     * Set once navigation happens, so later ticks or onFinish cannot open the call screen a second
     * time.
     */
    private var navigated = false
    private val TAG = "QuickDataWaitingDialog"

    /**
     * Timestamp, in ms remaining, of the last queue decrement. It starts at 6,000,000, far above
     * the timer's starting value for any wait well under that, so the first tick always passes the
     * decrement check.
     */
    private var currentTime = 60 * 100 * 1000L
    /**
     * Seconds that must pass before the next decrement; it is re-rolled after each one.
     */
    private var futureTime = 1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = WeakListenerDialog(requireActivity(), com.zentafen.date.welo.R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(true)
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(com.zentafen.date.welo.R.layout.fragment_quickdata_waiting, container, false).also {
        // Registered here and unregistered in onDestroyView, so each view holds exactly one
        // EventBus subscription.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
        countDownTimer = null
        // Runs on every view teardown, including after navigation or a quit, so the server wait
        // always ends when the dialog goes away.
        NetworkRepository.quitQuickVoiceMatchWait {}
    }

    /**
     * Posted by QuitVideocallTipsFragment's confirm button. ThreadMode.MAIN lets the dialog be
     * dismissed from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitVideoCallEvent(event: quitVideoCallEvent) {
        Timber.d(" recive quitEvent event" + ArchUtils.getInstance().formatTraceInfo(null))
        BaseStatisticsAgent.report(EventCodes.QUICK_DATA_QUIT)
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWaiting()
    }

    private fun setupWaiting() {
        // Both constants must hold two comma-separated integers with the first smaller than the
        // second, or the index or Random.nextInt below throws.
        val waitingNumber = Constants.lineupRandomPosition
        val h = waitingNumber.split(",")

        val waitingTime = Constants.lineupRandomPositionTime
        val time = waitingTime.split(",")

        // The upper bound is exclusive: "3,8" yields a queue position from 3 to 7.
        waitingCount = Random.nextInt(h[0].toInt(),h[1].toInt())

        requireView().findViewById<ThumbsTextView>(com.zentafen.date.welo.R.id.tv_waiting_numb).setCount(waitingCount)

        // Users who have jump-queue uses left see a free-call text with their count; all others
        // see the coin price.
        if (WeloUserInfoRepository.userInfo.value.hasJumpQueueCount()) {
            requireView().findViewById<TextView>(com.zentafen.date.welo.R.id.tv_call_use_coin).text = String.format(resources.getString(com.zentafen.date.welo.R.string.key_line_text_forfree), WeloUserInfoRepository.userInfo.value?.jumpQueueCount)
        } else {
            requireView().findViewById<TextView>(com.zentafen.date.welo.R.id.tv_call_use_coin).text = String.format(resources.getString(com.zentafen.date.welo.R.string.key_line_text_forcoin), GoldCoinConfig.getCoinRate())
        }
        requireView().findViewById<ImageView>(com.zentafen.date.welo.R.id.iv_close).setOnClickListener {
            AppNavigator.instance.also {
                if (CommonUtils.passThreeHundredMsClick()) {
                    val dialog = QuitVideocallTipsFragment()
                    dialog.show(requireActivity().supportFragmentManager, QuitVideocallTipsFragment::class.java.simpleName)
                }
            }
        }

        requireView().findViewById<TextView>(com.zentafen.date.welo.R.id.tv_call).setOnClickListener {
            // Both microphone and camera must be granted before the call starts; any other result
            // only shows a toast.
            PermissionHelper(this)
                    .requestPermissions(Manifest.permission.RECORD_AUDIO,  Manifest.permission.CAMERA)
                    .observe(viewLifecycleOwner, Observer {
                        when (it) {
                            is PermissionResult.Granted -> startQuickCall()
                            is PermissionResult.ShouldShowRationale -> ToastUtils.show(resources.getString(com.zentafen.date.welo.R.string.key_permission_voice))
                            is PermissionResult.Denied -> ToastUtils.show(resources.getString(com.zentafen.date.welo.R.string.key_permission_voice))
                        }
                    })
        }

        // Total wait is the position times the upper step bound, e.g. position 4 with times "2,5"
        // gives 20 s. Each step lasts at most 4 s, so the count usually reaches zero before the
        // timer ends.
        val waitSeconds = waitingCount * time[1].toInt()
        Timber.d(TAG+" , waitting  -  $waitSeconds  ,  ${time[1]}" + ArchUtils.getInstance().formatTraceInfo(null))
        var waitTime = (waitSeconds * 1000).toLong()
        countDownTimer = object : CountDownTimer(waitTime, 1000) {

            override fun onFinish() {
                // If the count has not reached zero, this does nothing and the dialog just closes.
                navigateWhenWaitEnds()
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Decrements only when at least futureTime whole seconds have passed since the
                // last decrement. For example, with the last one at 18,000 ms left and futureTime
                // 3, the next comes at 15,000 ms or below.
                if ((currentTime - millisUntilFinished) / 1000 >= futureTime) {
                    currentTime = millisUntilFinished
                    futureTime = Random.nextInt(time[0].toInt(),time[1].toInt())
                    requireView().findViewById<ThumbsTextView>(com.zentafen.date.welo.R.id.tv_waiting_numb).startAnimation()
                    waitingCount--
                    Timber.d(TAG+" , waitting count -- $waitingCount" + ArchUtils.getInstance().formatTraceInfo(null))
                }
                requireView().findViewById<TextView>(com.zentafen.date.welo.R.id.tv_waiting_time).text =
                        ChatHelper.formatDuration((millisUntilFinished/1000).toInt())
                // Checked on every tick, so reaching zero navigates at once, without waiting for
                // onFinish.
                navigateWhenWaitEnds()


                // every 10 seconds of waiting
                if ((waitTime - millisUntilFinished) / 1000 >= 10) {
                    waitTime = millisUntilFinished
                    NetworkRepository.quickVoiceMatchWaitHeart {}
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Fires only at a count of exactly zero and only once per dialog, because of navigated.
     */
    private fun navigateWhenWaitEnds() {
        if (waitingCount == 0 && !navigated) {
            navigated = true
            AppNavigator.instance.also {
                it.showAudioVoiceInComingCall()
            }
            dismissAllowingStateLoss()
        }
    }

    private fun startQuickCall() {
        // The free path opens the call at once and then sends jumpQueueCount = 1 in a user update,
        // refreshing the cached user info on success.
        if (WeloUserInfoRepository.userInfo.value.hasJumpQueueCount()) {
            AppNavigator.instance.also {
                it.showAudioVoiceInComingCall()
            }
            dismissAllowingStateLoss()
            val userInfo = UserInfo()
            userInfo.jumpQueueCount = 1
            NetworkRepository.updateUserInfo(userInfo, success = {
                WeloUserInfoRepository.forcePullUserInfo()
            }, error = {})
            BaseStatisticsAgent.report(EventCodes.QUICK_DATA_CALL,"page_type","free")
        } else {
            val coinBalance = GoldCoinConfig.getCoinBalance()
            // A balance below one call's coin rate opens the billing page, choosing its SKU list
            // by hasStatusTwo, and stays on the waiting screen.
            if (coinBalance < GoldCoinConfig.getCoinRate()) {
                if (WeloUserInfoRepository.userInfo.value.hasStatusTwo()) {
                    BillingDialogs.openPageDialog(BillingConfig.SkuIds.statusTwoSkus(), from = "quickDataWaiting")
                } else {
                    BillingDialogs.openPageDialog(BillingConfig.SkuIds.defaultSkus(), from = "quickDataWaiting")
                }
            } else {
                // The payment's result is not awaited: the call screen opens and the dialog closes
                // right after the request is sent.
                NetworkRepository.goldPay("", GoldCoinConfig.getJumpQueueGoods(), success = {
                }, error = {})
                AppNavigator.instance.also {
                    it.showAudioVoiceInComingCall()
                }
                dismissAllowingStateLoss()
                BaseStatisticsAgent.report(EventCodes.QUICK_DATA_CALL,"page_type","coin")
            }
        }
    }
}
