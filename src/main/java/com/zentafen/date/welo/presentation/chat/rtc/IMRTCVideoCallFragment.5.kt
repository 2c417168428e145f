package com.zentafen.date.welo.presentation.chat.rtc

import android.media.MediaPlayer
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.register.RegistBirthdayFragment
import com.zentafen.date.welo.presentation.register.RegistHeightFragment
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import com.roundedimageview.RoundedImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.log.AppUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import cc.zenlabex.common.endpoints.EndpointConfig
import cc.zenlabex.common.model.converter.getAltVideoUrls
import cc.zenlabex.common.model.converter.getFirstPortraitUrl
import cc.zenlabex.common.model.converter.getLevelLabel
import cc.zenlabex.common.model.converter.getVideoUrls
import cc.zenlabex.common.model.converter.hasTrialCall
import cc.zenlabex.common.model.converter.isAnchor
import org.koin.androidx.viewmodel.ext.android.viewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber
import java.io.File

/**
 * 视频通话页面
 */
class IMRTCVideoCallFragment : InjectionFragment() {
    private var mediaPlayer: MediaPlayer? = null

    private var callInfo: UserInfo? = null
    private var callUid: Int = 0

    private var callType: Int = 0
    private var videoView: CallController? = null
    private var isCaller: Boolean = false
    private var isVideo: Boolean = false
    private var muteAudio: Boolean = false
    private var hasCallUrl = false
    private var hasHandUp = false
    private var mIsJustCall = 0
    private var callNeedBalance = 0
    private var isAnswerMaJia = false
    private var isProcessingConnect = false

    private var videoCache: com.danikula.videocache.g_2? = null
    private var timer: CountDownTimer? = null

    private val mCallViewModel: IMRTCVideoCallViewModel by viewModel()

    private var callUrl: String = ""
    private var matchFreeTimes = 0
    private var mCallState = 0

    //金币余额变化时刷新通话信息
    private val coinObserver = Observer<Int> { p ->
        if (p != GoldCoinConfig.getCoinBalance()) {
            // Store the new balance before refreshing, so the balance check against
            // callNeedBalance inside setupCallViews reads this value and not the old one.
            GoldCoinConfig.setCoinBalance(
                p, false
            )

            setupCallViews()
        }
    }
    private val giftObserver = Observer<SendGiftBean> { }

    companion object {
        private val TAG: String = IMRTCVideoCallFragment::class.java.simpleName

        fun getLogTag(): String {
            return TAG
        }

        private var CALL_TYPE_CALLING = 0
        private var CALL_TYPE_ANSWER = 0
    }


    /**
     * This runs again on every balance change, so each step below must tolerate repeating. It
     * needs the view to exist, because requireView throws otherwise. For CALL_TYPE_CALLING it also
     * needs callInfo to be non-null.
     */
    private fun setupCallViews() {
        if (callType == CALL_TYPE_CALLING) {
            mCallState = mCallViewModel.getCallPrice(!isCaller, muteAudio, callInfo!!)
        } else if (ChatHelper.isOnlineUid(mIsJustCall) && isVideo) {
            mCallState = GoldCoinConfig.getStatusPending()
        }
        // Each state sets the free minutes and the per-minute charge. The done, pending and
        // expired states cost nothing. For example, if getBuyPrice() returns 60, the normal state
        // sets callNeedBalance to 60 and the label to "60占/min". A state not listed here leaves
        // both fields and the label unchanged.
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

        Timber.a("$TAG , 收费模式 : $mCallState" +
                " ,快速匹配马甲号是否自动接通 : $isAnswerMaJia  " +
                ",通话状态 ：$callType ,matchFreeTimes : $matchFreeTimes" +
                AppUtils.getInstance().getLogSuffix(null)
        )
        // Any Throwable in this block skips its remaining steps, including the download and the
        // connect logic. The call setup after the block still runs.
        if (callInfo != null) {
            try {
                Timber.a(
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
                ImageLoader.with(requireActivity()).load(callInfo!!.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head).into(
                        requireView().findViewById<RoundedImageView>(R.id.call_waitting_head)
                    )
                ImageLoader.with(requireActivity()).load(callInfo!!.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head)
                    .into(requireView().findViewById<RoundedImageView>(R.id.iv_calling_head))
                ImageLoader.with(requireActivity())
                    .load(WeloUserInfoRepository.userInfoLiveData.value.getFirstPortraitUrl())
                    .placeholder(R.drawable.default_head)
                    .into(requireView().findViewById<ImageView>(R.id.iv_default_bg_self))

                ImageLoader.with(requireActivity()).load(callInfo!!.getFirstPortraitUrl())
                    .into(requireView().findViewById<ImageView>(R.id.iv_photo_bg))
                // TextUtils.isEmpty covers both null and "", so the country badge only shows when
                // a name is present.
                if (!TextUtils.isEmpty(callInfo!!.countryName)) {
                    requireView().findViewById<View>(R.id.bg_country).visibility = View.VISIBLE
                    ImageLoader.with(requireActivity())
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

                // Only gender 1 gets the man icon. Other values keep whatever drawable the views
                // already have.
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
                val video = callInfo!!.getAltVideoUrls()
                // The looping background video uses the first alternate URL. It only plays when
                // callType differs from CALL_TYPE_ANSWER.
                if (video.size > 0) {
                    if (callType != CALL_TYPE_ANSWER) {
                        requireView().findViewById<ImageView>(R.id.iv_photo_bg)?.visibility =
                            View.GONE
                        requireView().findViewById<GSYVideoView>(R.id.bg_videoPlayer)
                            ?.setLooping(true)
                        requireView().findViewById<FrameLayout>(R.id.bg_videoPlayer)?.visibility =
                            View.VISIBLE
                        // No extra request headers are passed to prepare.
                        val map: MutableMap<String, String> = LinkedHashMap()
                        requireView().findViewById<GSYVideoView>(R.id.bg_videoPlayer)
                            ?.playPosition = 0
                        requireView().findViewById<EmptyControlVideo>(R.id.bg_videoPlayer)
                            ?.loadCover(video[0], R.color.Black_333333, true)
                        // This uses the same cache directory as setUp below.
                        com.shuyu.gsyvideoplayer.c_2.f().prepare(
                            video[0],
                            map,
                            true,
                            1F,
                            true,
                            File(EndpointConfig.getCachePath())
                        )
                        Timber.a("$TAG , bgvideo Url : ${video[0]}" + AppUtils.getInstance().getLogSuffix(null))
                        requireView().findViewById<GSYVideoControlView>(R.id.bg_videoPlayer)?.setUp(
                            video[0],
                            true,
                            File(EndpointConfig.getCachePath()),
                            ""

                        )
                        requireView().findViewById<StandardGSYVideoPlayer>(R.id.bg_videoPlayer)
                            ?.startPlayLogic()
                    }
                }
                val urls = callInfo!!.getVideoUrls()
                // The first video URL becomes the call URL. Its download starts on both sides.
                if (urls.size > 0) {
                    hasCallUrl = true
                    callUrl = urls[0]
                    startDownload(callUrl)
                    if (callType != CALL_TYPE_ANSWER) {
                        Timber.a("$TAG , callUrl : $callUrl" + AppUtils.getInstance().getLogSuffix(null))
                        scheduleAutoAccept(callUrl, true)
                    } else {
                        logEvent(callUrl)

                        // The answering side only connects if the balance covers one minute's
                        // charge and the peer uid is online. When the balance is short, the reward
                        // view is shown instead. When the balance is enough but the peer is
                        // offline, nothing happens here.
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
        if (callType == CALL_TYPE_CALLING) {
            initCall()
        } else {
            // The timer == null check stops a balance refresh from starting a second timer once a
            // hang-up has started one.
            if (hasHandUp && timer == null) {
                startCallTimer()
            }
        }
        // Counts the outgoing call. This is skipped while the own user info is not yet loaded.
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
        // Counts the incoming call. The room key uses fixed true and false flags, not isCaller and
        // isVideo.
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
     * The coin observer registered here can call setupCallViews, so the view must already be in
     * place.
     */
    private fun initViews() {
        observeLiveData(GoldCoinConfig.getGoldCoinLiveData(), coinObserver)
        observeLiveData(mCallViewModel.getGiftLiveData(), giftObserver)
        videoView?.setRunning(false)
        // Only with a navigation bar present, the guideline is lifted clear of it. For example, a
        // 48px bar plus dpToPx(30f) of 90px at density 3 gives a 138px bottom margin.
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
        videoCache = com.shuyu.gsyvideoplayer.e.c_2.b().a(WeloApplication.getInstance())
        //是否自动接通
        isAnswerMaJia = mCallViewModel.shouldAcceptCall()

    }

    private fun playRingMusic() {
        try {
            // MediaPlayer.create returns null when the resource can't be prepared, which the ?.
            // call below tolerates. If create throws, mediaPlayer keeps its previous value.
            mediaPlayer = MediaPlayer.create(
                requireContext(),
                R.raw.audio_calling_bg_music
            )
            // Looping makes the ring repeat until the player is stopped.
            mediaPlayer?.setLooping(true)
        } catch (e: Exception) {

        }

    }

}
