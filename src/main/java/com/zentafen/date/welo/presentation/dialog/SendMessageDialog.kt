/*
 * Shows a dialog for writing a short text message to targetUser, with a live character counter,
 * the user's coin balance and a send button whose label ends in a coin price and icon. onStart
 * wires every view. The send button either sends at once or, when dailySelectionChatCount has
 * reached Constants.dailySelectionReplyLimt for a user without hasStatusTwo, lets GoldCoinConfig
 * decide between sending plus a goldPay charge or starting a purchase. sendMessage hands the text
 * to the activity-shared ChatMessageViewModel and, on success, raises the stored daily count and
 * dismisses, so the next quota check sees the new total.
 */
package com.zentafen.date.welo.presentation.dialog

import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.util.CommonUtils
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.weiget.CoinImageSpan
import com.rentavik.architecture.core.base.dialog.iosdialog.BaseIOSDialogFragment
import com.rentavik.architecture.core.image.loadImageWithPlaceholder
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.spans.SpanBuilder
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Both constructors end in the two-argument one, which stores targetUser and priceType; the
 * no-argument form passes null.
 */
class SendMessageDialog : BaseIOSDialogFragment {

    /**
     * 好友信息
     */
    private var targetUser: UserInfo? = null

    /**
     * Used only as the status of sendPurchaseRequest, when the daily quota is used up and the coin
     * check resolves to failure.
     */
    private var priceType: Int = BillingConfig.SkuIds.getDefaultPriceType()

    /**
     * sharedViewModel takes the ViewModel from the hosting activity's scope, so this dialog shares
     * one ChatMessageViewModel with other fragments of that activity that obtain it the same way.
     */
    private val chatMessageViewModel by sharedViewModel<ChatMessageViewModel>()

    /**
     * All wiring uses requireView, so it runs here after the view exists; super.onStart is called
     * only at the end.
     */
    override fun onStart() {
        // The portrait is loaded only when targetUser yields a first portrait URL; otherwise the
        // layout's own image stays.
        getFirstPortraitUrl(targetUser)?.let { portraitUrl ->
            requireView().findViewById<CircleImageView>(R.id.iv_send_msg_my_profile).apply {
                loadImageWithPlaceholder(this, portraitUrl, R.mipmap.icon_default_portrait)
            }
        }
        requireView().findViewById<CircleImageView>(R.id.iv_send_msg_my_profile).setOnClickListener {
            Timber.d("iv_send_msg_my_profile click${ArchUtils.getInstance().getDebounceClickEntity(null)}")

        }
        requireView().findViewById<Button>(R.id.btn_send_msg_dialog_send).setOnClickListener {
            Timber.d("btn_send_msg_dialog_send click${ArchUtils.getInstance().getDebounceClickEntity(null)}")
            // A null targetUser falls through to the dismiss() after the block; a uid of 0
            // dismisses as well, so neither case sends a message or charges coins.
            targetUser?.let {
                if (it.uid == 0) {
                    dismiss()
                    return@setOnClickListener
                }
                // The keyboard is hidden before any branch runs, using the send button as the view
                // it is hidden from.
                CommonUtils.hideKeyboardForView(
                    requireContext(),
                    requireView().findViewById<Button>(R.id.btn_send_msg_dialog_send)
                )
                // Example: with a limit of 3, a user without hasStatusTwo and a stored count of 3
                // goes to the coin check, while a count of 2 sends for free.
                val dailyCount = WeloUserinfoDB.create().dailySelectionChatCount
                if (dailyCount >= Constants.dailySelectionReplyLimt && !hasStatusTwo(
                        WeloUserInfoRepository.userInfoLiveData.value
                    )
                ) {
                    val curCoin = GoldCoinConfig.instance
                    // resolveResult is given the hello price from getHelloType(); a result
                    // matching neither getResultSuccess() nor getResultFailure() leaves the tap
                    // with no effect.
                    when (val result = curCoin.resolveResult(curCoin.getHelloType())) {
                        curCoin.getResultSuccess() -> {
                            //开始发消息并立即发送扣金币请求
                            sendMessage()
                            // The message is sent before the charge request; error and lackAmount
                            // are empty, so only a successful charge refreshes the balance through
                            // updateGoldBalance.
                            NetworkRepository.goldPay(
                                "",
                                curCoin.getHelloGoods(),
                                it.uid,
                                error = {},
                                lackAmount = {},
                                success = {
                                    NetworkRepository.updateGoldBalance()
                                }
                            )
                        }
                        curCoin.getResultFailure() -> {
                            // No message is sent here; a purchase of the hello goods is started
                            // with priceType and the target uid.
                            curCoin.sendPurchaseRequest(
                                curCoin.getHelloGoods(),
                                status = priceType,
                                targetUid = it.uid
                            )
                        }
                    }
                } else {
                    // Within quota, or with hasStatusTwo, the message goes out with no coin step.
                    sendMessage()
                }
            } ?: dismiss()
        }
        // Close hides the keyboard the same way as send, then dismisses without sending.
        requireView().findViewById<ImageView>(R.id.iv_send_msg_close).setOnClickListener {
            CommonUtils.hideKeyboardForView(
                requireContext(),
                requireView().findViewById<Button>(R.id.btn_send_msg_dialog_send)
            )
            dismiss()
        }
        requireView().findViewById<EditText>(R.id.et_send_msg_content)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                // Example: 7 typed characters show "7/20"; the text itself is not cut here, and
                // the send button is disabled while the field is empty.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val length = s?.length ?: 0
                    requireView().findViewById<TextView>(R.id.tv_send_msg_content_nums).text =
                        length.toString() + "/20"
                    requireView().findViewById<Button>(R.id.btn_send_msg_dialog_send).isEnabled =
                        length > 0
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        //打招呼金币显示
        try {
            // The tip shows the hello price through a format string; any exception is caught and
            // ignored, leaving the layout's text.
            requireView().findViewById<TextView>(R.id.tv_coin_request)
                .text =
                String.format(resources.getString(R.string.key_cointip_cost_sayhello), GoldCoinConfig.instance.getHelloType())

        } catch (e: Exception) {
        }

        //初始发送金币数
        var requestCoinPrice = GoldCoinConfig.instance.getHelloType()
        //配额内则无提示

        if (WeloUserinfoDB.create().dailySelectionChatCount < Constants.dailySelectionReplyLimt || hasStatusTwo(
                WeloUserInfoRepository.userInfoLiveData.value
            )
        ) {

            // This is the send button's quota condition inverted: when sending is free, the cost
            // tip is hidden and the button label shows a price of 0.
            requireView().findViewById<TextView>(R.id.tv_coin_request).visibility = View.GONE
            requestCoinPrice = 0
        }

        val coinBalance = GoldCoinConfig.instance.getCoinBalance()
        requireView().findViewById<TextView>(R.id.tv_coin_balance).text =
            SpanBuilder(
                requireContext(),
                resources.getString(R.string.key_mycoins_text_balance) + ": " +
                        coinBalance +
                        " " + resources.getString(R.string.key_mycoins_text_coins)
            ).also {
                // The balance digits are marked and then given the yellow_FFB98908 colour, leaving
                // the rest of the line as it is.
                it.markText(coinBalance.toString())
                it.foregroundColor(R.color.yellow_FFB98908)
            }
        //按钮显示
        val sendTextPre = resources.getString(R.string.key_selectionchat_btn_Sendlike) + "\n(" + requestCoinPrice + " )"

        val spannableString = SpannableString(sendTextPre)
        val iconDrawable = resources.getDrawable(R.drawable.icon_chat_coin)
        // A Drawable with empty bounds draws nothing, so the icon is sized to its minimum width
        // and height before it goes into the span.
        iconDrawable.setBounds(
            0,
            0,
            iconDrawable.minimumWidth,
            iconDrawable.minimumHeight
        ) // 设置图标大小
        val span = CoinImageSpan(iconDrawable)
        // The span covers the single character before the closing ")", which is the space after
        // requestCoinPrice. Example: a label ending "(5 )" has its space at length-2, so the icon
        // takes the space's place.
        spannableString.setSpan(
            span,
            spannableString.length - 2,
            spannableString.length - 1,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<Button>(R.id.btn_send_msg_dialog_send).text =
            spannableString

        super.onStart()
    }

    /**
     * Only touches outside the dialog are blocked from cancelling it; the close icon and a
     * successful send still dismiss it.
     */
    override fun onViewReady(view: View) {
        //除了点击发送消息或者返回外其他的点击不消失
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_send_message_dialog

    /**
     * targetUser!! relies on the caller's check: both calls sit inside the send button's
     * targetUser?.let after the uid test.
     */
    private fun sendMessage() {
        targetUser!!.let {
            // The conversation id is the target uid passed through ConversationFragment.addPrefix.
            val conversationId =
                ConversationFragment.addPrefix(it.uid.toString())
            chatMessageViewModel.sendTextMessage(
                conversationId,
                requireView().findViewById<EditText>(R.id.et_send_msg_content).text.toString(),
                object : IUIKitCallBack {
                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        // On error the code and message are toasted and the dialog stays open, so
                        // the count is not raised and the user can retry.
                        ToastUtils.show("error, code: $errCode, mes: $errMsg")
                    }

                    //send successful
                    override fun onSuccess(data: Any?) {
                        ToastUtils.show(
                            WeloApplication.getInstance().resources.getString(
                                R.string.key_selectionchat_toast_Sendsuccessful
                            )
                        )
                        // The count rises only after a confirmed send, e.g. 2 becomes 3, so a
                        // failed send does not use up quota.
                        WeloUserinfoDB.create().run {
                            val count = dailySelectionChatCount + 1
                            dailySelectionChatCount = count
                        }
                        dismiss()
                    }
                })
        }
    }

    /**
     * The fragment framework needs a no-argument constructor to rebuild instances; an instance
     * built this way has a null targetUser, so the send button only dismisses.
     */
    constructor() : this(null)

    constructor(targetUser: UserInfo?, priceType: Int = BillingConfig.SkuIds.getDefaultPriceType()) : super() {
        this.targetUser = targetUser
        this.priceType = priceType
    }
}
