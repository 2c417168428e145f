/*
 * Runs a match screen that loads recommended users for the stored preferred gender, shows up to
 * four of them in avatar views that scale in one after another, and starts a video call when an
 * avatar is tapped and audio and camera permissions are granted. Alongside it runs a free-gift
 * countdown whose length grows with each finished round, a limited-sale banner with its own
 * countdown, and a coin balance label, each driven by a LiveData observer. EventBus subscribers
 * are registered in onViewCreated and unregistered in onDestroyView; they feed into
 * refreshMatches, updatePreferGenderText, startFreeGiftCountdown or showLimitedSpecial. The fields
 * matches, giftState, freeGiftOpenCount and the two timers are shared by these paths. loadMatches
 * first runs from onAttach, before any view exists, so the avatars are filled only when its
 * network response arrives.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.android.billingclient.api.SkuDetails
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.base.google.billing.BillingClientLifecycle
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.quitVideoCallEvent
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.chat.showLimitSpecialEvent
import com.zentafen.date.welo.presentation.event.PreferGenderChangeEvent
import com.zentafen.date.welo.presentation.event.StartFreeGiftCountdown
import com.zentafen.date.welo.presentation.event.TabClickEvent
import com.zentafen.date.welo.presentation.event.VideoCallingHangup
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.zentafen.date.welo.presentation.weiget.RadarView
import com.zentafen.date.welo.presentation.weiget.RoundnessProgressBar
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.loadImageWithPlaceholder
import com.rentavik.architecture.core.util.logd
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.hasLimitSaleCount
import cc.zenlabex.common.converter.hasFreeCallCount
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.stats.BaseStatisticsAgent
import framework.loading.LoadingController.LoadingDialog
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchDataFragment : InjectionFragment() {
    private val logTag = "MatchDataFragment"
    /**
     * Replaced only by a successful loadMatches. Indices 0 to 3 are shown in iv_head2, iv_head3,
     * iv_head1 and iv_head4 in that order, and the avatar click listeners pass the same indices,
     * so a tap on iv_head1 calls the entry at index 2.
     */
    private var matches: List<UserInfo> = mutableListOf()
    /**
     * Reassigned by every startFreeGiftCountdown run. freeGiftObserver cancels it when isAnchor is
     * true for the current user.
     */
    private var freeGiftTimer: CountDownTimer? = null
    /**
     * Holds the timer started by the latest showLimitedSpecial run; onDestroyView cancels it and
     * clears the field.
     */
    private var limitedSpecialTimer: CountDownTimer? = null

    /**
     * Snapshot of the stored preference (1, 2 or 3 in updatePreferGenderText). A later mismatch
     * with the stored value is what makes updatePreferGenderText reload the matches.
     */
    private var preferGender = WeloUserinfoDB.create().currentQuickDataPreferGender
    /**
     * Starts true. tabClickEvent sets it false for any position other than 1. A click on position
     * 1 refreshes and sets it back to true only if it was false, so a second click on position 1
     * in a row does nothing.
     */
    private var isTabHidden = true
    /**
     * stateCountdown means a gift round is running or waiting to start; startFreeGiftCountdown
     * proceeds only in this state.
     */
    private val stateCountdown = 2
    /**
     * stateIdle means the countdown has finished and a tap on the gift icon opens the gift screen.
     */
    private val stateIdle = 1
    /**
     * Recomputed from freeGiftOpenCount by updateFreeGiftDuration. onTick also reads it to work
     * out the elapsed seconds, so it must not change while a countdown is running.
     */
    private var freeGiftCountdownMillis = 60000L
    /**
     * Starts in stateCountdown so the first startFreeGiftCountdown call from setupViews goes
     * ahead.
     */
    private var giftState: Int = stateCountdown
    /**
     * Created only in setupViews on the non-anchor path. The countdown cancels it, and onFinish
     * starts it to pulse the gift icon while the gift can be opened.
     */
    private var freeGiftAnimator: AnimatorSet? = null
    /**
     * Persisted in WeloUserinfoDB and incremented at the end of each countdown. This makes the
     * round length outlast the fragment: 60 s, then 3 min, then 5 min.
     */
    private var freeGiftOpenCount: Int = WeloUserinfoDB.create().freeGiftOpenCount

    /**
     * Receives millisUntilFinished on each tick of the limited-sale timer.
     */
    private var limitedTimeRemaining: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_matchdata, container, false)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view does not exist yet, so the safe calls in resetAvatarScales do nothing here and
        // animateAvatars runs from the network success callback.
        loadMatches()

    }

    /**
     * Cleanup that mirrors onViewCreated. Without the unregister call, later events would reach
     * handlers that call requireView, which throws once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        limitedSpecialTimer?.cancel()
        limitedSpecialTimer = null
        freeGiftAnimator?.cancel()
        freeGiftAnimator = null
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with the delayed Analytics.onPageEnd call in onResume, using the same page name.
        Analytics.onPageStart("VideoMatch")
        logd("$logTag , onPause static event-->")
    }

    /**
     * A finished call reloads the matches, but only while refreshMatches finds
     * Constants.selectFeedFragmentTab set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitVideoCallEvent(event: quitVideoCallEvent) {
        refreshMatches()
    }


    override fun onResume() {
        super.onResume()
        // Runs first so that a preference changed while paused triggers a reload before the label
        // is redrawn.
        updatePreferGenderText()
        // The check runs 500 ms later on the button's handler, so it sees isTabHidden as left by
        // any tab click delivered in that window. Without a view, neither the post nor the report
        // happens.
        view?.findViewById<Button>(R.id.btn_datanow)?.postDelayed({
            if (isTabHidden) {
                Analytics.onPageEnd("VideoMatch")
                logd("$logTag , onResume  static event-->")
            }
        }, 500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartFreeGiftCountdownEvent(event: StartFreeGiftCountdown) {
        // Has no effect unless giftState is stateCountdown, so the event only starts a round after
        // a gift tap or at first setup.
        startFreeGiftCountdown()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoCallingHangupEvent(event: VideoCallingHangup) {
        refreshMatches()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here rather than in onCreate means every subscriber, several of which call
        // requireView, runs only while a view exists.
        EventBus.getDefault().register(this)
        setupViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun preferGenderChangeEvent(event: PreferGenderChangeEvent) {
        updatePreferGenderText()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tabClickEvent(event: TabClickEvent) {
        // For position 1, a refresh happens only on the transition from another tab, because
        // isTabHidden is still true after the previous refresh.
        if (event.position == 1) {
            if (isTabHidden) {
                return
            }
            refreshMatches()
            isTabHidden = true
        } else {
            isTabHidden = false
        }
    }

    /**
     * The bounds check covers taps on avatars with no match behind them; with two matches, a tap
     * on iv_head1 (position 2) does nothing and reports nothing. Otherwise the call is refused
     * with a toast when isAnchor holds for the current user and the match is also an anchor or
     * online per ChatHelper.isOnlineUid. The discovery event is reported whether or not the call
     * starts.
     */
    private fun tryCallMatch(position: Int) {
        if (matches.size > position) {
            if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value)
                && (isAnchor(matches[position]) || ChatHelper.isOnlineUid(matches[position].uid))
            ) {
                ToastUtils.show(getString(R.string.key_call_toast_failed))
            } else {
                startVideoCall(position)
            }
            BaseStatisticsAgent.report(EventCodes.eventDiscoveryPhone)
        }
    }

    /**
     * Has four paths that open the same call type and pager type with true. For an anchor user
     * whose match has free calls, the match is first re-fetched and the fetched UserInfo is passed
     * on. For a non-anchor user with free calls, the user's own info is force-pulled first. In the
     * other two cases the list entry is used directly. Any network wait shows a loading dialog
     * that both callbacks dismiss.
     */
    private fun startVideoCall(position: Int) {
        if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value)) {
            if (matches[position].freeCallCount > 0) {
                LoadingDialog.show(null, "")
                NetworkRepository.getUserList(
                    matches[position].uid,
                    {
                        LoadingDialog.dismiss()
                        // Uses the uid of the fetched result, not the list entry, to build the
                        // chat map.
                        val pMap = ChatHelper.buildChatUid(it.uid.toString())
                        navigator.openVideoCall(
                            IMRTCVideoCallFragment.callType(),
                            pMap,
                            VideoCallCoinPayHintFragment.getPagerTypeFour(),
                            true,
                            userInfo = it
                        )
                    },
                    {
                        LoadingDialog.dismiss()
                        ToastUtils.show(getString(R.string.key_discovery_dialog_networkisbad))
                    }
                )

            } else {
                val pMap = ChatHelper.buildChatUid(matches[position].uid.toString())

                navigator.openVideoCall(
                    IMRTCVideoCallFragment.callType(),
                    pMap,
                    VideoCallCoinPayHintFragment.getPagerTypeFour(),
                    true,
                    userInfo = matches[position])
            }

        } else {
            // Branches on the current user's own free call count, unlike the anchor path, which
            // checks the match's freeCallCount.
            if (WeloUserInfoRepository.userInfoLiveData.value.hasFreeCallCount()) {
                LoadingDialog.show(null, "")
                // The pulled data is not read here; the call opens only after the pull succeeds.
                // On failure the only result is the network toast.
                WeloUserInfoRepository.forcePullUserInfo({
                    LoadingDialog.dismiss()
                    val pMap = ChatHelper.buildChatUid(matches[position].uid.toString())
                    navigator.openVideoCall(
                        IMRTCVideoCallFragment.callType(),
                        pMap,
                        VideoCallCoinPayHintFragment.getPagerTypeFour(),
                        true,
                        userInfo = matches[position]
                    )
                }, {
                    LoadingDialog.dismiss()
                    ToastUtils.show(getString(R.string.key_discovery_dialog_networkisbad))
                })
            } else {
                val pMap = ChatHelper.buildChatUid(matches[position].uid.toString())
                navigator.openVideoCall(
                    IMRTCVideoCallFragment.callType(),
                    pMap,
                    VideoCallCoinPayHintFragment.getPagerTypeFour(),
                    true,
                    userInfo = matches[position]
                )
            }

        }
    }


    /**
     * The emitted value is ignored and the text is read from GoldCoinConfig.getCoinBalance(), so a
     * balance of 120 shows "x120".
     */
    private val coinBalanceObserver = Observer<Int> { _ ->
        view?.findViewById<TextView>(R.id.tv_banlance)?.text =
            "x${GoldCoinConfig.getCoinBalance()}"
    }

    /**
     * Runs on every user info emission. It can only hide things: the sale banner when there is no
     * limited-sale count, and the gift icon, progress ring, timer and pulse when isAnchor is true.
     * Showing happens in setupViews and showLimitedSpecial.
     */
    private val freeGiftObserver = Observer<UserInfo?> {
        if (!it.hasLimitSaleCount()) {
            // hideLimitedSpecial uses requireView, so this emission must arrive while the view
            // exists.
            hideLimitedSpecial()
        }
        if (isAnchor(it)) {
            view?.findViewById<ImageView>(R.id.free_gift_bg)
                ?.visibility = View.GONE

            view?.findViewById<RoundnessProgressBar>(R.id.free_gift_progress)
                ?.visibility = View.GONE

            freeGiftTimer?.cancel()
            freeGiftAnimator?.cancel()
        }
    }

    /**
     * The SKU map itself is ignored; each emission only schedules a check 1500 ms later. That
     * check shows the banner if the user info read at that moment has a limited-sale count. Each
     * emission that passes starts another countdown through showLimitedSpecial.
     */
    private val limitedSpecialObserver = Observer<Map<String, SkuDetails>?> {
        view?.findViewById<ImageView>(R.id.iv_limited_special_bg)?.postDelayed({
            val userInfo = WeloUserInfoRepository.userInfoLiveData.value
       if (userInfo.hasLimitSaleCount()) {
                showLimitedSpecial()
            }
        }, 1500)
    }

    /**
     * Hides the banner and its countdown text together, so neither is left showing without the
     * other.
     */
    private fun hideLimitedSpecial() {
        requireView().findViewById<ImageView>(R.id.iv_limited_special_bg).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_limited_time).visibility = View.GONE
    }

    /**
     * Scales are zeroed first so the avatars start hidden and animateAvatars can scale them in
     * from 0. On error, matches keeps its previous list while the scales stay reset.
     */
    private fun loadMatches() {
        resetAvatarScales()
        NetworkRepository.getMatchRecommend(preferGender, success = {
            matches = it
            animateAvatars()
        }, error = {
        })
    }

    /**
     * Order matters. preferGender is re-read before anything can compare against it, observers are
     * attached before listeners that read the same LiveData, the gift duration is set before its
     * countdown starts, and the SKU observer is added last.
     */
    private fun setupViews() {
        preferGender = WeloUserinfoDB.create().currentQuickDataPreferGender
        startNumberAnimation()
        requireView().findViewById<RadarView>(R.id.radarview).startScan()
        observeLiveData(GoldCoinConfig.getGoldCoinLiveData(), coinBalanceObserver)
        observeLiveData(WeloUserInfoRepository.userInfoLiveData, freeGiftObserver)

        // Reports only while the stored dau flag is true and clears it straight after, so later
        // setupViews runs skip this block. A gender of 2 reports "female"; any other value, or no
        // user info, reports "male".
        if (WeloUserinfoDB.create().dau) {
            BaseStatisticsAgent.report(
                EventCodes.eventDau,
                "page_sex",
                if (WeloUserInfoRepository.userInfoLiveData.value?.gender == 2) "female" else "male"
            )
            WeloUserinfoDB.create().dau = false
            val value = WeloUserInfoRepository.userInfoLiveData.value
            // The diamond balance request is made only for users for whom isAnchor is true.
            if (value != null && isAnchor(value)) {
                NetworkRepository.getDiamond(success = {
                    BaseStatisticsAgent.report(
                        EventCodes.eventDiamonds,
                        "diamonBalance",
                        it.toString()
                    )
                })
            }

        }

        // For an anchor user this goes straight to the permission request and, once permission is
        // granted, to the incoming voice call screen. Otherwise the server is asked first: true
        // opens the waiting screen, false falls back to the same permission path. eventDateNow is
        // reported on every click, before any asynchronous result.
        requireView().findViewById<Button>(R.id.btn_datanow).setOnClickListener {
            if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value)) {
                requestCallPermission(quickVoice = true)
            } else {
                NetworkRepository.quickVoiceMatchWait({
                    if (it) {
                        navigator.showQuickDataWaiting()
                        BaseStatisticsAgent.report(EventCodes.eventLine)
                    } else {
                        requestCallPermission(quickVoice = true)
                    }
                }, {
                    ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
                })
            }
            BaseStatisticsAgent.report(EventCodes.eventDateNow)
        }
        // hasStatusTwo only selects which SKU list opens; the source label and showClose=false are
        // the same in both cases.
        requireView().findViewById<View>(R.id.coin_balance_bg).setOnClickListener {
            if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value)) {
                BillingDialogs.openPageDialog(
                    BillingConfig.SkuIds.statusTwoSkus(),
                    source = "首页点击金币",
                    showClose = false
                )
            }else{
                BillingDialogs.openPageDialog(
                    BillingConfig.SkuIds.defaultSkus(),
                    source = "首页点击金币",
                    showClose = false
                )
            }

        }

        requireView().findViewById<ImageView>(R.id.iv_trophy).setOnClickListener {
            navigator.showRankingListFragment()
        }
        requireView().findViewById<View>(R.id.gender_bg).setOnClickListener {
            navigator.showQuickDataPreferGenderDialog("")
            BaseStatisticsAgent.report(EventCodes.eventGender)
        }
        // Positions match the fill order in animateAvatars: iv_head1 is index 2, iv_head2 is 0,
        // iv_head3 is 1 and iv_head4 is 3.
        requireView().findViewById<RoundedImageView>(R.id.iv_head1).setOnClickListener {
            requestCallPermission(quickVoice = false, 2)
        }
        requireView().findViewById<RoundedImageView>(R.id.iv_head2).setOnClickListener {
            requestCallPermission(quickVoice = false, 0)
        }
        requireView().findViewById<RoundedImageView>(R.id.iv_head3).setOnClickListener {
            requestCallPermission(quickVoice = false, 1)
        }
        requireView().findViewById<RoundedImageView>(R.id.iv_head4).setOnClickListener {
            requestCallPermission(quickVoice = false, 3)
        }

        AnimationHelper.playScaleAnimation(
            requireView().findViewById<Button>(R.id.btn_datanow),
            2500,
            0.9f,
            1.1f,
            0.9f,
            true
        )

        requireView().findViewById<ImageView>(R.id.iv_limited_special_bg).setOnClickListener {
            navigator.showBillingPay()
            BaseStatisticsAgent.report(EventCodes.eventSale)

        }
        // The tap opens the gift screen only after the countdown has finished. It then moves back
        // to stateCountdown without starting a timer; the next round waits for a
        // StartFreeGiftCountdown event.
        requireView().findViewById<ImageView>(R.id.free_gift_bg).setOnClickListener {
            if (giftState == stateIdle) {
                navigator.showFreeGiftFragment()
                giftState = stateCountdown
                BaseStatisticsAgent.report(EventCodes.eventRoseClick)
            } else {
                ToastUtils.show(getString(R.string.key_freegift_toast_rose))
            }
        }

        // Shown for non-anchor users with fewer than 6 successful gift sends.
        // startFreeGiftCountdown hides the icon above 5, the same cutoff, so a count of 5 shows it
        // and 6 hides it.
        if (!isAnchor(WeloUserInfoRepository.userInfoLiveData.value) &&
            WeloUserinfoDB.create().freeGiftSendSuccessCount < 6
        ) {
            requireView().findViewById<ImageView>(R.id.free_gift_bg).visibility = View.VISIBLE
            requireView().findViewById<RoundnessProgressBar>(R.id.free_gift_progress)
                ?.visibility = View.VISIBLE
            // Stored rather than started, so the countdown can cancel it and onFinish can start it
            // once the gift is ready.
            freeGiftAnimator =
                AnimationHelper.createScaleAnimator(
                    requireView().findViewById<ImageView>(R.id.free_gift_bg),
                    2500,
                    0.9f,
                    1.1f,
                    0.9f,
                    repeat = true
                )
            // Must run before the countdown so the timer length and the progress bar's max both
            // match the stored open count.
            updateFreeGiftDuration()
            startFreeGiftCountdown()
        }
        observeLiveData(BillingClientLifecycle.getInstance(WeloApplication.getInstance()).skuDetailsLiveData, limitedSpecialObserver)
     }

    /**
     * Shows the banner and runs a countdown of Constants.firstCutlineTime ms, ticking each second.
     * The text is formatted from whole seconds: 125400 ms left becomes 125. When the countdown
     * ends, the banner is hidden again.
     */
    private fun showLimitedSpecial() {
        requireView().findViewById<ImageView>(R.id.iv_limited_special_bg).visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_limited_time)?.visibility = View.VISIBLE

        limitedSpecialTimer =
            (object : CountDownTimer(Constants.firstCutlineTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    limitedTimeRemaining = millisUntilFinished
                    view?.findViewById<TextView>(R.id.tv_limited_time)
                        ?.setText(ChatHelper.formatDuration((millisUntilFinished / 1000).toInt()))
                }

                override fun onFinish() {
                    hideLimitedSpecial()
                }
            }).apply {
                start()
            }

        logd("$logTag , firstRegist = ${Constants.firstRegist}")
        // When firstRegist is false, the pay dialog opens on its own 1 s later.
        if (!Constants.firstRegist) {
            view?.findViewById<ImageView>(R.id.iv_limited_special_bg)?.postDelayed({
                navigator.showBillingPay()
            }, 1000)
        }
    }

    /**
     * Counts tv_numb_title from 0 up to a random value over 3 s. Random.nextInt(6000, 10000)
     * excludes the upper bound, so the end value lies between 6000 and 9999. The description is
     * filled with an empty string as its format argument.
     */
    fun startNumberAnimation() {
        val animator = ValueAnimator.ofInt(0, Random.nextInt(6000, 10000)).apply {
            duration = 3000
            addUpdateListener { animation ->
                requireView().findViewById<TextView>(R.id.tv_numb_title).text =
                    animation.animatedValue.toString()
            }
        }
        animator.start()
        requireView().findViewById<TextView>(R.id.tv_numb_desc).text =
            String.format(getString(R.string.key_date_text_introduct), "")
    }

    /**
     * Pivots are set inside post, after layout, because measuredWidth and measuredHeight are 0
     * before the views are measured; the scale-in then grows each avatar from its centre. Avatars
     * are then filled in the order iv_head2, iv_head3, iv_head1, iv_head4 and scaled in one after
     * another through onAnimationEnd, taking 1000, 1100, 1200 and 1200 ms.
     */
    fun animateAvatars() {
        requireView().findViewById<RoundedImageView>(R.id.iv_head1).post {
            requireView().findViewById<RoundedImageView>(R.id.iv_head1).pivotX =
                requireView().findViewById<RoundedImageView>(R.id.iv_head1).measuredWidth / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head1).pivotY =
                requireView().findViewById<RoundedImageView>(R.id.iv_head1).measuredHeight / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head2).pivotX =
                requireView().findViewById<RoundedImageView>(R.id.iv_head2).measuredWidth / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head2).pivotY =
                requireView().findViewById<RoundedImageView>(R.id.iv_head2).measuredHeight / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head3).pivotX =
                requireView().findViewById<RoundedImageView>(R.id.iv_head3).measuredWidth / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head3).pivotY =
                requireView().findViewById<RoundedImageView>(R.id.iv_head3).measuredHeight / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head4).pivotX =
                requireView().findViewById<RoundedImageView>(R.id.iv_head4).measuredWidth / 2f
            requireView().findViewById<RoundedImageView>(R.id.iv_head4).pivotY =
                requireView().findViewById<RoundedImageView>(R.id.iv_head4).measuredHeight / 2f
        }

        // With an empty list, nothing is loaded or animated, so the avatars stay at the scale left
        // by resetAvatarScales.
        when (matches.size) {
            0 -> {
            }

            1 -> {
                requireView().findViewById<RoundedImageView>(R.id.iv_head2).apply {
                    borderColor = getGenderColor(matches[0].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[0].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                AnimationHelper.playScaleAnimation(
                    requireView().findViewById<RoundedImageView>(R.id.iv_head2),
                    1000,
                    0.0f,
                    0.5f,
                    1f
                )
            }

            // Only iv_head2 and iv_head3 are filled; iv_head1 and iv_head4 are not touched.
            2 -> {
                requireView().findViewById<RoundedImageView>(R.id.iv_head2).apply {
                    borderColor = getGenderColor(matches[0].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[0].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                requireView().findViewById<RoundedImageView>(R.id.iv_head3).apply {
                    borderColor = getGenderColor(matches[1].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[1].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }
                AnimationHelper.playScaleAnimation(
                    requireView().findViewById<RoundedImageView>(R.id.iv_head2),
                    1000,
                    0.0f,
                    0.5f,
                    1f,
                    listener = object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}

                        // iv_head3 starts only when iv_head2's animation ends. Cancelling the
                        // first animation does not start the second, because onAnimationCancel is
                        // empty.
                        override fun onAnimationEnd(animation: Animator) {
                            AnimationHelper.playScaleAnimation(
                                requireView().findViewById<RoundedImageView>(R.id.iv_head3),
                                1100,
                                0.0f,
                                0.5f,
                                1f
                            )
                        }

                    }
                )
            }

            // Fills iv_head1 with index 2, matching the click listener that passes position 2 for
            // iv_head1.
            3 -> {
                requireView().findViewById<RoundedImageView>(R.id.iv_head2).apply {
                    borderColor = getGenderColor(matches[0].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[0].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                requireView().findViewById<RoundedImageView>(R.id.iv_head3).apply {
                    borderColor = getGenderColor(matches[1].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[1].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                requireView().findViewById<RoundedImageView>(R.id.iv_head1).apply {
                    borderColor = getGenderColor(matches[2].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[2].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                AnimationHelper.playScaleAnimation(
                    requireView().findViewById<RoundedImageView>(R.id.iv_head2),
                    1000,
                    0.0f,
                    0.5f,
                    1f,
                    listener = object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {

                            AnimationHelper.playScaleAnimation(
                                requireView().findViewById<RoundedImageView>(R.id.iv_head3),
                                1100,
                                0.0f,
                                0.5f,
                                1f,
                                listener = object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                    override fun onAnimationCancel(animation: Animator) {}

                                    override fun onAnimationEnd(animation: Animator) {
                                        AnimationHelper.playScaleAnimation(
                                            requireView().findViewById<RoundedImageView>(R.id.iv_head1),
                                            1200,
                                            0.0f,
                                            0.5f,
                                            1f
                                        )

                                    }

                                }
                            )

                        }

                    }
                )
            }

            else -> {
                // With four or more matches, only indices 0 to 3 are shown; the rest of the list
                // is still available to tryCallMatch, but no avatar passes those positions.
                requireView().findViewById<RoundedImageView>(R.id.iv_head2).apply {
                    borderColor = getGenderColor(matches[0].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[0].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                requireView().findViewById<RoundedImageView>(R.id.iv_head3).apply {
                    borderColor = getGenderColor(matches[1].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[1].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                requireView().findViewById<RoundedImageView>(R.id.iv_head1).apply {
                    borderColor = getGenderColor(matches[2].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[2].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )

                }

                requireView().findViewById<RoundedImageView>(R.id.iv_head4).apply {
                    borderColor = getGenderColor(matches[3].gender)
                    loadImageWithPlaceholder(
                        this,
                        matches[3].getFirstPortraitUrl(),
                        R.mipmap.icon_default_portrait
                    )
                }

                AnimationHelper.playScaleAnimation(
                    requireView().findViewById<RoundedImageView>(R.id.iv_head2),
                    1000,
                    0.0f,
                    0.5f,
                    1f,
                    listener = object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {

                            AnimationHelper.playScaleAnimation(
                                requireView().findViewById<RoundedImageView>(R.id.iv_head3),
                                1100,
                                0.0f,
                                0.5f,
                                1f,
                                listener = object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                    override fun onAnimationCancel(animation: Animator) {}

                                    override fun onAnimationEnd(animation: Animator) {
                                        AnimationHelper.playScaleAnimation(
                                            requireView().findViewById<RoundedImageView>(R.id.iv_head1),
                                            1200,
                                            0.0f,
                                            0.5f,
                                            1f,
                                            listener = object : Animator.AnimatorListener {
                                                override fun onAnimationStart(animation: Animator) {}
                                                override fun onAnimationRepeat(animation: Animator) {}
                                                override fun onAnimationCancel(animation: Animator) {}

                                                override fun onAnimationEnd(animation: Animator) {
                                                    AnimationHelper.playScaleAnimation(
                                                        requireView().findViewById<RoundedImageView>(R.id.iv_head4),
                                                        1200,
                                                        0.0f,
                                                        0.5f,
                                                        1f
                                                    )
                                                }
                                            }
                                        )
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * A gender of 2 gives colorPrimary; every other value, including 0 or unknown codes, gives the
     * blue colour.
     */
    fun getGenderColor(gender: Int): Int {
        return ContextCompat.getColor(
            requireContext(),
            if (gender == 2) R.color.colorPrimary else R.color.blue_0091FF
        )
    }

    /**
     * Maps the open count to a round length: 0 gives 60 s, 1 gives 180 s, and 2 or more give 300
     * s. The progress max is set in seconds, so a count of 1 gives a max of 180, matching the
     * seconds that onTick reports.
     */
    fun updateFreeGiftDuration() {
        when (freeGiftOpenCount) {
            0 -> {
                freeGiftCountdownMillis = 60 * 1000L
            }
            1 -> {
                freeGiftCountdownMillis = 3 * 60 * 1000L
            }
            2 -> {
                freeGiftCountdownMillis = 5 * 60 * 1000L
            }
            else -> {
                freeGiftCountdownMillis = 5 * 60 * 1000L
            }
        }
        view?.findViewById<RoundnessProgressBar>(R.id.free_gift_progress)?.max =
            (freeGiftCountdownMillis / 1000).toInt()
    }

    /**
     * Uses safe calls, so it has no effect when there is no view, as during the first loadMatches
     * from onAttach.
     */
    fun resetAvatarScales() {
        view?.findViewById<RoundedImageView>(R.id.iv_head1)?.scaleX = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head1)?.scaleY = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head2)?.scaleX = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head3)?.scaleY = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head3)?.scaleX = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head3)?.scaleY = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head4)?.scaleX = 0f
        view?.findViewById<RoundedImageView>(R.id.iv_head4)?.scaleY = 0f
    }

    /**
     * Does nothing unless giftState is stateCountdown. Above 5 successful sends, it hides the gift
     * views for good. Otherwise it stops the pulse and resets the scale to 1, because a cancelled
     * animator can leave the icon mid-scale, then starts a timer that ticks each second. Progress
     * is the number of elapsed seconds: with 180000 ms total and 150000 left, it is 30 of a max of
     * 180.
     */
    fun startFreeGiftCountdown() {
        if (giftState != stateCountdown) {
            return
        }
        if (WeloUserinfoDB.create().freeGiftSendSuccessCount > 5) {
            view?.findViewById<RoundnessProgressBar>(R.id.free_gift_progress)
                ?.visibility = View.GONE

            view?.findViewById<ImageView>(R.id.free_gift_bg)
                ?.visibility = View.GONE
            return
        }
        freeGiftAnimator?.cancel()
        view?.findViewById<ImageView>(R.id.free_gift_bg)?.scaleX = 1f
        view?.findViewById<ImageView>(R.id.free_gift_bg)?.scaleY = 1f

        view?.findViewById<RoundnessProgressBar>(R.id.free_gift_progress)
            ?.visibility = View.VISIBLE

        // The new timer replaces freeGiftTimer without cancelling the previous one; the giftState
        // guard above is what stops a second round from starting in parallel.
        freeGiftTimer = object : CountDownTimer(freeGiftCountdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<RoundnessProgressBar>(R.id.free_gift_progress)
                    ?.setProgress(((freeGiftCountdownMillis - millisUntilFinished) / 1000).toInt())
            }

            override fun onFinish() {
                // The count is raised before updateFreeGiftDuration so the next round uses the new
                // value: after the first round the count is 1, and the next round lasts 3 min.
                freeGiftOpenCount++
                giftState = stateIdle
                // Persisting here keeps the longer durations after the fragment is recreated,
                // because the field is initialised from the database.
                WeloUserinfoDB.create().freeGiftOpenCount = freeGiftOpenCount
                updateFreeGiftDuration()
                // The pulse runs only while giftState is stateIdle, that is, until the next
                // startFreeGiftCountdown cancels it.
                freeGiftAnimator?.start()
                BaseStatisticsAgent.report(EventCodes.eventRoseFinish)

                view?.findViewById<RoundnessProgressBar>(R.id.free_gift_progress)
                    ?.visibility = View.GONE
            }
        }.start()
    }

    /**
     * Shares its name with the quitVideoCallEvent handler; EventBus tells the two apart by
     * parameter type. It shows the banner only if the current user info has a limited-sale count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitVideoCallEvent(event: showLimitSpecialEvent) {
        if (WeloUserInfoRepository.userInfoLiveData.value.hasLimitSaleCount()) {
            showLimitedSpecial()
        }
    }

    /**
     * Each call creates a new PermissionHelper whose result is observed with viewLifecycleOwner,
     * so results arriving after the view is destroyed are dropped. On Granted, quickVoice opens
     * the incoming voice call screen, otherwise the call goes to tryCallMatch with the avatar's
     * position. A rationale result and a denial show the same toast. position defaults to 0 for
     * the quickVoice path, which does not read it.
     */
    fun requestCallPermission(quickVoice: Boolean, position: Int = 0) {
        PermissionHelper(this)
            .requestPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
            ).observe(viewLifecycleOwner, Observer {
                when (it) {
                    is PermissionResult.Granted -> {
                        if (quickVoice) {
                            navigator.showAudioVoiceInComingCall()
                        } else {
                            tryCallMatch(position)
                        }
                    }
                    is PermissionResult.ShouldShowRationale -> {
                        ToastUtils.show(resources.getString(R.string.key_permission_voice))
                    }
                    is PermissionResult.Denied -> {
                        ToastUtils.show(resources.getString(R.string.key_permission_voice))
                    }
                }
            })
    }

    /**
     * A changed stored preference is copied into preferGender before loadMatches runs, because
     * loadMatches sends that field. The label shows 1 as male, 2 as female and 3 as both; any
     * other value leaves the previous text in place.
     */
    fun updatePreferGenderText() {
        if (preferGender != WeloUserinfoDB.create().currentQuickDataPreferGender) {
            preferGender = WeloUserinfoDB.create().currentQuickDataPreferGender
            loadMatches()
        }
        when (WeloUserinfoDB.create().currentQuickDataPreferGender) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_gender)
                    .setText(resources.getString(R.string.key_gender_btn_male))
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.tv_gender)
                    .setText(resources.getString(R.string.key_gender_btn_female))
            }

            3 -> {
                requireView().findViewById<TextView>(R.id.tv_gender)
                    .setText(resources.getString(R.string.key_gender_text_bothtwo))
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing unless Constants.selectFeedFragmentTab is set. When it is, the matches are
     * reloaded and the counter animation restarts from 0 with a new random target.
     */
    fun refreshMatches() {
        if (Constants.selectFeedFragmentTab) {
            loadMatches()
            startNumberAnimation()
        }
    }
}
