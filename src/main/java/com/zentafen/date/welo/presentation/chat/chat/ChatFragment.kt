/*
 * Hosts one chat conversation. It reads the chat descriptor and entry source from the fragment
 * arguments, wires the chat layout's title bar, input bar, message list, recharge tips,
 * private-photo strip and gift animation layer, and loads the peer's profile to set online state,
 * badges and photo thumbnails. onViewCreated runs initChatLayout first, then loadPeerStatus, then
 * setupGiftLayout. The later steps depend on titleBar, inputLayout, messageLayout and target_uid,
 * which initChatLayout and setupInputButtons assign. The entry source decides how outgoing text is
 * gated: sends can be unlimited, counted against a stored per-chat allowance, or paid for with
 * coins. EventBus gift and coin-payment events, plus the VIP-level observer, update the gift layer
 * and refresh the adapters while the view exists.
 */
package com.zentafen.date.welo.presentation.chat.chat

import android.Manifest
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import framework.loading.LoadingController.LoadingDialog
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.converter.hasStatusOne
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.converter.isFreeUser
import cc.zenlabex.common.converter.isSubscriptUser
import cc.zenlabex.common.converter.partnerCount
import cc.zenlabex.common.converter.partnerUid
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.FeedCounterRepository
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.SkuIds
import com.zentafen.date.welo.presentation.billing.data.GiftData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.DeleteConverSionEvent
import com.zentafen.date.welo.presentation.chat.adapter.ChatPrivatePhotoListAdapter
import com.zentafen.date.welo.presentation.chat.custommessage.CustomMessageDraw
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import kotlin.jvm.internal.Ref
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.zentafen.date.welo.presentation.event.SendGiftEvent
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.gift.GiftFragment
import com.zentafen.date.welo.presentation.gift.givinganim.RewardLayout
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.keyboard.DailyChatReplyUtils
import com.zentafen.date.welo.presentation.profile.ProfileDetailPhotoPreviewFragment
import com.zentafen.date.welo.presentation.profile.adapter.CommonReportPopAdapter
import com.zentafen.date.welo.presentation.profile.bean.PhotoInfo
import com.zentafen.date.welo.presentation.profile.bean.PopDataBean
import com.zentafen.date.welo.presentation.profile.widget.PopupDialog
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.rentavik.architecture.core.base.dialog.ActionSheetDialog
import com.rentavik.architecture.core.image.loadImage as loadImg
import com.rentavik.architecture.core.util.logDebug
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.component.TitleBarLayout
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.modules.chat.base.ChatInfo
import com.rentavik.tecentim.modules.chat.layout.RechargeTipsLayout
import com.rentavik.tecentim.modules.chat.layout.input.InputLayout
import com.rentavik.tecentim.modules.chat.layout.message.MessageLayout
import com.rentavik.tecentim.modules.message.MessageInfo
import com.rentavik.tecentim.modules.message.MessageInfoUtil
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.android.synthetic.main.chat_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils

class ChatFragment : InjectionFragment() {

    /**
     * Stays false until a like request returns result 1. While it is true, daily-chat entries open
     * the full more-menu (profile, report, unmatch) instead of the two-item sheet.
     */
    private var privatePhotoDisplaySwitch = false

    private val TAG = "ChatFragment"

    private var titleBar: TitleBarLayout? = null
    private var chatInfo: ChatInfo? = null

    private var inputLayout: InputLayout? = null
    private var messageLayout: MessageLayout? = null
    private var rechargeTips: RechargeTipsLayout? = null
    private var peerUser: UserInfo? = null
    private var peerVip = false
    /**
     * Starts at the global reply limit. In the daily-chat branch of initChatLayout it is replaced
     * by the count stored for this chat id, then each free message lowers it by one and writes the
     * new value back.
     */
    private var replyCount = Constants.dailyChatReplyLimt

    /**
     * Filled from the "from_where" argument. Only "from_conversation", "from_dailychat" and
     * "from_push_dailylike" are matched below. Any other value leaves the input without a send
     * listener and makes the more-button do nothing.
     */
    private var fromWhere: String = ""
    /**
     * Numeric peer id, parsed in initChatLayout from the chat id after stripPrefix. It stays 0
     * until then, so loadPeerStatus and every network call must run after initChatLayout.
     */
    private var target_uid = 0

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so this fragment shares it
     * with other fragments of the same activity.
     */
    private val viewModel: ChatMessageViewModel by sharedViewModel()

    /** Read by GiftSendLambda and GiftSendCallback, which send a paid gift's message. */
    val logTag get() = TAG
    /**
     * Accessors for the peer id, view model and message layout, used by gift-sending helpers that
     * run outside this fragment.
     */
    val targetUid get() = target_uid
    fun chatViewModel() = viewModel
    fun getMessageLayout() = messageLayout

    private var privatePhotoAdapter: ChatPrivatePhotoListAdapter? = null
    /**
     * Tracks whether the private-photo card is expanded. The collapse button in showPrivatePhotos
     * flips it, and the arrow icon follows it.
     */
    private var privatePhotoCardVisible: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.chat_fragment, container, false)
        // Registering here pairs with unregister in onDestroyView, so the @Subscribe handlers only
        // fire while a view exists.
        EventBus.getDefault().register(this)

        Analytics.onPageStart("InMessage")
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

        // Clears the chat id that onViewCreated published, so the global no longer names this
        // conversation once its view is gone.
        Constants.currentChatIMuid = ""
        CommonUtils.hideKeyboard(requireContext())

        // Safe calls let teardown proceed even if the synthetic views are already unavailable.
        chat_layout?.exitChat()
        gift_layout?.clear()

        Analytics.onPageEnd("InMessage")
    }

    /**
     * Runs on the main thread. It reacts only to gifts sent from the "chat" pager and queues them
     * on the animation layer, sent by the current user's uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftEvent(event: SendGiftEvent) {
        val mgiftData: GiftData? = event.giftData
        if (mgiftData != null && event.pagerType.equals("chat")) {
            // Integer.parseInt throws NumberFormatException if the gift id or gold value is not a
            // plain decimal integer, so both fields must be numeric strings.
            gift_layout.addGift(
                    SendGiftBean(
                            UserPrefs.getInstance().uid2,
                            Integer.parseInt(mgiftData.id),
                            "",
                            mgiftData.desc,
                            mgiftData.pic,
                            Integer.parseInt(mgiftData.gold),
                            Constants.giftDismissTime
                    )
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // Turns off window insets while paused. onResume turns them back on only when this
        // fragment is on top, so a screen stacked above it does not inherit the padding.
        chat_layout?.getmRootView()?.fitsSystemWindows = false
    }

    override fun onResume() {
        super.onResume()

        // Any exception from the navigator's top-fragment check is swallowed, so resume always
        // completes, possibly without restoring the insets.
        try {
            if (navigator.isTopFragment(ChatFragment::class.java.simpleName)) {
                chat_layout?.getmRootView()?.fitsSystemWindows = true
            }
        } catch (e: Exception) {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be created with arguments. A missing bundle throws here.
        val arguments = arguments!!

        chatInfo = arguments.getSerializable("chatInfo") as ChatInfo?
        fromWhere = arguments.getString("from_where") ?: ""

        // Without a chat descriptor the method stops. No layout, title bar or gift layer is set
        // up, and later null-asserted fields such as titleBar stay null.
        chatInfo ?: return
        Constants.currentChatIMuid = chatInfo?.id

        // Order matters: initChatLayout sets target_uid, titleBar and inputLayout, which
        // loadPeerStatus dereferences.
        initChatLayout()
        loadPeerStatus()

        setupGiftLayout()
    }

    /**
     * Configures the input bar's gift and video-call buttons and the message bubble styling. For
     * chat ids with the WELLO_CHAT prefix it disables input entirely.
     */
    private fun setupInputButtons() {
        inputLayout?.disableMoreInput(true)

        inputLayout?.gift?.setImageResource(R.drawable.icon_imchat_gift)
        inputLayout?.gift?.setOnClickListener {
            val navigator = navigator
            // The click is ignored unless 300 ms have passed since the last accepted click, and
            // showDialogIfNotExit keeps a second gift dialog from stacking.
            if (CommonUtils.passThreeHundredMsClick()) {
                val dialog: DialogFragment = GiftFragment("chat")
                navigator.showDialogIfNotExit<GiftFragment>(dialog)
            }
        }

        inputLayout?.videoCall?.setImageResource(R.drawable.icon_feed_videocall)
        inputLayout?.videoCall?.setOnClickListener {

            // The braceless if wraps the next if. The block runs only when the current user is an
            // anchor, and then stops the call with a toast if the peer is an anchor (peerVip) or
            // ChatHelper lists the peer as online.
            if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value))

                if (peerVip || ChatHelper.isOnlineUid(target_uid)) {
                    ToastUtils.show(resources.getString(R.string.key_call_toast_failed))
                    return@setOnClickListener
                }

            // Video calls need both microphone and camera. Only a Granted result starts the call,
            // and rationale or denial shows the same permission toast.
            PermissionHelper(this).requestPermissions(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            ).observe(viewLifecycleOwner, Observer {

                when (it) {
                    is PermissionResult.Granted -> startVideoCall()
                    is PermissionResult.ShouldShowRationale -> {
                        ToastUtils.show(resources.getString(R.string.key_permission_voice))
                    }
                    is PermissionResult.Denied -> {
                        ToastUtils.show(resources.getString(R.string.key_permission_voice))
                    }
                }
            })

            // Both statistics events fire on every accepted tap, before the asynchronous
            // permission result arrives.
            BaseStatisticsAgent.onEventValue(EventCodes.eventQuickDate, "page_type", "私聊内页")
            BaseStatisticsAgent.onEvent(EventCodes.event_clickvideo)
        }

        // Runs after initChatLayout has made the right group visible, so for WELLO_CHAT ids this
        // later call hides it again.
        if (chatInfo?.id?.startsWith(Constants.WELLO_CHAT) == true) {
            inputLayout?.disableInputLayout(true)
            titleBar?.rightGroup?.visibility = View.GONE
        }

        inputLayout?.inputText?.hint = resources.getString(R.string.key_chatsin_common_placeholder)
        // messageLayout is first assigned here. setupCustomMessageDraw, called right after this
        // method, null-asserts it.
        messageLayout = chat_layout?.messageLayout

        messageLayout?.setRightBubble(ContextCompat.getDrawable(requireContext(), R.drawable.shape_chat_bg_self))
        messageLayout?.setLeftBubble(ContextCompat.getDrawable(requireContext(), R.drawable.shape_chat_bg_other))

        messageLayout?.setChatContextFontSize(15)
        messageLayout?.setRightChatContentFontColor(ContextCompat.getColor(requireContext(), R.color.white))
        messageLayout?.setLeftChatContentFontColor(ContextCompat.getColor(requireContext(), R.color.gray_333333))

        messageLayout?.setAvatarRadius(50)
        messageLayout?.setAvatarSize(intArrayOf(40, 40))
    }

    /**
     * Chooses the recharge page by the current user's status: users with hasStatusTwo get the svip
     * recharge source, everyone else the general one. Both open as a full page, not a dialog.
     */
    private fun openRechargePage() {
        if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value))
            BillingDialogs.openPageDialog(
                    SkuIds.svipUserRechargeSource,
                    source = "IMchat", showAsDialog = false) else
            BillingDialogs.openPageDialog(
                    SkuIds.userRechargeSource,
                    source = "IMchat", showAsDialog = false)
    }

    private fun setupCustomMessageDraw() {
        // Installs the drawer for custom message types. It throws if setupInputButtons has not
        // assigned messageLayout yet.
        messageLayout!!.setOnCustomMessageDrawListener(CustomMessageDraw(requireContext()))
    }

    /**
     * Connects the gift animation layer to this fragment. Combo start and combo end both trigger a
     * coin payment through sendGift2, and running out of coins opens the recharge page.
     */
    private fun setupGiftLayout() {

        gift_layout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
            override fun onGiftIdle(variable: SendGiftBean) {
            }

            // The combo-end callback and the combo-start callback both call sendGift2, so one
            // combo can start two payments, each for the bean's count at that moment.
            override fun onGiftComboEnd(variable: SendGiftBean) {
                sendGift2(variable)
            }

            override fun onGiftRecharge(variable: SendGiftBean) {
                openRechargePage()
            }

            override fun onGiftComboStart(variable: SendGiftBean) {
                sendGift2(variable)
            }

            // The layer stores its own copy of each bean. If clone fails, null is returned and the
            // stack trace printed.
            override fun copyGift(variable: SendGiftBean): SendGiftBean? {
                return try {
                    variable.clone() as SendGiftBean
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            // Fresh card: the running total theGiftCount is reset to the batch size
            // theSendGiftSize, and the card shows that count.
            @SuppressLint("SetTextI18n")
            override fun bindGiftView(view: View, bean: SendGiftBean): View {
                var giftLogo = view.findViewById<ImageView>(R.id.iv_avatar)
                var giftNumber = view.findViewById<TextView>(R.id.tv_gift_count)
                var giftDescription = view.findViewById<TextView>(R.id.tv_detail)
                giftNumber.text = "x" + bean.theSendGiftSize
                bean.theGiftCount = bean.theSendGiftSize
                giftLogo.loadImg(bean.getGiftImg())
                val string = WeloApplication.instance.getString(R.string.key_gift_common_present)
                giftDescription.text = "$string ${bean.theGiftCount} ${bean.getGiftName()}"
                return view
            }

            // Existing card for the same gift: the batch size is added to the running total, the
            // card shows the new total, and the count text bounces.
            @SuppressLint("SetTextI18n")
            override fun updateGiftView(view: View, currentBean: SendGiftBean, history: SendGiftBean): View {
                var giftLogo = view.findViewById<ImageView>(R.id.iv_avatar)
                var giftNumber = view.findViewById<TextView>(R.id.tv_gift_count)
                var giftDescription = view.findViewById<TextView>(R.id.tv_detail)


                // Example: theGiftCount 3 and theSendGiftSize 1 give numberGift 4, so "x4" is
                // shown and 4 is stored back as the new total.
                val numberGift = currentBean.theGiftCount + currentBean.theSendGiftSize
                giftNumber.text = "x$numberGift"
                giftLogo.loadImg(currentBean.getGiftImg())
                val string = WeloApplication.instance.getString(R.string.key_gift_common_present)
                giftDescription.text = "$string $numberGift ${currentBean.getGiftName()}"
                AnimationHelper.playOvershootScale(giftNumber);
                currentBean.theGiftCount = numberGift;
                return view
            }

            override fun addGiftAnimation(view: View) {
                var giftNumber = view.findViewById<TextView>(R.id.tv_gift_count);
                var giftLogo = view.findViewById<ImageView>(R.id.iv_avatar);
                val inAnimation = AnimationHelper.loadGiftInAnimation(requireContext())
                val logoAnimation = AnimationHelper.loadGiftInAnimation(requireContext()).apply {
                    // The logo animation is offset by 500 ms from the card's slide-in. Its end
                    // listener makes the count visible only after the logo has arrived.
                    startTime = 500
                    // Reveals the count once the logo has moved in
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            giftNumber.visibility = View.VISIBLE
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    });
                }
                view.startAnimation(inAnimation);
                giftLogo.startAnimation(logoAnimation);
            }

            override fun createAnimation(): AnimationSet? {
                return AnimationHelper.loadGiftOutAnimation(requireContext())
            }

            // Gifts merge into one combo card only when both the gift id and the sender uid match.
            override fun isSameGift(o: SendGiftBean, t: SendGiftBean): Boolean {
                return o.theGiftId == t.theGiftId && o.theUserId == t.theUserId
            }
        })
    }

    /**
     * Shows the peer's online state, then, unless this is a WELLO_CHAT chat, fetches the peer
     * profile to set the svip badge, private photos, peerUser, peerVip and the video-call button
     * state.
     */
    private fun loadPeerStatus() {
        // The state resets to 0 and is raised to 1 when ChatHelper already knows the peer is
        // online, so the title shows something before the network answers.
        titleBar!!.setmOnlinState(0)
        if (ChatHelper.isOnlineUid(target_uid)) {
            titleBar!!.setmOnlinState(1)
        }

        // WELLO_CHAT chats skip the profile fetch, so peerUser stays null and no private photos
        // are shown.
        if (chatInfo?.id?.startsWith(Constants.WELLO_CHAT) == true)
            return

        // The error callback is empty and every Throwable in the success callback is caught, so a
        // failed fetch leaves the title bar in its initial state.
        NetworkRepository.getUserList(target_uid, { it: UserInfo ->
            try {
                if (hasStatusTwo(it)) {
                    titleBar!!.middleTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(requireContext(), R.drawable.icon_svip), null
                    )
                }

                logDebug("online : ${it.onlineState}")
                // Server online state applies only when ChatHelper does not already report the
                // peer online, so a local "online" is never downgraded.
                if (!ChatHelper.isOnlineUid(target_uid))
                    titleBar!!.setmOnlinState(it.onlineState)

                showPrivatePhotos(it.getPortraitUrls())
                peerUser = it

                peerVip = isAnchor(it)
                // When both the current user and the peer are anchors, the video-call button is
                // greyed and disabled.
                if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value)
                        && isAnchor(it)) {
                    inputLayout?.videoCall?.run {
                        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.gray_C3C3C3));
                        isEnabled = false
                    }
                }

            } catch (e: Throwable) {

            }

        }, {
        })
    }

    /**
     * Builds the chat layout from chatInfo and wires the title bar, like button, more-menu, send
     * gating, recharge tips and long-press actions. It ends by styling the input bar and observing
     * VIP level.
     */
    private fun initChatLayout() {
        // Integer.parseInt throws if the id left after stripPrefix is not numeric.
        target_uid = Integer.parseInt(ConversationFragment.stripPrefix(chatInfo?.id ?: "11"))
        chat_layout.initDefault()
        chat_layout.setChatInfo(chatInfo)
        inputLayout = chat_layout.inputLayout

        titleBar = chat_layout.titleBar
        titleBar!!.setRightIcon(R.drawable.icon_chat_more)
        titleBar!!.rightGroup.visibility = View.VISIBLE
        titleBar!!.setRightLikeTitle(resources.getString(R.string.key_discovery_btn_LIKE))
        titleBar!!.setOnLeftClickListener {
            navigateBack()
        }

        // The report label is the localized format string filled with the chat name.
        titleBar!!.setOnRightClickListener {
            val reportString = resources.getString(R.string.key_dailychat_btn_moreReport)
            val reportText = String.format(reportString, chatInfo?.chatName)

            when (fromWhere) {
                "from_dailychat", "from_push_dailylike" -> {

                    // Daily-chat entries get the full menu only after a successful like (result
                    // 1). Until then the sheet offers only profile and report.
                    if (privatePhotoDisplaySwitch) {
                        showMoreDialog(reportText)
                    } else {
                        val dialog = ActionSheetDialog(requireContext())
                        dialog.builder()
                        dialog.setCancelable(true)
                        dialog.setCanceledOnTouchOutside(true)

                        dialog.addSheetItem(resources.getString(R.string.key_chatsin_btn_showprofile),
                                ActionSheetDialog.SheetItemColor.Black,
                                ActionSheetDialog.SheetItemClickListener { which ->
                                    logDebug("$TAG : showprofile ")
                                    openProfileCard()
                                })
                        dialog.addSheetItem(reportText, ActionSheetDialog.SheetItemColor.Black,
                                ActionSheetDialog.SheetItemClickListener { which ->
                                    logDebug("$TAG : report")
                                    showReportDialog(true, reportText)
                                })
                        dialog.show()
                    }

                }
                "from_conversation" -> {
                    showMoreDialog(reportText)
                }
            }
        }

        // Free users who have reached the feed like limit are sent to the like-limit billing page
        // instead. Both statistics events fire on either branch.
        titleBar!!.setOnRightLikeClickListener {

            var canLike = true

            if (isFreeUser(WeloUserInfoRepository.userInfoLiveData.value) &&
                    FeedCounterRepository.isFeedLimitReached()) {
                canLike = false
            }

            if (canLike) {
                LoadingDialog.show(null)
                // The second argument 1 is a like. The unmatch flow in showReportDialog sends 0
                // for the same call.
                NetworkRepository.likeSomeone(target_uid, 1, {

                    LoadingDialog.dismiss()

                    // On result 1 with a loaded user, the menu switch turns on and the gated send
                    // listener is removed from the input layout. The like list refresh, toast,
                    // hiding the like button and recordLike run for any successful response.
                    if (it == 1) {
                        if (WeloUserInfoRepository.userInfoLiveData.value != null) {
                            privatePhotoDisplaySwitch = true
                            inputLayout?.setShowVIPLisener(null)
                        }
                    }
                    LikeYouDB.updateLikeyouListFromServer()
                    ToastUtils.show(resources.getString(R.string.key_dailychat_toast_likehim))
                    titleBar!!.getmRightGroupLike().visibility = View.GONE
                    FeedCounterRepository.recordLike()

                }, {
                    ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
                    LoadingDialog.dismiss()
                }, {
                })
            } else {
                BillingDialogs.showBillingPage(SkuIds.likeLimitSource)
            }
            BaseStatisticsAgent.onEventValue(EventCodes.event_likeyou, "page_type", "chat")
            BaseStatisticsAgent.onEvent(EventCodes.eventSaying)
        }

        when (fromWhere) {
            "from_conversation" -> {
                // Conversation entries send every message without a count or payment check, tagged
                // with their own statistics label.
                inputLayout?.setShowVIPLisener(object : InputLayout.showVIPLisener {
                    override fun showVIP(messageHandler: InputLayout.MessageHandler, mes: String) {
                        sendTextMessage(mes, "friends消息", messageHandler)
                        logDebug("$TAG,好友发送消息")
                    }
                })
            }
            "from_push_dailylike", "from_dailychat" -> {

                inputLayout?.setShowVIPLisener(object : InputLayout.showVIPLisener {

                    override fun showVIP(messageHandler: InputLayout.MessageHandler, mes: String) {

                        // Users with hasStatusTwo or anchors send freely. Everyone else draws on
                        // the per-chat reply allowance, then on coins.
                        if (!hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value) &&
                                !isAnchor(WeloUserInfoRepository.userInfoLiveData.value)) {

                            // Example: replyCount 3 sends the message, drops to 2 and stores 2
                            // under the chat id, or under "no" if the id is null. At 0 the coin
                            // path below is taken.
                            if (replyCount > 0) {
                                sendTextMessage(mes, "message消息", messageHandler)
                                replyCount -= 1
                                DailyChatReplyUtils.setDailyChatReplyLimit(chatInfo?.id ?: "no", replyCount)
                            } else {

                                // With no free replies left, the message goes out only if
                                // resolveResult for the daily-chat type equals the success value.
                                // sendPurchaseRequest below is issued in both cases.
                                val rstPair = GoldCoinConfig.resolveResult(GoldCoinConfig.getDailyChatType())

                                if (rstPair == GoldCoinConfig.getResultSuccess()) {
                                    sendTextMessage(mes, "message消息", messageHandler)
                                }

                                GoldCoinConfig.sendPurchaseRequest(
                                        GoldCoinConfig.getDailyChatGoods(),
                                        SkuIds.dailyChatReplySource, targetUid = target_uid)
                            }


                        } else {
                            sendTextMessage(mes, "message消息", messageHandler)
                        }
                        logDebug("$TAG,Dailychat发送消息, replycount = $replyCount")
                    }
                })

                // The like button starts visible and is hidden if any uid in LikeYouDB.iLikeUids,
                // after addPrefix, equals this chat's id.
                titleBar!!.getmRightGroupLike().visibility = View.VISIBLE
                LikeYouDB.iLikeUids.forEach { current ->

                    logDebug(" i liked : id= $current")
                    if (ConversationFragment.addPrefix(current.toString()).equals(chatInfo?.id))
                        titleBar!!.getmRightGroupLike().visibility = View.GONE
                }

                // Users with hasStatusTwo and anchors get no recharge tips. For others the tips
                // card offers coin and svip purchase and a close button.
                if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value) ||
                        isAnchor(WeloUserInfoRepository.userInfoLiveData.value)) {

                } else {
                    rechargeTips = chat_layout.rechargeTipsLayout

                    rechargeTips?.visibility = View.VISIBLE
                    rechargeTips?.btnCoin!!.setOnClickListener {
                        BillingDialogs.showBillingPage(SkuIds.dailyChatReplySource)
                    }
                    rechargeTips?.btnSvip!!.setOnClickListener {
                        BillingDialogs.showBillingPage(SkuIds.userRechargeSource)
                    }
                    rechargeTips?.ivClose!!.setOnClickListener {
                        rechargeTips?.visibility = View.GONE
                    }

                    rechargeTips?.ivClose!!.setImageResource(R.drawable.icon_audio_call_close)

                    rechargeTips?.tvTips?.let {
                        val tipsString = resources.getString(R.string.key_chatin_text_freemessage)
                        // The free-message tip is the localized format string filled with the
                        // daily-chat type value.
                        val string = String.format(tipsString, GoldCoinConfig.getDailyChatType())
                        it.text = string
                    }
                }

                // Runs after the listener above was installed but before any send, so the first
                // send already sees the stored per-chat count.
                replyCount = DailyChatReplyUtils.getDailyChatReplyLimit(chatInfo?.id ?: "")

                // For the exact WELLO_CHAT id, the like button and recharge tips are hidden
                // regardless of the checks above.
                if (Constants.WELLO_CHAT.equals(chatInfo?.id)) {
                    titleBar!!.getmRightGroupLike().visibility = View.GONE
                    rechargeTips?.visibility = View.GONE
                }
            }
        }

        chat_layout.messageLayout.setOnItemClickListener(object : MessageLayout.OnItemClickListener() {
            override fun onMessageLongClick(view: View, position: Int, b: MessageInfo) {
                // Only messages whose status is 3 get the resend/delete sheet. Long-pressing other
                // messages does nothing.
                if (b.getStatus() == 3) {

                    val dialog = ActionSheetDialog(requireContext())
                    dialog.builder()
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)

                    dialog.addSheetItem(resources.getString(R.string.key_chatsin_btn_falseSendagain),
                            ActionSheetDialog.SheetItemColor.Black,
                            ActionSheetDialog.SheetItemClickListener { which ->
                                logDebug("$TAG : send again")
                                // Resend passes the same MessageInfo back to the chat manager. The
                                // callbacks are empty, so the outcome shows only through the
                                // message list.
                                chat_layout.chatManager.sendMessage(b, false, object : IUIKitCallBack {
                                    override fun onSuccess(data: Any?) {
                                    }

                                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                    }
                                })
                            })
                    dialog.addSheetItem(resources.getString(R.string.key_chatsin_btn_falseDelete),
                            ActionSheetDialog.SheetItemColor.Primary,
                            ActionSheetDialog.SheetItemClickListener { which ->
                                chat_layout.chatManager.deleteMessage(position - 1, b)
                                logDebug("$TAG : delete")
                            })
                    dialog.show()

                }
            }

            // Avatar taps open the peer profile, but not for the user's own messages or messages
            // from the WELLO_CHAT sender.
            override fun onUserIconClick(view: View, position: Int, message: MessageInfo) {
                if (message.isSelf)
                    return

                if (!message.fromUser.equals(Constants.WELLO_CHAT)) {
                    openProfileCard()
                }
            }
        })

        setupInputButtons()
        setupCustomMessageDraw()

        // Observes the VIP level for the view's lifetime. vipObserver hides recharge tips and
        // refreshes adapters when the level becomes 2.
        observeLiveData(WeloUserInfoRepository.vipLevel, vipObserver)
    }

    /**
     * All three branches open the call with chatInfo's id and a null-asserted chatInfo. They
     * differ only in what runs before the call and which user profile is passed.
     */
    private fun startVideoCall() {

        if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value)) {
            // For anchors whose peer has partners (partnerCount > 0), the partner's profile is
            // fetched and passed to the call. Otherwise peerUser is passed, which is still null if
            // loadPeerStatus has not answered.
            if ((peerUser?.partnerCount ?: 0) > 0) {

                LoadingDialog.show(null, "")
                NetworkRepository.getUserList(peerUser!!.partnerUid, { it: UserInfo ->
                    LoadingDialog.dismiss()

                    navigator.openVideoCall(IMRTCVideoCallFragment.setScene(), chatInfo!!.id,
                            VideoCallCoinPayHintFragment.getPagerTypeThree(),
                            true,
                            userInfo = it)
                }, {
                    LoadingDialog.dismiss()

                    ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
                });
            } else {
                navigator.openVideoCall(IMRTCVideoCallFragment.setScene(), chatInfo!!.id,
                        VideoCallCoinPayHintFragment.getPagerTypeThree(),
                        true,
                        userInfo = peerUser)
            }
        } else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()) {
            // Users with hasStatusOne force a refresh of their own profile before the call opens.
            // A failed refresh shows the network toast and no call starts.
            LoadingDialog.show(null, "");

            WeloUserInfoRepository.forcePullUserInfo({
                LoadingDialog.dismiss()

                navigator.openVideoCall(IMRTCVideoCallFragment.setScene(), chatInfo!!.id,
                        VideoCallCoinPayHintFragment.getPagerTypeThree(),
                        true,
                        userInfo = peerUser)
            }, {
                LoadingDialog.dismiss()

                ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
            });
        } else {
            // Everyone else goes straight to the call with the cached peer profile.
            navigator.openVideoCall(IMRTCVideoCallFragment.setScene(), chatInfo!!.id,
                    VideoCallCoinPayHintFragment.getPagerTypeThree(),
                    true,
                    userInfo = peerUser)
        }
    }

    /**
     * Fetches the peer profile fresh and opens its detail page as a card starting at the first
     * photo. The error callback does nothing.
     */
    private fun openProfileCard() {
        LoadingDialog.show(null)
        logDebug("uid : $target_uid   , formuid : ${chatInfo?.id}")
        NetworkRepository.getUserList(target_uid, { it: UserInfo ->
            LoadingDialog.dismiss()

            val mUserInfo2 = CardInfo().apply {
                currentImagePosition = 0
                user = it
                pageType = 3
                bgImages = it.getPortraitUrls()
            }

            navigator.openProfileDetail(mUserInfo2)
        }, {
        })
    }

    /**
     * isLeft chooses the sheet: true shows report reasons with the given title, and false shows
     * unmatch reasons with the confirmation text. The same adapter click handler dispatches both.
     */
    private fun showReportDialog(isLeft: Boolean, reportText: String) {
        var dialogHolder: PopupDialog

        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_repport_commom, null)
        contentView.apply {

            val reportBidRlt = this?.findViewById<RecyclerView>(R.id.report_bid_content)
            val cancel = findViewById<TextView>(R.id.tv_cancel)
            val contentText = findViewById<TextView>(R.id.tv_content)

            // Width is the screen width minus 220 px and height 350 dp, centred on screen.
            dialogHolder = PopupDialog.Builder(requireActivity())
                    .setAnchorView(this)
                    .setSize(
                            ScreenUtils.SCREEN_WIDTH - 220,
                            ScreenUtils.dp2px(350f)
                    )
                    .setUseDefaultTouch(true)
                    .create()
            dialogHolder.show(this, Gravity.CENTER, 0, 0)

            reportBidRlt!!.layoutManager = LinearLayoutManager(activity)
            val commonAdapter = CommonReportPopAdapter()
            reportBidRlt.adapter = commonAdapter
            val beansList = if (isLeft) {
                contentText.text = reportText
                listOf(
                        PopDataBean(resources.getString(R.string.key_herprofilereport_btn_Malicious), R.drawable.icon_report_language),
                        PopDataBean(resources.getString(R.string.key_herprofilereport_btn_Marketing), R.drawable.icon_report_advertising),
                        PopDataBean(resources.getString(R.string.key_herprofilereport_btn_Erotic), R.drawable.icon_report_pornography),
                        PopDataBean(resources.getString(R.string.key_herprofilereport_btn_Others), R.drawable.icon_report_other)
                )
            } else {
                contentText.text = resources.getString(R.string.key_unmatch_text_areyousure)
                listOf(
                        PopDataBean(resources.getString(R.string.key_unmatch_btn_Neverspeak), R.drawable.icon_repot_never_speak),
                        PopDataBean(resources.getString(R.string.key_unmatch_btn_Vulgar), R.drawable.icon_report_vulgar),
                        PopDataBean(resources.getString(R.string.key_unmatch_btn_others), R.drawable.icon_report_other),
                        PopDataBean(resources.getString(R.string.key_unmatch_btn_noreason), R.drawable.icon_report_noreason)
                )
            }
            commonAdapter.setItems(beansList)

            commonAdapter.setOnItemClickListener(object : CommonReportPopAdapter.OnReportItemClickListener {
                override fun onItemClick(position: Int) {
                    if (isLeft) {
                        // Reports send the chosen reason's text, not its index, and show a toast
                        // for success or network failure.
                        NetworkRepository.reportUser(target_uid, beansList[position].desc, {
                            ToastUtils.show(
                                    resources.getString(R.string.key_herprofilereport_toast_Others)
                            )
                        }, {
                            ToastUtils.show(
                                    resources.getString(R.string.key_discovery_dialog_networkisbad)
                            )
                        })
                    } else {

                        BaseStatisticsAgent.onEvent(EventCodes.eventSaying)
                        BaseStatisticsAgent.onEventValue(EventCodes.event_saydislike, "page_type", "chat")

                        // Unmatch sends a like value of 0. On success it removes the uid from
                        // LikeYouDB, posts DeleteConverSionEvent carrying the uid as text so the
                        // conversation list can drop it, and leaves this screen.
                        NetworkRepository.likeSomeone(target_uid, 0, {

                            LikeYouDB.removeLikeMeUid(target_uid)
                            val mDeleteConverSionEvent = DeleteConverSionEvent()
                            mDeleteConverSionEvent.uid = target_uid.toString()

                            EventBus.getDefault().post(mDeleteConverSionEvent)

                            navigateBack()

                        }, {
                            ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad))
                        })
                    }
                    // The popup closes as soon as the request is sent, without waiting for its
                    // result.
                    dialogHolder.dismiss()
                }
            })

            cancel.setOnClickListener {
                dialogHolder.dismiss()
            }
        }
    }

    /**
     * Shows the peer's photo strip with a collapse toggle. Each call builds a new adapter, so the
     * strip always reflects the latest profile fetch.
     */
    private fun showPrivatePhotos(photos: List<String>) {
        chat_layout.closePrivatePhoto?.visibility = View.VISIBLE
        chat_layout.privatePhotoCard?.visibility = View.VISIBLE
        chat_layout.closePrivatePhoto?.setImageResource(
                R.drawable.icon_chat_private_photo_up)
        chat_layout.closePrivatePhoto?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips privatePhotoCardVisible and sets the card's visibility and arrow
                // icon to match.
                privatePhotoCardVisible = if (privatePhotoCardVisible) {
                    chat_layout.privatePhotoCard?.visibility = View.GONE
                    chat_layout.closePrivatePhoto?.setImageResource(
                            R.drawable.icon_chat_private_photo_down)
                    false
                } else {
                    chat_layout.privatePhotoCard?.visibility = View.VISIBLE
                    chat_layout.closePrivatePhoto?.setImageResource(
                            R.drawable.icon_chat_private_photo_up)
                    true
                }
            }
        })

        privatePhotoAdapter = ChatPrivatePhotoListAdapter()
        chat_layout.privatePhotoRecycle?.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        chat_layout.privatePhotoRecycle?.adapter = privatePhotoAdapter!!
        // The adapter gets the full list and its size. Which photos count as unlocked is decided
        // inside the adapter and reported back through onPhotoClick.
        privatePhotoAdapter?.updatePhotos(photos, photos.size)
        privatePhotoAdapter?.listener = (object : ChatPrivatePhotoListAdapter.OnPhotoClickListener {
            override fun onPhotoClick(currentImagePosition: Int, isUnlocked: Boolean) {
                // Unlocked photos open the preview at the tapped index with blur off, tagged with
                // the chat source.
                if (isUnlocked) {

                    val mPhotoInfo = PhotoInfo()

                    mPhotoInfo.photoList = photos
                    mPhotoInfo.showBlur = false
                    mPhotoInfo.targetuid = target_uid
                    mPhotoInfo.currentImagePosition = currentImagePosition
                    mPhotoInfo.fromWhere = ProfileDetailPhotoPreviewFragment.getChatSource()
                    val mArgs = Bundle().apply {
                        putSerializable(ProfileDetailPhotoPreviewFragment.getInfoArgKey(), mPhotoInfo)
                    }

                    navigator.showFragmentIfNotExit(ProfileDetailPhotoPreviewFragment.newInstance(mArgs))
                } else {
                    //付费
                    BaseStatisticsAgent.onEventValue(EventCodes.eventPrivatePhoto, "page_type", "chat")

                    // Locked photos start a coin purchase for that photo URL, with the free or the
                    // subscribed source by user type. Users who are neither get no purchase
                    // request.
                    if (isFreeUser(WeloUserInfoRepository.userInfoLiveData.value)) {
                        GoldCoinConfig.sendPurchaseRequest(
                                GoldCoinConfig.getPrivatePhotoGoods(),
                                SkuIds.privatePhotoFreeSource, photos[currentImagePosition], targetUid = target_uid)

                    } else if (isSubscriptUser(WeloUserInfoRepository.userInfoLiveData.value)) {
                        GoldCoinConfig.sendPurchaseRequest(
                                GoldCoinConfig.getPrivatePhotoGoods(),
                                SkuIds.privatePhotoVipSource, photos[currentImagePosition], targetUid = target_uid)

                    }
                }
            }
        })
    }

    /**
     * Pays for a combo of gifts with coins. If the balance cannot cover the whole combo, the count
     * is cut to what the balance affords. A successful payment hands off to GiftSendLambda, and a
     * lack of coins opens the recharge page.
     */
    fun sendGift2(variable: SendGiftBean?) {
        variable ?: return
        logDebug("send gift onComboEnd: giftID= ${variable.theGiftId} , giftCount = ${variable.theGiftCount}")

        var sendCount = variable.theGiftCount
        // Example: balance 50, price 8, count 10 needs 80, so sendCount becomes 50 / 8 = 6 by
        // integer division.
        if (GoldCoinConfig.getCoinBalance() < variable.theGiftCount * variable.giftPrice) {
            sendCount = GoldCoinConfig.getCoinBalance() / variable.giftPrice
        }

        // The count is wrapped in a Ref.IntRef before being passed to GiftSendLambda together with
        // the gift bean and this fragment.
        NetworkRepository.goldPay(variable.theGiftId.toString(), GoldCoinConfig.getGiftGoods(),
                target_uid, sendCount, success = { result ->
            // goldPay calls success only for result code 1, with the new coin balance.
            GiftSendLambda(variable, Ref.IntRef().also { it.element = sendCount }, this).invoke(result)
        }, error = {
            ToastUtils.show(resources.getString(R.string.key_gift_result_fail))
        }, lackAmount = {
            openRechargePage()
        }
        )
    }

    /**
     * After a coin payment for a private photo or a video unlock, both adapters redraw so the
     * unlocked content shows. Other goods types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinPaySuccessEvent(event: GoldCoinPaySuccessEvent) {
        if (event.goodsType.equals(GoldCoinConfig.getPrivatePhotoGoods()) ||
                event.goodsType.equals(GoldCoinConfig.getUnlockVideoGoods())) {
            messageLayout?.adapter?.notifyDataSetChanged()
            privatePhotoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds a text message, attaches offline-push settings derived from the same text, sends it
     * through the input layout's handler, and logs a statistics event with the caller's source
     * label.
     */
    private fun sendTextMessage(content: String, sourceDescription: String, messageHandler: InputLayout.MessageHandler) {

        val message = MessageInfoUtil.buildTextMessage(content)
        val timMessage = message.getTIMMessage()
        timMessage.offlinePushSettings = MessageInfoUtil.getOfflinePushSetting(content)

        messageHandler.sendMessage(message)

        BaseStatisticsAgent.onEventValue(EventCodes.eventChatPeople, "page_type", sourceDescription)
    }

    /**
     * The full more-menu: profile, report, and unmatch. Report and unmatch both open
     * showReportDialog, with isLeft true and false respectively.
     */
    private fun showMoreDialog(reportText: String) {
        val dialog = ActionSheetDialog(requireContext())
        dialog.builder()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.addSheetItem(resources.getString(R.string.key_chatsin_btn_showprofile)
                , ActionSheetDialog.SheetItemColor.Black,
                ActionSheetDialog.SheetItemClickListener { which ->
                    logDebug("$TAG : showprofile ")
                    openProfileCard()
                })

        dialog.addSheetItem(reportText, ActionSheetDialog.SheetItemColor.Black,
                ActionSheetDialog.SheetItemClickListener { which ->
                    logDebug("$TAG : report")
                    showReportDialog(true, reportText)
                })
        dialog.addSheetItem(resources.getString(R.string.key_dailychat_btn_moreUnmatch),
                ActionSheetDialog.SheetItemColor.Black,
                ActionSheetDialog.SheetItemClickListener { which ->
                    showReportDialog(false, reportText)
                    logDebug("$TAG : unmatch")
                })
        dialog.show()

    }

    /**
     * Declared as a property, so it exists before initChatLayout registers it. Only level 2
     * reacts: recharge tips are hidden, and both adapters are redrawn for that level.
     */
    private val vipObserver = Observer<Int> {
        logDebug("vipchanged :$it")
        if ((it == 2)) {
            rechargeTips?.visibility = View.GONE

            messageLayout?.adapter?.notifyDataSetChanged()
            privatePhotoAdapter?.notifyDataSetChanged()
        }
    }
}
