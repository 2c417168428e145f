/*
 * Handles app-level jobs for the main activity: routing push payloads, clearing caches, setting IM
 * message labels and showing in-app snackbars for chat and like events. handlePushData parses the
 * "data" JSON into IntentDataBean and either switches to the conversation list or opens the like
 * list. It then parses "ext" separately as a call model and opens a video call if the call is
 * under 30 seconds old. showSnackbar builds a custom snackbar, fills in its title, text and
 * portrait, and sets a click action chosen by event.eventType. Navigation goes through the
 * AppNavigator singleton, and parsing and navigation failures are caught so that one failed step
 * does not stop the rest.
 */
package com.zentafen.date.welo.domain.viewmodel

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.DallySelectionCache
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.RepositoryPlaceholder
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.ChangeToConverstationEvent
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.chat.ChatFragment
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.chat.showSnackbarEvent
import com.zentafen.date.welo.presentation.like.likeyou.LikeYouFragment
import com.zentafen.date.welo.presentation.util.snackbar.EasySnackBar
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.preferences.PreferenceDelegates
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.LanguageResConfig
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.endpoints.FileDirectory
import cc.zenlabex.common.stats.BaseStatisticsAgent
import re.vilo.framework.utils.FileUtil2
import timber.log.Timber

class MainActivityViewModel(mapRepository: RepositoryPlaceholder) : OperableViewModel<Any, Resource<DefaultViewResponses>>() {
    private val clearVersion = 148
    /**
     * The key is built from clearVersion, giving "hasClear_148"; a key never written before reads
     * as true, so a new clearVersion starts again from true.
     */
    var needClear: Boolean by PreferenceDelegates.booleanPreference("hasClear_$clearVersion", true)

    @Keep
    class IntentDataBean {
        @SerializedName("time")
        var time = 0
        @SerializedName("uid")
        var uid = 0
        @SerializedName("uri")
        var uri = ""
        @SerializedName("portrait")
        var portrait = ""
        @SerializedName("is_public")
        var is_public = true
        @SerializedName("video")
        var video = ""
    }

    fun handlePushData(bundle: Bundle) {
        // Without a "data" string nothing happens at all, including the call check below.
        val data = bundle.getString("data")
        if (data != null) {
            try {
                val dataEntity: IntentDataBean = Gson().fromJson(data, IntentDataBean::class.java)
                val uri = dataEntity.uri
                // The three notify uris switch to the conversation list; any other uri, including
                // a payload with no uri, opens LikeYouFragment.
                when (uri) {
                    "MatchNotify", "ChatNotify", "DailyLikeNotify" -> {
                        EventBusHelper.post(ChangeToConverstationEvent())
                    }
                    else -> {
                        val navigator = AppNavigator.instance
                        try {
                            // open the like list unless it is already in the stack
                            if (!navigator.containsFragment(LikeYouFragment::class.java.simpleName, navigator.mainNavigationController)) {
                                val fragment: NavigationFragment = LikeYouFragment()
                                fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                                fragment.setPanelCloseListener(navigator.mainNavigationController)
                                navigator.mainNavigationController.pushFragment(fragment, false, false)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Throwable) {
                // A malformed "data" JSON is only logged, and the call check below still runs.
                LogUtils.logException(e)
            }

            try {
                // Gson returns null for a null input, so a bundle without "ext" gives a null model
                // and skips the call.
                val model = Gson().fromJson(bundle.getString("ext"), TRTCAudioCallImpl.CallModel::class.java)
                // model.time is compared in epoch seconds: with now at 1000 s, a time of 975 gives
                // 25 < 30 and opens the call, while 965 gives 35 and does nothing.
                if (model != null && System.currentTimeMillis() / 1000 - model.time.toLong() < 30) {
                    AppNavigator.instance.openVideoCall(IMRTCVideoCallFragment.getVideoCallType(), model.callId, VideoCallCoinPayHintFragment.getSource(), true)
                }
            } catch (e: Throwable) { }
        }
    }

    fun clearCacheIfNeeded() {
        if (clearVersion == 153) {
            if (needClear) {
                needClear = false
                LikeYouDB.clearUids()
                DallySelectionCache.clear()
            }
        }
        // The directory at FileDirectory.getPath() is emptied on every call, whatever the
        // needClear flag says.
        FileUtil2.clearDirectory(FileDirectory.getPath())
    }

    /**
     * The strings are read once from the application resources, so LanguageResConfig holds the
     * locale in effect when this runs. For example, a gift label of Gift is stored as [Gift].
     */
    fun initLanguageConfig() {
        LanguageResConfig.debug = false
        LanguageResConfig.customMessage = WeloApplication.INSTANCE.resources.getString(R.string.key_teamwelo_dialog_sendyouamessage)
        LanguageResConfig.customMessage_matcheok = WeloApplication.INSTANCE.resources.getString(R.string.key_chats_dialog_matchsuccess)
        LanguageResConfig.customMessage_private = WeloApplication.INSTANCE.resources.getString(R.string.key_chats_dialog_receiveaprivatephotos)
        LanguageResConfig.currentUserName = WeloApplication.INSTANCE.resources.getString(R.string.key_pushtitle_newchat)
        LanguageResConfig.customMessage_audio_call = WeloApplication.INSTANCE.resources.getString(R.string.key_chatsin_dialog_quickvoice)
        LanguageResConfig.customMessage_public_photo = WeloApplication.INSTANCE.resources.getString(R.string.key_chats_dialog_receivephoto)
        LanguageResConfig.customMessage_public_video = WeloApplication.INSTANCE.resources.getString(R.string.key_chats_dialog_receivevideo)
        LanguageResConfig.customMessage_private_video = WeloApplication.INSTANCE.resources.getString(R.string.key_chats_dialog_receiveaprivatevideo)
        LanguageResConfig.customMessage_gift = "[" + WeloApplication.INSTANCE.resources.getString(R.string.key_gift_text_gift) + "]"

        // count how often the app has been opened
        WeloUserinfoDB.create().openCount = WeloUserinfoDB.create().openCount + 1
    }

    /**
     * A null root means no snackbar is shown.
     */
    fun showSnackbar(root: View?, event: showSnackbarEvent) {
        if (root == null) {
            return
        }
        val cusView = EasySnackBar.convertToContentView(root, R.layout.snackbar_layout)

        val bar = EasySnackBar.make(root, cusView, EasySnackBar.LENGTH_LONG, true)
        bar.show()
        val tv_title = cusView.findViewById<TextView>(R.id.tv_title)
        val tv_content = cusView.findViewById<TextView>(R.id.tv_content)
        val iv_portrait = cusView.findViewById<RoundedImageView>(R.id.iv_portrait)
        // The default portrait is set first so it stays visible if no remote image is loaded.
        iv_portrait.setImageResource(R.mipmap.icon_default_portrait)

        tv_title.text = event.title
        tv_content.text = event.desc

        // With no image URL but an IM uid, the portrait comes from the user's profile. The value
        // returned by ConversationFragment.stripPrefix must parse as an Int; if it does not, the
        // exception is caught and the default portrait stays. A failed lookup also changes
        // nothing.
        if (TextUtils.isEmpty(event.imgUrl) && !TextUtils.isEmpty(event.imUid)) {
            try {
                NetworkRepository.getUserList(ConversationFragment.stripPrefix(event.imUid).toInt(),
                        { userInfo ->
                            ImageLoader.loadWithPlaceholder(iv_portrait.context, userInfo.getFirstPortraitUrl(), iv_portrait, R.mipmap.icon_default_portrait)
                        },
                        { })
            } catch (e: Exception) { }
        }

        Timber.d("snack event : $event${ArchUtils.getInstance().getDeviceInfo(null)}")
        // Types 1, 2 and 3 open a chat with event.imUid, type 4 opens the like list, and any other
        // type gets a snackbar with no click action.
        when (event.eventType) {
            1, 2, 3 -> {
                iv_portrait.loadImage(event.imgUrl, R.mipmap.icon_default_portrait)
                cusView.setOnClickListener {
                    bar.dismiss()
                    try {
                        if (AppNavigator.instance.isTopFragment(ChatFragment::class.java.simpleName)) {
                            AppNavigator.instance.navigateToFragment(ChatFragment::class.java.simpleName)
                        }
                    } catch (e: Exception) {
                    }

                    // Type 2 is reported as from_dailychat, while types 1 and 3 are reported as
                    // from_conversation.
                    AppNavigator.instance.openChat(event.imUid, false, event.title, if (event.eventType == 2) "from_dailychat" else "from_conversation")
                    BaseStatisticsAgent.report(EventCodes.eventInbox, "page_type", event.eventType.toString())
                }
            }

            4 -> {
                // The portrait is shown sharp only when the current user's info passes
                // hasStatusTwo; otherwise it is loaded blurred with the arguments 5 and 2.
                if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                    ImageLoader.loadWithPlaceholder(iv_portrait.context, event.imgUrl, iv_portrait, R.mipmap.icon_default_portrait)
                } else {
                    ImageLoader.loadBlur(iv_portrait.context, event.imgUrl, iv_portrait, R.mipmap.icon_default_portrait, 5, 2)
                }

                // A click opens LikeYouFragment the same way handlePushData does, with no push if
                // the fragment is already in the stack.
                cusView.setOnClickListener {
                    bar.dismiss()
                    val navigator = AppNavigator.instance
                    try {
                        // open the like list unless it is already in the stack
                        if (!navigator.containsFragment(LikeYouFragment::class.java.simpleName, navigator.mainNavigationController)) {
                            val fragment: NavigationFragment = LikeYouFragment()
                            fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                            fragment.setPanelCloseListener(navigator.mainNavigationController)
                            navigator.mainNavigationController.pushFragment(fragment, false, false)
                        }
                    } catch (e: Exception) {
                    }
                    // page_type is the event type as text, which is always "4" in this branch.
                    BaseStatisticsAgent.report(EventCodes.eventInbox, "page_type", event.eventType.toString())
                }
            }
        }
    }
}
