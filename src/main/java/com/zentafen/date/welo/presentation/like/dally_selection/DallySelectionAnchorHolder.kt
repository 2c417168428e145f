/*
 * Binds one daily-selection card into a RecyclerView row and wires its three click actions. update
 * fills the name, age, country, avatar, trial tag, online dot and level tag from the item's user.
 * It then sets the click listeners. The greeting button either opens the chat or sends a random
 * greeting and posts the row position on the EventBus. The video button asks for audio and camera
 * permission and starts a call through startCall once permission is granted. Tapping the row opens
 * the profile detail. Listeners are set again on every update, so a recycled holder acts on the
 * item bound most recently.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getAge
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.converter.isInTrial
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.event.NotifySayHelloEvent
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.keyboard.AnchorSayHelloUtils
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.logDebug
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.weloapps.protocol.User
import framework.loading.LoadingController.LoadingDialog
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

class DallySelectionAnchorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatar = itemView.findViewById<RoundedImageView>(R.id.iv_head)
    private val nameAgeText = itemView.findViewById<TextView>(R.id.tv_name_age)
    private val onlineStateView = itemView.findViewById<View>(R.id.online_state)
    private val videoButton = itemView.findViewById<ImageView>(R.id.iv_video)
    private val sayHelloButton = itemView.findViewById<ImageView>(R.id.iv_hello)
    private val countryIcon = itemView.findViewById<ImageView>(R.id.iv_country)
    private val countryText = itemView.findViewById<TextView>(R.id.tv_country)
    private val trialCallText = itemView.findViewById<TextView>(R.id.tv_trail_call)
    private val rankStarText = itemView.findViewById<TextView>(R.id.tv_rankstar)

    /**
     * The user-dependent views are filled only when item.user is non-null; the greeting icon and
     * all three listeners are set in either case.
     */
    fun update(item: DallySlectionCardInfo) {
        item.user?.let {
            nameAgeText.text = "${it.username} ${it.getAge()}"

            // A missing locCountry is passed to the lookup as an empty string; the flag URL below
            // uses the same fallback.
            val country = ChatHelper.getCountryName(it.locCountry ?: "")
            country.let {
                // An empty or null name hides only the flag icon; otherwise both views are shown
                // and the name gets four trailing spaces.
                if (country.isNullOrEmpty()) {
                    countryIcon.visibility = View.GONE
                    countryText.text = "$country"
                } else {
                    countryText.visibility = View.VISIBLE
                    countryIcon.visibility = View.VISIBLE
                    countryText.text = "$country    "
                }
            }
            // The flag is loaded even when the icon was hidden just above.
            ImageLoader.instance.load(
                countryIcon.context,
                ChatHelper.getCountryFlagUrl(it.locCountry ?: ""), countryIcon
            )

            ImageLoader.instance.loadWithPlaceholder(
                avatar.context,
                item.imageUrl,
                avatar,
                R.drawable.icon_like_img_default_bg
            )
            // isInTrial alone decides whether the trial label is shown, with its text taken from
            // resources.
            if (isInTrial(it)) {
                trialCallText.text = trialCallText.context.resources.getString(R.string.key_user_icon_intrial)
                trialCallText.visibility = View.VISIBLE
            } else {
                trialCallText.visibility = View.GONE
            }

            // 0 hides the dot, while 1 and 2 show it with selected false or true so its drawable
            // states can differ; any other value leaves the visibility as it was.
            when (it.onlineState) {
                0 -> onlineStateView.visibility = View.GONE
                1 -> {
                    onlineStateView.visibility = View.VISIBLE
                    onlineStateView.isSelected = false
                }
                2 -> {
                    onlineStateView.visibility = View.VISIBLE
                    onlineStateView.isSelected = true
                }
            }

            // The gender picks both the tint and the leading icon of the level tag, with 0 used
            // when the user or gender is missing.
            rankStarText.text = item.user?.getLevelLabel().toString()
            rankStarText.backgroundTintList =
                ChatHelper.getTagColor(item.user?.gender ?: 0)
            rankStarText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ChatHelper.getTagIcon(rankStarText.context, item.user?.gender ?: 0),
                null,
                null,
                null
            )
        }
        // A positive sayHelloTime marks the greeting as already sent: the icon turns red and a
        // click opens the chat instead of sending again.
        sayHelloButton.setImageResource(if (item.sayHelloTime > 0) R.drawable.icon_dailyselection_sayhi_red else R.drawable.icon_dailyselection_sayhi)
        sayHelloButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (item.sayHelloTime > 0) {
                    AppNavigator.instance
                        .openChat(
                            ChatHelper.buildChatUid(item.currUid.toString()),
                            false,
                            item.user?.username ?: "",
                            "dallySelection",
                        )
                } else {
                    // Send a random greeting from the configured list
                    val sayHelloList = WeloRemoteConfigRepository.getSayHelloList()
                    // Picks an index in [0, size), for example 0 to 4 for five greetings; the list
                    // must not be empty, because nextInt needs an upper bound above 0.
                    val index = Random.nextInt(0, sayHelloList.size)
                    // The send is asynchronous and only failures are logged, so the event, record
                    // and report below run without waiting for the result.
                    ChatHelper.sendTextMessage(
                        ChatHelper.buildChatUid(item.currUid.toString()),
                        sayHelloList[index],
                        object : IUIKitCallBack {
                            override fun onSuccess(data: Any?) {
                            }

                            override fun onError(
                                module: String?,
                                errCode: Int,
                                errMsg: String?
                            ) {
                                "send error : $errCode,  $errMsg".logDebug()
                            }
                        })

                    // The current adapter position goes into the event so that subscribers can
                    // find this row.
                    val notifyEvent = NotifySayHelloEvent()
                    notifyEvent.setPosition(adapterPosition)
                    EventBus.getDefault().post(notifyEvent)
                    // Stores the greeting against the user's uid; item.user must be non-null here,
                    // or !! throws.
                    AnchorSayHelloUtils.recordSayHello(item.user!!.uid)
                    BaseStatisticsAgent.report(EventCodes.eventDiscoveryHostHi)
                }
            }
        })
        videoButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This requires a main activity to be registered with AppNavigator, or !! throws.
                val mainActivity = AppNavigator.mainActivity!!
                val permissionHelper = PermissionHelper(mainActivity)
                val permissionLiveData =
                    permissionHelper.requestPermissions(
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                    )
                // observeForever has no lifecycle owner, so each branch removes the observer
                // itself after the first result it handles.
                permissionLiveData.observeForever(object : Observer<PermissionResult> {
                    override fun onChanged(t: PermissionResult) {
                        when (t) {
                            is PermissionResult.Granted -> {
                                val user = item.user!!
                                // With free calls left, fresh user data for currUid is fetched
                                // behind a loading dialog and the call uses the returned user;
                                // otherwise the call starts at once with the bound user.
                                if (user.freeCallCount > 0) {
                                    LoadingDialog.show(null, "")
                                    NetworkRepository.getUserList(item.currUid, {
                                        LoadingDialog.dismiss()
                                        startCall(it.uid.toString(), it)
                                    }, {
                                        LoadingDialog.dismiss()
                                        // A failed fetch closes the dialog and shows a network
                                        // toast, and no call starts.
                                        ToastUtils.show(WeloApplication.instance.resources.getString(R.string.key_discovery_dialog_networkisbad))
                                    })
                                } else {
                                    startCall(item.currUid.toString(), item.user)
                                }
                                permissionLiveData.removeObserver(this)
                            }
                            is PermissionResult.ShouldShowRationale -> {
                                permissionLiveData.removeObserver(this)

                                ToastUtils.show(
                                    WeloApplication.instance.resources.getString(R.string.key_permission_voice)
                                )
                            }
                            is PermissionResult.Denied -> {
                                permissionLiveData.removeObserver(this)

                                ToastUtils.show(
                                    WeloApplication.instance.resources.getString(R.string.key_permission_voice)
                                )
                            }
                        }
                    }
                })
                // Both reports fire on every tap, before any permission result arrives.
                BaseStatisticsAgent.report(
                    EventCodes.eventQuickDate, "page_type",
                    "discovery列表"
                )
                BaseStatisticsAgent.report(EventCodes.eventDiscoveryHostPhone)
            }
        })
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // pageType 2 and the item's user are all the profile screen receives;
                // setBgImagesDataForJava runs after the user is set.
                val mCardInfo = CardInfo().apply {
                    user = item.user
                    setBgImagesDataForJava()
                    pageType = 2
                }
                AppNavigator.instance
                    .openProfileDetail(mCardInfo)
            }
        })
    }

    /**
     * Adds the conversation prefix to uid before opening the video call, and passes user along as
     * userInfo.
     */
    private fun startCall(uid: String, user: User?) {
        AppNavigator.instance
            .openVideoCall(
                IMRTCVideoCallFragment.newInstance(),
                ConversationFragment.addPrefix(uid),
                VideoCallCoinPayHintFragment.getPagerTypeOne(),
                true,
                userInfo = user
            )
    }
}
