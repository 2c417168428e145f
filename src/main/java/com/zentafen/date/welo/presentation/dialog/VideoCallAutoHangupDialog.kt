/*
 * Shows a dialog about another user, with their portrait, a describe text and a per-minute coin
 * price, and offers to start a video call with them. onAttach reads the VideoInfo from the
 * arguments, so otherUser is set before onViewCreated runs setupContent, which fills the views and
 * wires the close and call clicks. A call tap with too few coins opens a billing page. Otherwise
 * it pushes an IMRTCVideoCallFragment with a prepared bundle unless one is already on top,
 * navigates to QuickVoiceFragment, dismisses and reports the event. Each time the view is
 * destroyed, a ContinueMatchCallEvent is posted on the default EventBus.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ContinueMatchCallEvent
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.chat.rtc.QuickVoiceFragment
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.image.loadImageWithPlaceholder
import com.rentavik.weloapps.protocol.UserInfo
import org.greenrobot.eventbus.EventBus

class VideoCallAutoHangupDialog : DialogFragment() {
    /**
     * Set only by loadArguments from the VideoInfo in the arguments; it may still be null if that
     * VideoInfo carries no user.
     */
    private var otherUser: UserInfo? = null
    private fun setupContent() {
        //设置金币
        var tips = String.format(
            resources.getString(R.string.key_videoend_text_tips),
            GoldCoinConfig.instance.getBuyPrice()
        )
        // The formatted buy-price tip gets a fixed suffix, and ChatHelper.formatPriceSpan builds
        // the styled text from the whole string.
        requireView().findViewById<TextView>(R.id.tv_coin_desc).text =
            ChatHelper.formatPriceSpan(
                tips +
                        " 占/min"
            )

        //设置头像
        var text1 = String.format(
            resources.getString(R.string.key_videoend_text_describe),
            otherUser?.username
        )
        requireView().findViewById<TextView>(R.id.tv_desc).text = text1
        requireView().run {
            // A null otherUser gives a null URL, so the default_head placeholder is shown.
            loadImageWithPlaceholder(
                findViewById<RoundedImageView>(R.id.iv_head),
                otherUser?.let { it.getFirstPortraitUrl() },
                R.drawable.default_head
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        //开始约会
        requireView().findViewById<View>(R.id.content_call).setOnClickListener {
            // Example: a balance of 50 against a call price of 60 opens a billing page and
            // returns; no call starts and the dialog stays open.
            if (GoldCoinConfig.instance.getCoinBalance() < GoldCoinConfig.instance.getCallType()) {
                // Users with hasStatusTwo get the status-two billing page, all others the normal
                // page; both report "freecallFinish" as the source.
                if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                    BillingDialogs.openPageDialog(
                        BillingConfig.SkuIds.getStatusTwoPage(),
                        from = "freecallFinish"
                    )
                } else {
                    BillingDialogs.openPageDialog(BillingConfig.SkuIds.getNormalPage(), from = "freecallFinish")
                }
                return@setOnClickListener
            }
            // The bundle gives the call fragment the other user, the select-origin type, the chat
            // request code, and flags for chat, normal price type and half-minute billing.
            val videoInfo = VideoInfo()
            videoInfo.user = otherUser
            val bundle = Bundle()
            bundle.putSerializable(IMRTCVideoCallFragment.getParamsFlag(), videoInfo)
            bundle.putInt(
                IMRTCVideoCallFragment.FRAGMENT_TYPE,
                IMRTCVideoCallFragment.getFromSelect()
            )
            bundle.putInt(
                VideoCallCoinPayHintFragment.REQUEST_TYPE,
                VideoCallCoinPayHintFragment.REQ_CODE_CHAT
            )
            bundle.putBoolean("isChat", true)
            bundle.putInt("priceType", GoldCoinConfig.instance.getStatusNormal())
            bundle.putBoolean("isHalfMinute", true)
            var navigator = AppNavigator.instance
            try {
                // The call fragment is pushed only if one is not already on top of the main
                // navigation stack, so a repeated tap does not stack a second call screen.
                if (!navigator.isFragmentOnTop(
                        IMRTCVideoCallFragment::class.java.simpleName,
                        navigator.mainNavigationController
                    )
                ) {
                    val fragment: NavigationFragment = IMRTCVideoCallFragment()
                    fragment.arguments = bundle
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
            try {
                var navigator = AppNavigator.instance
                navigator.navigateToFragment(QuickVoiceFragment::class.java.simpleName)
            } catch (e: Exception) {
            }
            // State-loss-tolerant dismissal, because the navigation above may have changed the
            // fragment state.
            dismissAllowingStateLoss()
            BaseStatisticsAgent.report(EventCodes.eventVideoEndDateNow)
        }

    }

    private fun loadArguments() {
        // requireArguments throws when no arguments were set, and the cast fails if the stored
        // value is not a VideoInfo.
        val videoInfo = requireArguments().getSerializable(IMRTCVideoCallFragment.getParamsFlag())
                as VideoInfo
        this.otherUser = videoInfo.user
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadArguments()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = WeakListenerDialog(requireActivity(), R.style.BaseDialogStyle)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps do not close the dialog, but isCancelable stays true, so the back key still
        // dismisses it.
        d.setCanceledOnTouchOutside(false)
        isCancelable = true
        return d
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_videocall_autohangup, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Posted on every view teardown, whether the dialog closed through the close icon, a
        // started call or the back key.
        EventBus.getDefault().post(ContinueMatchCallEvent())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
    }
}
