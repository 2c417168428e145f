/*
 * Runs a quick voice matching screen: an optional connect countdown, then a CountDownTimer loop
 * that sends spaced match requests through NetworkRepository. A match opens a video call, and a
 * timer that runs out shows a failure state with a retry button. The gender preference from
 * SelectGenderView is saved in WeloUserinfoDB and checked against the coin balance. A short
 * balance for a non-female user opens a pay dialog and sets payDialogShown, which blocks matching
 * until a Turn2BothEvent clears it. EventBus events restart matching, switch to both genders or
 * close the screen; registration, timers and the ring player are all tied to the view's lifetime.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.showDialog
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.ContinueMatchCallEvent
import com.zentafen.date.welo.presentation.chat.Turn2BothEvent
import com.zentafen.date.welo.presentation.chat.closeVideoCallEvent
import com.zentafen.date.welo.presentation.chat.quitVideoCallEvent
import com.zentafen.date.welo.presentation.dialog.QuitVideocallTipsFragment
import com.zentafen.date.welo.presentation.event.CloseQuickVoiceEvent
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.keyboard.ChatHelper.formatPriceSpan
import com.zentafen.date.welo.presentation.keyboard.ChatHelper.getGenderLabel
import com.zentafen.date.welo.presentation.keyboard.ChatHelper.getVideoCallPayType
import com.zentafen.date.welo.presentation.keyboard.ChatHelper.getPayTypeName
import com.zentafen.date.welo.presentation.weiget.SelectGenderView
import com.bumptech.glide.Glide
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import cc.zenlabex.common.converter.hasCallQuota
import cc.zenlabex.common.converter.isFemale
import cc.zenlabex.common.converter.isMale
import cc.zenlabex.common.converter.isVipUser
import cc.zenlabex.common.stats.BaseStatisticsAgent.report
import kotlinx.android.synthetic.main.fragment_quick_voice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import re.vilo.framework.utils.ScreenUtils

class QuickVoiceFragment : InjectionFragment() {

    /**
     * Looping background music created in setupViews, paused and resumed with the lifecycle and
     * finding state, and released in onDestroyView.
     */
    private var ringPlayer: MediaPlayer? = null

    /**
     * Round counter sent with every match request. It is incremented on error, on no match and
     * when the finding timer ends, and is never reset here.
     */
    private var matchRound = 0
    /**
     * Seconds remaining when the last request was sent; 0 means the next tick sends at once, and
     * the retry button resets it to 0.
     */
    private var lastTickSeconds = 0
    private val tickInterval = 1000L
    /**
     * Read from the arguments; when true, entering the screen does not add to the VIP repeat
     * count.
     */
    private var clickedNextLoop = false

    private var findingTimer: CountDownTimer? = null
    private var connectTimer: CountDownTimer? = null
    private var isVip = false
    /**
     * Values 1, 2 and 3 are reported as male, female and both in onGenderSelected.
     */
    private var preferGender = WeloUserinfoDB.create().currentQuickDataPreferGender
    /**
     * Set when the pay hint dialog opens. It stops startMatching, the match success callback and
     * the timer finish, and only turn2BothEvent clears it.
     */
    private var payDialogShown = false

    /**
     * When true on a non-first entry, no matching starts until an event calls startMatching.
     */
    private var needPauseMatch = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_quick_voice, container, false)
        // Paired with unregister in onDestroyView, so the subscribers below only run while the
        // view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isVip = WeloUserInfoRepository.userInfoLiveData?.value?.let { it.isVipUser() } ?: false

        // If there are no arguments, requireArguments throws before any flag is assigned. The
        // entry is then treated as first, and both flags keep false.
        val first = try {
            needPauseMatch = requireArguments().getBoolean("needPauseMatch",false)
            clickedNextLoop = requireArguments().getBoolean("clickNextLoop",false)
            requireArguments().getBoolean("first",true)
        } catch (e: Throwable) {
            true
        }

        // Counts VIP entries; startMatching resets the count and sets repeatReached once it passes
        // 15.
        if (isVip && !clickedNextLoop) {
            Constants.videoCallRepatCount += 1
        }
        // First entry runs the connect countdown before matching. For example, first=false and
        // needPauseMatch=true starts nothing until ContinueMatchCallEvent or Turn2BothEvent
        // arrives.
        if (first) {
            startConnectCountdown()
        } else if (!needPauseMatch) {
            startMatching()
        }
        // Runs after matching may already have started, so the balance check in setupViews can
        // cancel a running findingTimer.
        setupViews()
        Analytics.onPageEnd("InVideoMatch")
    }

    override fun onResume() {
        super.onResume()
        ringPlayer?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        ringPlayer?.apply {
            stop()
            release()
        }
        ringPlayer = null
        findingTimer?.cancel()
        findingTimer = null
        connectTimer?.cancel()
        connectTimer = null
        if (finding_anim.isAnimating) {
            finding_anim.cancelAnimation()
        }

        finding_failure?.setImageDrawable(null)

        Analytics.onPageStart("InVideoMatch")
    }

    override fun onPause() {
        super.onPause()
        ringPlayer?.pause()
    }

    private fun playCallingMusic() {
        try {
            ringPlayer = MediaPlayer.create(requireContext(), R.raw.audio_calling_bg_music)
            ringPlayer?.apply {
                isLooping = true
                start()
            }
        } catch (e: Exception) {

        }
    }

    private fun setupViews() {

        // The match price line is only set for male users.
        WeloUserInfoRepository.userInfoLiveData.value ?.apply{
            if (this.isMale()) {
                gender_view.setPriceText(
                    formatPriceSpan("${GoldCoinConfig.matchPrice}占/" + resources.getString(R.string.key_gender_common_match))
                )
            }
        }

        tv_banlance?.text = resources.getString(R.string.key_mycoins_text_balance) + ": ${GoldCoinConfig.coinBalance}"

        playCallingMusic()

        state_finding.visibility = View.VISIBLE

        iv_close.setOnClickListener {
            hostActivity().showDialog { QuitVideocallTipsFragment() }
        }
        // Restarts the existing findingTimer, and resetting lastTickSeconds makes its first tick
        // send a request. If matching never started, findingTimer is null and only the finding
        // state is shown.
        btn_retry.setOnClickListener {
            lastTickSeconds = 0
            findingTimer?.start()
            showFindingState(true)
        }

        gender_view.setSelectGenderLisener(object : SelectGenderView.GenderSelectListener {
            override fun onGenderSelected(gender: Int) {
                preferGender = gender
                this@QuickVoiceFragment.onGenderSelected(gender)
            }
        })
        gender_view.selectGender(preferGender)
        tv_banlance.setOnClickListener(BalanceClickListener)
        tv_tips.setOnClickListener {
            // The pivot is set to the bottom-left so the hint grows from that corner. The delayed
            // block hides it after 2500 ms by zeroing its scale, using null checks because the
            // view may be gone by then.
            tv_hint.pivotX = 0f
            tv_hint.pivotY = tv_hint.measuredHeight.toFloat()
            AnimationHelper.playScaleAnimation(
                tv_hint,
                500,
                startScale = 0f,
                middleScale = 0.5f,
                endScale = 1f
            )
            AnimationHelper.playScaleAnimation(
                tv_hint,
                500,
                startScale = 0f,
                middleScale = 0.5f,
                endScale = 1f
            )

            tv_hint.postDelayed({
                tv_hint?.scaleX = 0f
                tv_hint?.scaleY = 0f
            }, 2500)
        }

        // On opening, a stored preference of 1 or 2 triggers the balance check; 3 (both) does not.
        when (WeloUserinfoDB.create().currentQuickDataPreferGender) {
            1, 2 -> checkBalanceForMatch(
                BillingConfig.SkuIds.getSkuIdOne(),
                BillingConfig.SkuIds.getSkuIdTwo(),
                GoldCoinConfig.callOneGoods
            )
        }
        // Lifts the guideline above the navigation bar plus 30 dp so the controls are not covered.
        if (ScreenUtils.navigationBarHeight > 0) {
            val layoutParams = guideline.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.navigationBarHeight + ScreenUtils.dpToPx(30f)
            guideline.requestLayout()
        }
        // Refreshes the balance text on every coin LiveData emission.
        observeLiveData(GoldCoinConfig.getGoldCoinLiveData(), balanceObserver)
    }

    private val balanceObserver = Observer<Int> {
        tv_banlance?.text = resources.getString(R.string.key_mycoins_text_balance) + ": ${GoldCoinConfig.coinBalance}"
    }

    /**
     * Saves the choice before checking the balance. Choosing 3 only reports, so picking both never
     * opens the pay dialog.
     */
    private fun onGenderSelected(gender: Int) {
        val userinfoDB = WeloUserinfoDB.create()
        userinfoDB.currentQuickDataPreferGender = gender
        when (gender) {
            1 -> {
                checkBalanceForMatch(
                    BillingConfig.SkuIds.getSkuIdOne(),
                    BillingConfig.SkuIds.getSkuIdTwo(),
                    GoldCoinConfig.callOneGoods
                )
                report(EventCodes.QUICK_GENDER_SELECT, "page_type", "male")
            }

            2 -> {
                checkBalanceForMatch(
                    BillingConfig.SkuIds.getSkuIdOne(),
                    BillingConfig.SkuIds.getSkuIdTwo(),
                    GoldCoinConfig.callOneGoods
                )
                report(EventCodes.QUICK_GENDER_SELECT, "page_type", "female")
            }

            3 -> report(EventCodes.QUICK_GENDER_SELECT, "page_type", "both")
        }
    }

    fun startConnectCountdown() {
        // Ticks once per second. Integer division truncates, so 2900 ms remaining shows as 2s.
        connectTimer = object : CountDownTimer(Constants.quickDataStartTime, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                tv_finding_hint.text = String.format(
                    resources.getString(R.string.key_quickin_text_connectavoice),
                    "${millisUntilFinished / 1000}s"
                )
            }

            override fun onFinish() {
                // Hands over to matching; startMatching returns at once if the pay dialog is up.
                startMatching()
            }
        }
        connectTimer?.start()
    }

    private fun startMatching() {
        if (payDialogShown) return
        var repeatReached = false
        // The VIP count must pass 15 (16 or more) to reset to 0 and mark this run as a repeat. The
        // flag is a local captured by the callbacks, so a later nomatch can set it for the rest of
        // the run.
        if (isVip && Constants.videoCallRepatCount > 15) {
            Constants.videoCallRepatCount = 0
            repeatReached = true
        }
        tv_finding_hint.text = resources.getString(R.string.key_quickin_text_findingpeople)

        // Runs for Constants.quickDataTimeOut ms and ticks every second, but only some ticks send
        // a request.
        findingTimer = object : CountDownTimer(Constants.quickDataTimeOut, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                Timber.d("$seconds,  $lastTickSeconds" + ArchUtils.getInstance().toPrint(null))

                // Throttles requests: the first tick sends one, and later ticks send only when
                // more than quickDataTimeDiff seconds have passed. For example, with a diff of 3
                // and a last value of 20, the next request goes at 16 because 20 - 16 = 4.
                if (lastTickSeconds == 0 || lastTickSeconds - seconds > Constants.quickDataTimeDiff) {
                    lastTickSeconds = seconds.toInt()

                    // On success, the match is ended before the payDialogShown check, so it is
                    // ended even when the call is not opened. Otherwise, the returned info is
                    // prefixed into a uid, the call opens, and the timer is cancelled.
                    NetworkRepository.quickVoiceMatch(
                        matchRound,
                        preferGender,
                        isVip,
                        repeatReached,
                        success = { info ->
                            NetworkRepository.quickVoiceMatchEnd({}, {})
                            if (payDialogShown) return@quickVoiceMatch
                            state_selected_gender?.visibility = View.GONE
                            tv_hint?.visibility = View.GONE
                            report(EventCodes.QUICK_MATCH_SUCCESS, "page_type", getGenderLabel(preferGender))
                            AppNavigator.instance.openVideoCall(
                                IMRTCVideoCallFragment.getCallTag(),
                                uid = ConversationFragment.addPrefix(info.toString()),
                                price = VideoCallCoinPayHintFragment.getDefaultPagerType()
                            )
                            findingTimer?.cancel()
                            if (repeatReached) {
                                report(EventCodes.QUICK_MATCH_REPEAT_SUCCESS)
                            }
                        },
                        error = {
                            matchRound++
                        },
                        nomatch = {
                            Constants.videoCallRepatCount++
                            matchRound++
                            if (isVip && Constants.videoCallRepatCount > 15) {
                                Constants.videoCallRepatCount = 0
                                repeatReached = true
                            }
                        }
                    )
                    // Reports one request event per sent request, tagged with the pay type worked
                    // out from the user info and call quota.
                    WeloUserInfoRepository.userInfoLiveData.value?.apply {
                        val payType = getPayTypeName(getVideoCallPayType(true, this, true, false), hasCallQuota(this))
                        report(EventCodes.QUICK_MATCH_REQUEST, "page_type", payType)
                    }

                }
            }

            // When time runs out, the failure state shows and playback pauses; btn_retry restarts
            // the timer.
            override fun onFinish() {
                if (payDialogShown) return
                matchRound++
                showFindingState(false)
            }
        }

        findingTimer?.start()
    }

    /**
     * The match is ended on the server side before leaving the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitVideoCallEvent(event: quitVideoCallEvent) {
        Timber.d(" recive quitVideoCallEvent event" + ArchUtils.getInstance().toPrint(null))
        NetworkRepository.quickVoiceMatchEnd({}, {})
        navigateBack()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun continueMatchCallEvent(event: ContinueMatchCallEvent) {
        Timber.d(" recive ContinueMatchCallEvent" + ArchUtils.getInstance().toPrint(null))
        startMatching()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeEvents(event: CloseQuickVoiceEvent) {
        navigateBack()
    }

    /**
     * Leaves only when the balance is below the match price; otherwise the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeEvent(event: closeVideoCallEvent) {
        if (GoldCoinConfig.coinBalance < GoldCoinConfig.matchPrice) {
            navigateBack()
        }
    }

    /**
     * Switches to both genders and clears payDialogShown so startMatching can proceed. It cancels
     * the connect countdown so its onFinish does not start a second run. The value 3 goes to
     * WeloUserinfoDB, but this method does not itself assign the preferGender field that requests
     * send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun turn2BothEvent(event: Turn2BothEvent) {
        val gender = 3
        gender_view.selectGender(gender)
        payDialogShown = false
        WeloUserinfoDB.create().currentQuickDataPreferGender = gender
        connectTimer?.cancel()
        startMatching()
    }

    /**
     * The try wraps access to synthetic views, which may be absent at the time of the call.
     */
    private fun showFindingState(finding: Boolean) {
        try {
            if (finding) {
                ringPlayer?.start()
                state_failure.visibility = View.GONE
                state_finding.visibility = View.VISIBLE
                tv_hint.visibility = View.GONE
            } else {
                ringPlayer?.pause()
                // Glide fills finding_failure, and onDestroyView clears it again.
                Glide.with(this).load(R.drawable.icon_audio_match_failue)
                        .into(finding_failure)

                state_failure.visibility = View.VISIBLE
                state_finding.visibility = View.GONE
                tv_hint.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only when the balance is below the match price. It needs user info to be loaded in that
     * case, since the !! throws on null. A non-female user then gets the pay dialog: the timer is
     * cancelled, the DB preference is set to 3, and preferGender keeps the value the caller set.
     * For example, with a balance of 50 and a price of 60, a male user sees the dialog and a
     * female user does not.
     */
    private fun checkBalanceForMatch(recommendedId: Int, vipId: Int, bagId: String) {
        if (GoldCoinConfig.coinBalance < GoldCoinConfig.matchPrice) {
            WeloUserInfoRepository.userInfoLiveData.value!!.let {
                if (!it.isFemale()) {
                    payDialogShown = true
                    findingTimer?.cancel()


                    val args = Bundle()
                    args.putInt(
                        VideoCallCoinPayHintFragment.getPagerTypeKey(),
                        VideoCallCoinPayHintFragment.getDefaultPagerType()
                    )
                    args.putBoolean("selectGender", true)
                    hostActivity().showDialog { VideoCallCoinPayHintFragment.newInstance(args) }
                    report(EventCodes.QUICK_COIN_NOT_ENOUGH)
                    WeloUserinfoDB.create().currentQuickDataPreferGender = 3
                    return
                }
            }
        }

        // Reached when the balance is enough or the user is female; the field is then reloaded
        // from the stored preference.
        preferGender = WeloUserinfoDB.create().currentQuickDataPreferGender
    }
}
