/*
 * Renders Tencent IM custom message elements as chat bubble views and wires each bubble to the
 * screen or purchase flow it opens when tapped. onDraw reads the custom element's payload, picks a
 * layout by its type key, adds the inflated view to the parent through addMessageContentView, and
 * then calls one bind or init method to fill it. The bind methods pass state to nested click
 * listeners through Ref.ObjectRef holders, so a listener reads whatever value the holder has at
 * click time. Several listeners push fragments onto AppNavigator's main navigation controller only
 * after an isFragmentOnTop check, and they ignore any exception thrown while navigating.
 */
package com.zentafen.date.welo.presentation.chat.custommessage

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.converter.isCallRestricted
import cc.zenlabex.common.converter.isHost
import cc.zenlabex.common.converter.isVip
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.domain.viewmodel.MainActivityViewModel
import com.zentafen.date.welo.presentation.billing.BillingRouter
import com.zentafen.date.welo.presentation.billing.SkuIds
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.gift.GiftFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords
import com.zentafen.date.welo.presentation.profile.ProfileDetailPhotoPreviewFragment
import com.zentafen.date.welo.presentation.profile.anchor.AnchorApplyFragment
import com.zentafen.date.welo.presentation.profile.bean.PhotoInfo
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditFragment
import com.zentafen.date.welo.presentation.register.RegistBirthdayFragment
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.zentafen.date.welo.presentation.video.VideoPlayerFragment
import com.roundedimageview.NiceImageView
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.rentavik.tecentim.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.rentavik.tecentim.modules.message.MessageInfo
import com.rentavik.weloapps.protocol.UserInfo
import framework.loading.LoadingController.LoadingDialog
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds only the Context used for inflating and resources; bubbles created here keep no state in
 * this object, so one instance can draw any number of messages.
 */
class CustomMessageDraw(private val context: Context) : IOnCustomMessageDrawListener {
    private val logTag = "CustomMessageDraw"
    /**
     * Takes one of two paths based on the sender. Messages from Constants.WELLO_CHAT are decoded
     * as WeloCustomMessage from element 0. All other messages are dispatched on the "uri" field of
     * their first Custom element. A type with no matching branch adds no view.
     */
    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
        Timber.d("收到自定义消息 elem : ${info.timMessage.toString()}" + ArchUtils.getInstance().getLogSuffix(null) )
        if (info.timMessage.sender == Constants.WELLO_CHAT) {
            // On this path, element 0 is cast straight to TIMCustomElem; the element type is not
            // checked first, unlike the loop in the other branch.
            val data = (info.timMessage.getElement(0) as TIMCustomElem).data.toString(Charsets.UTF_8)
            LogUtils.log(logTag, "收到自定义消息： from wello = $data")
            // Any Gson failure is swallowed and leaves the value null, so malformed JSON draws
            // nothing instead of throwing during drawing.
            var customMessageData: WeloCustomMessage? = null
            try {
                customMessageData = Gson().fromJson(data, WeloCustomMessage::class.java)
            } catch (e: Throwable) {
            }
            if (customMessageData == null) {
                return
            }
            // uri takes precedence over msg_type. For example, uri "official_number" with msg_type
            // "x" gives "official_number". If both are empty, type stays "" and the when below
            // does nothing.
            var type = ""
            if (!TextUtils.isEmpty(customMessageData.uri)) {
                type = customMessageData.uri
            } else if (!TextUtils.isEmpty(customMessageData.msg_type)) {
                type = customMessageData.msg_type
            }
            when(type) {
                "official_number" -> {
                    // Inflated with a null root and attachToRoot false, so the view has no parent
                    // until addMessageContentView adds it, and layout params come from that
                    // parent.
                    val view = LayoutInflater.from(context).inflate(R.layout.custom_message_text_link, null, false)
                    parent.addMessageContentView(view)
                    bindLinkMessage(customMessageData, view)
                }
                else ->{
                }
            }
        } else {
            // first element of the message that carries custom data
            var elem: TIMCustomElem? = null
            // Scans the elements in order and stops at the first Custom one. Any later custom
            // elements in the same message are ignored.
            for (i in 0 until info.timMessage.elementCount) {
                if (info.timMessage.getElement(i).type == TIMElemType.Custom) {
                    elem = info.timMessage.getElement(i) as TIMCustomElem
                    break
                }
            }
            val data = elem!!.data.toString(Charsets.UTF_8)

            // Only the "uri" key is read here; the full payload is parsed again per branch.
            // Invalid JSON produces "", which falls into the empty else branch.
            val uri = try {
                JSONObject(data).optString("uri")
            } catch (t: Throwable) {
                ""
            }
            when (uri) {
                "gift" -> {
                    // As in the other branches, a parse failure leaves customMessage null and
                    // nothing is drawn for the message.
                    var customMessage: GiftCustomMessage? = null
                    try {
                        customMessage = Gson().fromJson(data, GiftCustomMessage::class.java)
                    } catch (e: Throwable) {
                    }
                    if (customMessage != null) {
                        val view =
                            LayoutInflater.from(context)
                                .inflate(R.layout.custom_message_layout_gift, null, false)
                        parent.addMessageContentView(view)
                        bindGiftMessage(view, info.fromUser, info.isSelf, customMessage)
                    }

                }
                "MatchNotify" -> {
                    // MatchNotify uses the same IntentDataBean as chat_notify and video; only its
                    // uid is used, and it is passed on as a string.
                    var customMessage: MainActivityViewModel.IntentDataBean? = null
                    try {
                        customMessage =
                            Gson().fromJson(
                                data,
                                MainActivityViewModel.IntentDataBean::class.java
                            )
                    } catch (e: Throwable) {
                    }
                    if (customMessage != null) {
                        val view =
                            LayoutInflater.from(context)
                                .inflate(R.layout.custom_message_layout_hello, null, false)
                        parent.addMessageContentView(view)
                        bindHelloMessage(view, customMessage.uid.toString(), info.isSelf)
                    }
                }
                "chat_notify" -> {
                    var customMessage: MainActivityViewModel.IntentDataBean? = null
                    try {
                        customMessage =
                            Gson().fromJson(
                                data,
                                MainActivityViewModel.IntentDataBean::class.java
                            )
                    } catch (e: Throwable) {
                    }
                    if (customMessage != null) {
                        // is_public selects the layout. True shows the plain photo bubble; false
                        // shows the private bubble, which may be blurred and locked.
                        if (customMessage.is_public) {
                            val view =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.custom_message_layout_photo, null, false)
                            parent.addMessageContentView(view)
                            bindPhotoMessage(view, customMessage.uid.toString(), customMessage.portrait)
                        } else {
                            val view =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.custom_message_layout_private_mes, null, false)
                            parent.addMessageContentView(view)
                            bindPrivateMessage(view, customMessage.uid.toString(), customMessage.portrait)
                        }
                    }

                }
                "AudioCall" -> {
                    // Unlike the other branches, this parse has no try/catch, so a Gson exception
                    // here propagates out of onDraw.
                    val callmodel = Gson().fromJson(data, TRTCAudioCallImpl.CallModel::class.java)
                    val view = LayoutInflater.from(context).inflate(R.layout.custom_message_layout_video_call, null, false)
                    parent.addMessageContentView(view)
                    // Chooses whose uid the call bubble targets. For our own message it is the
                    // first invited uid: invitedList ["123"] gives "123", and a null or empty list
                    // gives "". Elvis binds tighter than >, so the test reads (size ?: 0) > 0. For
                    // an incoming message it is fromUser.
                    val id = if (info.isSelf) {
                        if (callmodel.invitedList?.size ?: 0 > 0) {
                            callmodel.invitedList[0]
                        } else ""
                    } else {
                        info.fromUser
                    }
                    Timber.d("audio call : iself = ${info.isSelf} , id = $id" + ArchUtils.getInstance().getLogSuffix(null) )
                    // An empty id falls back to the message sender, so the click listener always
                    // receives some uid string.
                    initAudioCallData(view, if (TextUtils.isEmpty(id)) info.timMessage.sender else id, info.isSelf)
                }
                "video" -> {
                    var customMessage: MainActivityViewModel.IntentDataBean? = null
                    try {
                        customMessage =
                            Gson().fromJson(
                                data,
                                MainActivityViewModel.IntentDataBean::class.java
                            )
                    } catch (e: Throwable) {
                    }
                    if (customMessage != null) {
                        val view =
                            LayoutInflater.from(context)
                                .inflate(R.layout.custom_message_layout_video, null, false)
                        parent.addMessageContentView(view)
                        // info.fromUser is passed as the uid. bindVideoMessage strips its prefix
                        // before building the file path.
                        bindVideoMessage(view, customMessage.video,
                            customMessage.is_public, info.fromUser)
                    }

                }
                "freeGift" -> {
                    // freeGift has no payload fields to bind; only the self-bubble background is
                    // applied.
                    val view =
                        LayoutInflater.from(context)
                            .inflate(R.layout.custom_message_layout_freegift, null, false)
                    parent.addMessageContentView(view)
                    setSelfBubbleStyle(view, info.isSelf)
                }
                else -> {}
            }
        }


    }

    /**
     * Only our own bubbles change. The gray drawable replaces the background, and clearing the
     * tint list stops any layout tint from recoloring it. Incoming bubbles keep their layout
     * defaults.
     */
    private fun setSelfBubbleStyle(view: View, isSelf: Boolean) {
        val viewG = view.findViewById<View>(R.id.container)
        if (isSelf) {
            viewG?.background =
                ContextCompat.getDrawable(WeloApplication.instance, R.drawable.shape_chat_bg_self_gray)
            viewG.backgroundTintList = null
        }
    }

    /**
     * Stateless singleton, so one instance is shared by every gift bubble. It opens the gift
     * dialog on the main activity with source "chat".
     */
    object GiftClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            AppNavigator.instance
            // Clicks less than 300 ms after the previous one are dropped. A GiftFragment is still
            // constructed before the activity check, but it is shown only if nothing else blocks
            // it.
            if (CommonUtils.passThreeHundredMsClick()) {
                val dialog = GiftFragment("chat")
                try {
                    val activity = AppNavigator.mainActivity
                    if (activity != null) {
                        val name = GiftFragment::class.java.simpleName
                        // Looks up the fragment by its class simple name, which is also the show
                        // tag. If a gift dialog is already attached, a second one is not shown.
                        if (activity.supportFragmentManager.findFragmentByTag(name) == null) {
                            dialog.show(activity.supportFragmentManager, name)
                        } else {
                            Timber.d("dialog exist : $name" + ArchUtils.getInstance().getLogSuffix(null))
                        }
                    }
                } catch (th: Exception) {
                }
            }
        }

    }

    /**
     * chatUid is accepted but not used when binding; the bubble shows the price, the count and the
     * gift picture looked up by id.
     */
    private fun bindGiftMessage(
        view: View,
        chatUid: String,
        isSelf: Boolean,
        message: GiftCustomMessage
    ) {
        val ivGift = view.findViewById<ImageView>(R.id.gift_img)
        val giftCount = view.findViewById<TextView>(R.id.tv_gift_count)
        val conis = view.findViewById<TextView>(R.id.tv_price)
        val viewG = view.findViewById<View>(R.id.container)
        if (isSelf) {
            viewG?.background =
                ContextCompat.getDrawable(WeloApplication.instance, R.drawable.shape_chat_bg_self_gray)
            viewG.backgroundTintList = null
        }
        // giftData comes from ChatHelper's local gift table keyed by message.giftId, and its pic
        // supplies the image; the payload itself carries no image.
        val giftData = ChatHelper.getGiftById(message.giftId)
        conis.text = message.totalPrice
        // Count is shown with an x prefix, for example giftCount 3 is displayed as "x3".
        // totalPrice is shown exactly as sent.
        giftCount.text = "x${message.giftCount}"
        ivGift.loadImage(giftData.pic)
        // Tapping any gift bubble opens the gift picker, whichever gift the message shows.
        view?.setOnClickListener(GiftClickListener)
    }

    /**
     * Shows the text and a separate clickable link label. The whole WeloCustomMessage goes to the
     * listener, which decides the action from link_position.
     */
    private fun bindLinkMessage(info: WeloCustomMessage, view: View) {
        val textView = view.findViewById<TextView>(R.id.custom_message_tv_mes)
        val link = view.findViewById<TextView>(R.id.custom_message_tv_link)
        textView.text = info.text
        link.text = info.link_text
        link.isClickable = true
        link.setOnClickListener(LinkClickListener(info))
    }

    /**
     * The text fields start empty and are filled asynchronously by the getUserList callback. The
     * click listener is attached right away, before the user has loaded.
     */
    private fun bindHelloMessage(view: View, chatUid: String, isSelf: Boolean) {
        val head = view.findViewById<NiceImageView>(R.id.custom_message_img)

        val name = view.findViewById<TextView>(R.id.custom_message_tv_name)
        val age = view.findViewById<TextView>(R.id.custom_message_tv_age)
        val desc = view.findViewById<TextView>(R.id.custom_message_tv_desc)

        // filled once the user has been loaded, read by the click listener
        val card = Ref.ObjectRef<CardInfo?>()

        // chatUid must be a decimal integer string, otherwise toInt throws NumberFormatException
        // here. The error callback is empty, so on failure the bubble keeps its empty fields.
        NetworkRepository.getUserList(chatUid.toInt(), { user ->
            var centerText = ""

            // Builds one description line in the order city, job, company, tags. Each non-empty
            // part is appended after the earlier ones with spacing, so a missing city starts the
            // line at the job.
            if (!TextUtils.isEmpty(user.locCity)) {
                centerText = user.locCity.toString()
            }
            if (!TextUtils.isEmpty(user.job)) {
                if (TextUtils.isEmpty(centerText)) {
                    centerText = user.job.toString()
                } else {
                    centerText += "     ${user.job}"
                }
            }
            if (!TextUtils.isEmpty(user.company)) {
                if (TextUtils.isEmpty(centerText)) {
                    centerText = user.company.toString()
                } else {
                    centerText += "    ${user.company}"
                }
            }
            if (!TextUtils.isEmpty(user.tags)) {
                // Tags come as one '#'-separated string and are mapped to display labels via the
                // remote-config tag map; unknown tags are skipped.
                val tags = user.tags.split("#")
                var bottomTag = ""
                val localTagsMap = WeloRemoteConfigRepository.getBannerCenterMap(
                    WeloRemoteConfigRepository.getTagLabelPrefix()
                )
                for (i in tags.indices) {
                    if (localTagsMap.containsKey(tags[i])) {
                        bottomTag += "    ${localTagsMap[tags[i]]}"
                    }
                    // The break comes after index i is handled, so at most indices 0, 1 and 2 are
                    // examined. For "a#b#c#d", d is never looked at, and fewer than three labels
                    // appear if some are unmapped.
                    if (i > 1) {
                        break
                    }
                }
                if (!TextUtils.isEmpty(bottomTag)) {
                    if (TextUtils.isEmpty(centerText)) {
                        centerText = bottomTag
                    } else {
                        centerText += "   $bottomTag"
                    }
                }
            }
            // The match greeting string is always appended after the built description, even when
            // centerText is empty.
            val say2SomeOne = context.resources
                .getString(R.string.key_chatsin_dialog_matchedsucce)

            if (user.getPortraitUrls().size > 0) {
                head.loadImage(user.getPortraitUrls()[0])
            }

            name.text = user.username
            // Age is derived from the birthday through the registration screen's calculateAge
            // helper, not read from the server.
            age.text = RegistBirthdayFragment.calculateAge(user.birthday).toString()
            desc.text = "$centerText      $say2SomeOne"
            // The same CardInfo shape (position 0, pageType 3, portraits as backgrounds) is
            // rebuilt in CardLoadedAction; both must stay in step so profiles open the same way
            // whichever path builds the card.
            val cardInfo = CardInfo()
            cardInfo.currentImagePosition = 0
            cardInfo.user = user
            cardInfo.pageType = 3
            cardInfo.bgImages = user.getPortraitUrls()
            card.element = cardInfo
        }, {})

        // The listener holds the same Ref that the callback fills. A click before the load
        // finishes sees null and starts its own fetch.
        view.setOnClickListener(CardClickListener(isSelf, card, chatUid))

    }

    private fun bindPhotoMessage(view: View, chatUid: String, path: String?) {
        val img = view.findViewById<ImageView>(R.id.custom_message_img)
        val ref = Ref.ObjectRef<String>()
        // The URL is the file server base, then "u/", the uid, "/", and the path. A null path
        // becomes the literal text "null" in the URL through string concatenation.
        ref.element = ServerEndpoints.sFileStorageServer + "u/" + chatUid + "/" + path
        ImageLoader.load(view.context, ref.element, img)
        view.setOnClickListener(PhotoPreviewClickListener(ref, chatUid))
    }

    /**
     * The Ref is filled immediately with the full URL, which serves both as the image source and
     * as the key for MediaUnlockRecords.
     */
    private fun bindPrivateMessage(view: View, chatUid: String, path: String?) {
        val img = view.findViewById<ImageView>(R.id.custom_message_img)
        val ivLock = view.findViewById<ImageView>(R.id.custom_message_iv_lock)
        val ref = Ref.ObjectRef<String>()
        ref.element =
            ServerEndpoints.sFileStorageServer + "u/" + chatUid + "/" + path
        // When canViewPhoto returns true, the lock icon is shown and the image is loaded blurred;
        // otherwise the image loads normally and the lock is hidden. The listener later branches
        // on that same visibility.
        if (MediaUnlockRecords.canViewPhoto(
                ref.element,
                Constants.lockLimit)
        ) {
            ivLock.visibility = View.VISIBLE
            ImageLoader.loadBlur(context, ref.element, img, R.color.gray_E3E3E3, 18, 4)
        } else {
            ImageLoader.load(view.context, ref.element, img)
            ivLock.visibility = View.GONE
        }
        view.setOnClickListener(LockedPhotoClickListener(ivLock, ref, chatUid))
    }

    private fun bindVideoMessage(view: View, path: String?, isPublic: Boolean, chatUid: String) {
        val img = view.findViewById<ImageView>(R.id.custom_message_img)
        val ivLock = view.findViewById<ImageView>(R.id.custom_message_iv_lock)
        val ref = Ref.ObjectRef<String>()
        // Unlike the photo bubbles, the uid is passed through stripPrefix before being put in the
        // path, because the caller supplies fromUser.
        ref.element =
            ServerEndpoints.sFileStorageServer + "u/" + ConversationFragment.stripPrefix(chatUid) + "/" +
                    path
        // A public video is never locked. A private one is locked and blurred only when
        // canViewPhoto with the lockVideo limits returns true.
        if (MediaUnlockRecords.canViewPhoto(
                ref.element, Constants.lockVideo,
                Constants.lockVideo
            ) && !isPublic
        ){
            ivLock.visibility = View.VISIBLE
            ImageLoader.loadBlur(context, ref.element, img, R.color.gray_E3E3E3, 18, 4)
        } else {
            ImageLoader.load(view.context, ref.element, img)
            ivLock.visibility = View.GONE
        }
        view.setOnClickListener(VideoClickListener(ivLock, ref, chatUid))
    }


    /**
     * Opens the preview for a public photo. There is no lock check here, unlike
     * LockedPhotoClickListener.
     */
    class PhotoPreviewClickListener(
        private val ref: Ref.ObjectRef<String>,
        private val chatUid: String
    ) : View.OnClickListener {
        /**
         * Builds a one-photo PhotoInfo starting at index 0. chatUid must parse as an Int, and it
         * is passed to the preview as the target user.
         */
        override fun onClick(v: View) {
            val info = PhotoInfo()
            info.photoList = arrayListOf(ref.element)
            info.showBlur = true
            info.targetuid = chatUid.toInt()
            info.currentImagePosition = 0
            val args = Bundle()
            args.putSerializable(
                ProfileDetailPhotoPreviewFragment.getInfoArgKey(),
                info
            )
            val navigator = AppNavigator.instance
            try {
                // The check uses NavigationFragment's simple name, not the preview fragment's, to
                // decide whether to push.
                if (!navigator.isFragmentOnTop(
                        NavigationFragment::class.java.simpleName,
                        navigator.mainNavigationController
                    )
                ) {
                    val fragment = ProfileDetailPhotoPreviewFragment.newInstance(args)
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
        }

    }


    /**
     * The lock icon's visibility, set in bindPrivateMessage, is the only unlocked test: GONE means
     * unlocked. A null icon reference counts as locked.
     */
    class LockedPhotoClickListener(
        private val view: ImageView?,
        private val ref: Ref.ObjectRef<String>,
        private val chatUid: String
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // An unlocked photo opens the same preview flow that PhotoPreviewClickListener uses.
            if (view?.visibility == View.GONE) {
                val info = PhotoInfo()
                info.photoList = arrayListOf(ref.element)
                info.showBlur = true
                info.targetuid = chatUid.toInt()
                info.currentImagePosition = 0
                val args = Bundle()
                args.putSerializable(
                    ProfileDetailPhotoPreviewFragment.getInfoArgKey(),
                    info
                )
                val navigator = AppNavigator.instance
                try {
                    if (!navigator.isFragmentOnTop(
                            NavigationFragment::class.java.simpleName,
                            navigator.mainNavigationController
                        )
                    ) {
                        val fragment = ProfileDetailPhotoPreviewFragment.newInstance(args)
                        fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                        fragment.setPanelCloseListener(navigator.mainNavigationController)
                        navigator.mainNavigationController.pushFragment(fragment, false, false)
                    }
                } catch (e: Exception) {
                }
            } else {
                // A locked tap is reported to statistics before the purchase branch, so it is
                // counted even when no purchase request is sent.
                BaseStatisticsAgent.report(
                    EventCodes.eventPrivatePhoto,
                    "page_type",
                    "chat"
                )
                // The anchor check comes first, so an anchor who is also VIP gets the anchor SKU.
                // A user who is neither gets no purchase request.
                if (isAnchor(WeloUserInfoRepository.userInfoLiveData.value)) {
                    GoldCoinConfig.sendPurchaseRequest(
                        GoldCoinConfig.payType(),
                        SkuIds.privatePhotoSku(), ref.element,
                        chatUid = chatUid.toInt()
                    )
                } else if (isVip(WeloUserInfoRepository.userInfoLiveData.value)) {
                    GoldCoinConfig.sendPurchaseRequest(
                        GoldCoinConfig.payType(),
                        SkuIds.privatePhotoVipSku(), ref.element,
                        chatUid = chatUid.toInt()
                    )
                }
            }

        }
    }

    /**
     * Like LockedPhotoClickListener, it branches on the lock icon's visibility, but both branches
     * open VideoPlayerFragment.
     */
    class VideoClickListener(
        private val view: ImageView?,
        private val ref: Ref.ObjectRef<String>,
        private val chatUid: String
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // An unlocked video opens the player with only the URL and the stripped uid.
            if (view?.visibility == View.GONE) {
                val navigator = AppNavigator.instance
                try {
                    if (!navigator.isFragmentOnTop(
                            VideoPlayerFragment::class.java.simpleName,
                            navigator.mainNavigationController
                        )
                    ) {
                        val fragment = VideoPlayerFragment.newInstance(ref.element,
                            uid = ConversationFragment.stripPrefix(chatUid).toInt())
                        fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                        fragment.setPanelCloseListener(navigator.mainNavigationController)
                        navigator.mainNavigationController.pushFragment(fragment, false, false)
                    }
                } catch (e: Exception) {
                }
            } else {
                // A locked tap is reported under the same private-photo event code that photo taps
                // use.
                BaseStatisticsAgent.report(
                    EventCodes.eventPrivatePhoto,
                    "page_type",
                    "chat"
                )
                val navigator = AppNavigator.instance
                try {
                    if (!navigator.isFragmentOnTop(
                            VideoPlayerFragment::class.java.simpleName,
                            navigator.mainNavigationController
                        )
                    ) {
                        // A locked video opens the player with the flag set to true and the
                        // private video SKU, so the player itself handles the paid unlock.
                        val fragment = VideoPlayerFragment.newInstance(ref.element,
                            true, SkuIds.privateVideoSku(), ConversationFragment.stripPrefix(chatUid).toInt())
                        fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                        fragment.setPanelCloseListener(navigator.mainNavigationController)
                        navigator.mainNavigationController.pushFragment(fragment, false, false)
                    }
                } catch (e: Exception) {
                }
            }

        }
    }

    /**
     * chatUid here is the resolved call target from onDraw. The bubble's look depends on isSelf,
     * and the tap starts an audio call to that uid.
     */
    private fun initAudioCallData(view: View, chatUid: String, isSelf: Boolean) {
        val tips = view.findViewById<TextView>(R.id.tv_video_call_tips)
        val viewG = view.findViewById<View>(R.id.container)
        val imgIco = view.findViewById<ImageView>(R.id.iv_phone_tips)
        // Self bubbles get the gray background, dark text and a black icon, with the tint cleared.
        // Incoming bubbles get white text and the default icon on the layout's background.
        if (isSelf) {
            viewG?.background =
                ContextCompat.getDrawable(WeloApplication.instance, R.drawable.shape_chat_bg_self_gray)
            tips?.setTextColor(ContextCompat.getColor(WeloApplication.instance, R.color.gray_333333))
            imgIco?.setImageResource(R.drawable.icon_im_videocall_black)
            viewG.backgroundTintList = null
        } else {
            tips?.setTextColor(ContextCompat.getColor(WeloApplication.instance, R.color.white))
            imgIco?.setImageResource(R.drawable.icon_im_videocall)
        }
        // The tip text is the title and body strings joined with no separator.
        tips.text = "${WeloApplication.instance.resources.getString(R.string.key_chatsin_text_quickvoicetitle)}" +
                "${WeloApplication.instance.resources.getString(R.string.key_chatsin_text_quickvoicetext)}"
        view.setOnClickListener(AudioCallClickListener(chatUid))
    }

    /**
     * Stateless apart from the target uid. Each tap registers a new permission observer that
     * removes itself once a result arrives.
     */
    class AudioCallClickListener(private val chatUid: String): View.OnClickListener {
        override fun onClick(v: View) {
            // Blocks the call with a toast only when the current user is call-restricted and the
            // target, after its uid prefix is stripped, is online. The stripped uid must parse as
            // an Int.
            if (isCallRestricted(WeloUserInfoRepository.userInfoLiveData.value)
                    && ChatHelper.isOnlineUid(ChatHelper.stripUidPrefix(chatUid).toInt())) {
                ToastUtils.show(BaseApplication.app.resources
                    .getString(R.string.key_call_toast_failed))
                return
            }

            // Requires the main activity to exist; the non-null assertion throws if it is null.
            val activity = AppNavigator.mainActivity!!
            val liveData =
                PermissionHelper(activity).requestPermissions(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            // observeForever is not tied to a lifecycle, so each branch below removes this
            // observer itself to stop later emissions from firing again.
            liveData.observeForever(object : Observer<PermissionResult> {
                override fun onChanged(t: PermissionResult) {
                    when (t) {
                        is PermissionResult.Granted -> {
                            val value = WeloUserInfoRepository.userInfoLiveData.value
                            // Hosts first force-refresh their user info behind a loading dialog
                            // and open the call only on success. Everyone else opens it at once.
                            if (value != null && isHost(value)) {
                                LoadingDialog.show(null, "")
                                // The call starts inside the success callback, after the refresh.
                                // The error callback shows a network toast and does not open the
                                // call.
                                WeloUserInfoRepository.forcePullUserInfo(success = {
                                    LoadingDialog.dismiss()
                                    AppNavigator.instance.openVideoCall(
                                        IMRTCVideoCallFragment.audioCallType(),
                                        chatUid,
                                        VideoCallCoinPayHintFragment.getPagerTypeTwo(),
                                        true
                                    )
                                }, error = {
                                    ToastUtils.show(WeloApplication.instance.resources
                                        .getString(R.string.key_discovery_dialog_networkisbad))
                                })
                            } else {
                                LoadingDialog.dismiss()
                                AppNavigator.instance.openVideoCall(
                                    IMRTCVideoCallFragment.audioCallType(),
                                    chatUid,
                                    VideoCallCoinPayHintFragment.getPagerTypeTwo(),
                                    true
                                )
                            }
                            // Removed straight after the call is started for non-hosts, or after
                            // the refresh is started for hosts; the pending refresh callbacks
                            // still run.
                            liveData.removeObserver(this)
                        }
                        is PermissionResult.Denied -> {
                            liveData.removeObserver(this)
                            ToastUtils.show(
                                WeloApplication.instance.resources
                                    .getString(R.string.key_permission_voice)
                            )
                        }
                        is PermissionResult.ShouldShowRationale -> {
                            liveData.removeObserver(this)
                            ToastUtils.show(
                                WeloApplication.instance.resources
                                    .getString(R.string.key_permission_voice)
                            )
                        }
                    }
                }
            })
            // The report runs right after the permission request starts, so every tap that gets
            // past the restriction check is counted, whatever the permission result.
            BaseStatisticsAgent.report(EventCodes.eventQuickDate, "page_type", "私聊内页")
        }
    }

    /**
     * link_position holds either a named screen or a comma-separated pair of integers for a
     * billing page.
     */
    class LinkClickListener(private val msgInfo: WeloCustomMessage): View.OnClickListener {
        override fun onClick(v: View) {
            // The named screens return after pushing. Any other value falls through to the comma
            // parse below.
            if (!TextUtils.isEmpty(msgInfo.link_position)) {
                when (msgInfo.link_position) {
                    "edit_profile" -> {
                        val navigator = AppNavigator.instance
                        try {
                            if (!navigator.isFragmentOnTop(
                                    ProfileEditFragment::class.java.simpleName,
                                    navigator.mainNavigationController
                                )) {
                                val fragment = ProfileEditFragment()
                                fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                                fragment.setPanelCloseListener(navigator.mainNavigationController)
                                navigator.mainNavigationController.pushFragment(fragment, false, false)
                            }
                        } catch (e: java.lang.Exception) { // ignore
                        }
                        return
                    }
                    "applyAnchor" -> {
                        val navigator = AppNavigator.instance
                        try {
                            if (!navigator.isFragmentOnTop(
                                    AnchorApplyFragment::class.java.simpleName,
                                    navigator.mainNavigationController
                            )) {
                                val fragment = AnchorApplyFragment()
                                fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                                fragment.setPanelCloseListener(navigator.mainNavigationController)
                                navigator.mainNavigationController.pushFragment(fragment, false, false)
                            }
                        } catch (e: java.lang.Exception) { // ignore
                        }
                        return
                    }
                }
                // Only the first two parts are used. For example, "3,7" calls openPageDialog(3,
                // 7). A value without a comma does nothing, and a non-integer part throws
                // NumberFormatException.
                val codes: List<String> = msgInfo.link_position.split(",")
                if (codes.size > 1) {
                    BillingRouter.openPageDialog(codes[0].toInt(),codes[1].toInt())
                }
            }
        }
    }

    /**
     * cardRef is shared with bindHelloMessage's load callback, so its content depends on whether
     * that load has finished when the user taps.
     */
    class CardClickListener(
        private val isSelf: Boolean,
        private val cardRef: Ref.ObjectRef<CardInfo?>,
        private val chatUid: String
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // Taps on our own hello bubble do nothing.
            if (isSelf) {
                return
            }
            // Uses the preloaded card when the bind-time fetch has already finished.
            if (cardRef.element != null) {
                AppNavigator.instance.openProfileDetail(cardRef.element!!)
            } else {
                // Otherwise it shows a loading dialog and fetches the user again. The result is
                // not written back into cardRef, so each tap before the first load finishes
                // fetches again.
                LoadingDialog.show(null)
                NetworkRepository.getUserList(
                    chatUid.toInt(),
                    CardLoadedAction, DismissLoadingAction
                )
            }
        }

        /**
         * Singleton success callback that dismisses the loader and opens the profile with the same
         * CardInfo fields that bindHelloMessage sets.
         */
        object CardLoadedAction: (UserInfo) -> Unit {
            override fun invoke(user: UserInfo) {
                LoadingDialog.dismiss()
                val card = CardInfo()
                card.currentImagePosition = 0
                card.user = user
                card.pageType = 3
                card.bgImages = user.getPortraitUrls()
                AppNavigator.instance.openProfileDetail(card)
            }

        }


        /**
         * Singleton error callback that only closes the loading dialog, so a failed fetch leaves
         * the user on the chat with no message.
         */
        object DismissLoadingAction: () -> Unit {
            override fun invoke() {
                LoadingDialog.dismiss()
            }

        }

    }

}
