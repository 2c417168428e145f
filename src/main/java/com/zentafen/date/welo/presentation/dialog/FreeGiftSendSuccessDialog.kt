/*
 * Shows a dialog after a free gift to the user passed to the constructor. When the view is
 * created, it asks the shared ChatMessageViewModel to send the free gift to that user's chat uid.
 * It then fills the call-cost line, name and portrait, and wires the close and call buttons. The
 * call button opens a billing page when the coin balance is below the call cost and the current
 * user is not an anchor. Otherwise it starts a video call and dismisses. The gift request runs
 * from onViewCreated, so it is sent again whenever the view is recreated.
 */
package com.zentafen.date.welo.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.hasFreeCallCount
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.weiget.weakdialog.WeakListenerDialog
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.loadImageWithPlaceholder
import com.rentavik.weloapps.protocol.UserInfo
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

// Free礼物发出后的弹窗
class FreeGiftSendSuccessDialog(val userInfo: UserInfo) : DialogFragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of that activity
     * get the same ChatMessageViewModel instance.
     */
    private val chatMessageViewModel: ChatMessageViewModel
            by sharedViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val dialog = WeakListenerDialog(activity, R.style.BaseDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        this.isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_freegift_sendsuccess, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindGiftViews()
    }

    private fun bindGiftViews() {
        // The gift is sent before any view is filled, to the chat uid that ChatHelper builds from
        // the user's uid.
        chatMessageViewModel.sendFreeGift(ChatHelper.buildChatUid(userInfo.uid.toString()))
        // When the current user has free calls left, the cost line shows the free text, and
        // otherwise it shows GoldCoinConfig.getCallType() as the cost.
        if (WeloUserInfoRepository.userInfoLiveData.value.hasFreeCallCount()) {
            (requireView().findViewById<View>(R.id.tv_call_use_coin) as TextView).text = resources.getString(R.string.key_freegift_common_costfree)
        } else {
            (requireView().findViewById<View>(R.id.tv_call_use_coin) as TextView).text = String.format(
                    resources.getString(R.string.key_freegift_common_cost),
                    GoldCoinConfig.getCallType())
        }

        (requireView().findViewById<View>(R.id.tv_name) as TextView).text = userInfo.username
        loadImageWithPlaceholder(requireView().findViewById<View>(R.id.iv_head) as RoundedImageView, userInfo.getFirstPortraitUrl(), R.drawable.default_head)
        (requireView().findViewById<View>(R.id.iv_close) as ImageView).setOnClickListener{
            dismissAllowingStateLoss()
        }

        (requireView().findViewById<View>(R.id.tv_call) as TextView).setOnClickListener{
            // Billing opens only when the balance is below the call cost and the user is not an
            // anchor. For example, a balance of 50 against a cost of 60 opens billing, while an
            // anchor with a balance of 0 goes straight to the call.
            if (GoldCoinConfig.getCoinBalance() < GoldCoinConfig.getCallType() && !WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
                // Users with status two get their own SKU, and both branches tag the billing page
                // with the same source, freeGiftSendSuccess.
                if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                    BillingDialogs.openPageDialog(BillingConfig.SkuIds.getStatusTwoSku(), source = "freeGiftSendSuccess")
                } else {
                    BillingDialogs.openPageDialog(BillingConfig.SkuIds.getDefaultSku(), source = "freeGiftSendSuccess")
                }
            } else {
                // Starts a video call to this user with pager type five, then dismisses and
                // reports eventRoseDateNow. The billing branch does neither, so the dialog stays
                // open after the billing page is requested.
                AppNavigator.instance.openVideoCall(IMRTCVideoCallFragment.getVideoCallType(),
                    ChatHelper.buildChatUid(userInfo.uid.toString()),
                    VideoCallCoinPayHintFragment.getPagerTypeFive(), true, userInfo = userInfo)
                dismissAllowingStateLoss()
                BaseStatisticsAgent.report(EventCodes.eventRoseDateNow)
            }
        }
    }
}
