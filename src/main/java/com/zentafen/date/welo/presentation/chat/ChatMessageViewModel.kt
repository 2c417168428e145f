/*
 * Holds the conversation list for the chat screens and splits it into conversations with users
 * from a like list and all the others, publishing each group's unread total through LiveData.
 * Loading starts in init through ConversationManagerKit. release clears and nulls the providers
 * and chat manager, and initData reloads them only after such a release. Each send method first
 * points the shared C2CChatManagerKit at a one-to-one ChatInfo for the target uid, then builds a
 * text or Gson-serialized custom message and sends it. User details fetched while binding online
 * state are cached in messageList for later splits.
 */
package com.zentafen.date.welo.presentation.chat

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.chat.custommessage.GiftCustomMessage
import com.zentafen.date.welo.presentation.chat.custommessage.UserEnterCustomMessage
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.tencent.imsdk.TIMConversationType
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils.AppUtils as LogHelper
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.modules.chat.C2CChatManagerKit
import com.rentavik.tecentim.modules.chat.base.ChatInfo
import com.rentavik.tecentim.modules.chat.base.ChatManagerKit
import com.rentavik.tecentim.modules.conversation.ConversationManagerKit
import com.rentavik.tecentim.modules.conversation.ConversationProvider
import com.rentavik.tecentim.modules.conversation.base.ConversationInfo
import com.rentavik.tecentim.modules.message.MessageInfo
import com.rentavik.tecentim.modules.message.MessageInfoUtil
import com.rentavik.weloapps.protocol.UserInfo
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.stats.BaseStatisticsAgent
import timber.log.Timber
import kotlin.random.Random

class ChatMessageViewModel : OperableViewModel<Any, Resource<DefaultViewResponses>>() {

    private val TAG = "ChatMessageViewModel"

    /**
     * Full conversation list set by the load callback; splitConversations does nothing with it
     * while it is still null.
     */
    private var conversationProvider: ConversationProvider? = null

    /**
     * Replaced on every splitConversations call and holds the unmatched conversations from the
     * latest call.
     */
    private var otherConversationProvider: ConversationProvider? = null

    /**
     * Posted with postValue, so observers see only the latest unread total, delivered on the main
     * thread.
     */
    private var matchedUnreadCount: MutableLiveData<Int> = MutableLiveData<Int>()

    private var otherUnreadCount: MutableLiveData<Int> = MutableLiveData<Int>()

    /**
     * Cache of fetched user details keyed by nothing but a linear uid search; it is never cleared
     * here, not even by release.
     */
    private var messageList: MutableList<UserInfo> = ArrayList()

    /**
     * Starts true because init already loads; only release sets it false, which lets initData load
     * again.
     */
    private var initialized2 = true

    /**
     * Nulled by release; methods that use it with !! throw a NullPointerException until initData
     * or sendTextMessage assigns it again.
     */
    private var chatManagerKit: C2CChatManagerKit? = null

    /**
     * The provider stays null until onSuccess arrives, so a split made before then returns an
     * empty result.
     */
    init {

        ConversationManagerKit.getInstance().loadConversation( object : IUIKitCallBack{
            override fun onSuccess(data: Any) {
                setConversationProvider(data as ConversationProvider)
            }
            override fun onError( module: String,  errCode: Int,  errMsg: String ) {
                ToastUtils.show( WeloApplication.instance.resources.getString(R.string.key_discovery_dialog_networkisbad))
            }
        })

        chatManagerKit = C2CChatManagerKit.getInstance()

    }

    fun setConversationProvider(conversationProvider: ConversationProvider?) {
        this.conversationProvider = conversationProvider
    }

    fun getConversationProvider(): ConversationProvider? {
        return conversationProvider
    }

    fun getOtherUnreadCount(): MutableLiveData<Int> {
        return otherUnreadCount
    }

    fun getOtherConversationProvider(): ConversationProvider? {
        return otherConversationProvider
    }

    fun getMatchedUnreadCount(): MutableLiveData<Int> {
        return matchedUnreadCount
    }

    fun getMessageList(): MutableList<UserInfo> {
        return messageList
    }

    fun getTag(): String = TAG

    /*
        仅在未初始化时（如 release 之后）重新加载会话列表
     */
    fun initData() {
        Timber.d(TAG + " , initData  , init =" + initialized2 + LogHelper.getInstance().getLogSuffix(null))
        // Right after construction the flag is true, so this call does nothing; only a call after
        // release reloads.
        if(!initialized2){
            initialized2 = true

            ConversationManagerKit.getInstance().loadConversation( object : IUIKitCallBack{
                override fun onSuccess(data: Any) {
                     setConversationProvider(data as ConversationProvider)
                }
                override fun onError( module: String,  errCode: Int,  errMsg: String ) {
                    ToastUtils.show( WeloApplication.instance.resources.getString(R.string.key_discovery_dialog_networkisbad))
                }
            })

            chatManagerKit = C2CChatManagerKit.getInstance()

        }
    }
    /**
     * The flag is cleared first, so a later initData reloads even if clearing throws. A throw from
     * clear is swallowed, and the nulling lines after it are skipped.
     */
    fun release(){
        initialized2 = false
        try {
            conversationProvider?.clear()
            otherConversationProvider?.clear()
            conversationProvider = null
            otherConversationProvider = null
            chatManagerKit = null
        } catch (t: Throwable) {
        }

    }

    /**
     * Returns a new provider holding the matched conversations and stores the rest in
     * otherConversationProvider. If conversationProvider is null, both results stay without a data
     * source and no unread counts are posted. For example, with cards for likemeUid 42 and 7, a
     * conversation whose id after its first character is "42" goes to matched and adds its unRead
     * to the matched total. Every other conversation goes to the other group.
     */
    fun splitConversations(list: List<LikeYouCardInfo>?): ConversationProvider {

        otherConversationProvider = ConversationProvider()
        val matchedConversationProvider = ConversationProvider()
        val matchedDataSource: MutableList<ConversationInfo> = ArrayList()
        val otherDataSource: MutableList<ConversationInfo> = ArrayList()

        var unreadCount1 = 0
        var unreadCount2 = 0
        conversationProvider?.let {

            // A null or empty list sends every conversation to the other group, so the matched
            // count is posted as 0.
            if (list != null && list.size != 0) {

                it.dataSource.forEach { conversation ->
                    for (i in 0 until list.size) {

                        // 会话 id 去掉首字符后与 likemeUid 比较
                        val uidSender = conversation.id.substring(1, conversation.id.length)
                        if (uidSender == list[i].likemeUid.toString()) {
                            bindConversationStatus(conversation)
                            matchedDataSource.add(conversation)
                            unreadCount1 += conversation.unRead
                            // The loop stops at the first matching card, so duplicate uids in the
                            // list still count a conversation only once.
                            break
                        }
                    }
                    // Membership is checked with contains, which costs one scan of the matched
                    // list per conversation.
                    if (!matchedDataSource.contains(conversation)) {
                        bindConversationStatus(conversation)
                        otherDataSource.add(conversation)
                        unreadCount2 += conversation.unRead
                    }
                }
            } else {
                it.dataSource.forEach { conversation ->
                    bindConversationStatus(conversation)
                    otherDataSource.add(conversation)
                    unreadCount2 += conversation.unRead
                }
            }
            matchedUnreadCount.postValue(unreadCount1)
            otherUnreadCount.postValue(unreadCount2)

            matchedConversationProvider.dataSource = matchedDataSource
            otherConversationProvider?.dataSource = otherDataSource
        }
        return matchedConversationProvider
    }

    /**
     * bind 在线状态和魅力等级称号
     */
    private fun bindConversationStatus(conversation: ConversationInfo?) {
        // What ConversationFragment.stripPrefix returns must parse as an Int, or toInt throws a
        // NumberFormatException and the split stops.
        val uid =  ConversationFragment.stripPrefix(conversation!!.id).toInt()
        // Online users get state 1. The WELLO_CHAT conversation returns before a label is set, and
        // any other online user gets a random label from Lv1 to Lv6, because the upper bound of
        // nextInt is exclusive.
        if (ChatHelper.isOnlineUid(uid)) {
            conversation.setOnLine(1)
            if(conversation.id == Constants.WELLO_CHAT){
                return
            }
            conversation.charmLevel = "Lv" + Random.nextInt(1, 7)

        } else {
            // For offline users, the first cached UserInfo with the same uid supplies the state
            // and label.
            val userList: MutableList<UserInfo> = ArrayList()
            messageList.forEach { info ->
                if (info.uid == uid.toInt()) {
                    userList.add(info)
                }
            }
            if (userList.size > 0) {
                conversation.setOnLine(userList[0].onlineState)
                conversation.charmLevel = userList[0].getLevelLabel()
            } else {
                // With no cached entry, the fields are set only when the callback runs. The
                // fetched user is then added to messageList so later splits use it, and the error
                // handler ignores failures.
                NetworkRepository.getUserList(uid, { it: UserInfo ->
                    try {
                        conversation.setOnLine(it.onlineState)
                        conversation.charmLevel = it.getLevelLabel()
                        messageList.add(it)
                    } catch (t: Throwable) {
                    }

                }, {})
            }
        }
    }

    /**
     * Passes the index and conversation straight to ConversationManagerKit, which does the
     * deletion.
     */
    fun deleteConversation2(i: Int, conversation: ConversationInfo) {
        ConversationManagerKit.getInstance().deleteConversation(i, conversation)
    }

    /**
     * Fetches the manager instance again, so sending works even after release. The offline push
     * setting is built from the same text, and the statistics event is reported as soon as sending
     * starts, whatever the result.
     */
    fun sendTextMessage( toUserUid: String,  mes:String,  callBack: IUIKitCallBack) {

        chatManagerKit = C2CChatManagerKit.getInstance()
        val timChatInfo =  ChatInfo()
        timChatInfo.id = toUserUid
        timChatInfo.isTopChat = false
        timChatInfo.type = TIMConversationType.C2C
        chatManagerKit!!.setCurrentChatInfo(timChatInfo)
        val message = MessageInfoUtil.buildTextMessage(mes)

        message.timMessage.setOfflinePushSettings(MessageInfoUtil.getOfflinePushSetting(mes))
        chatManagerKit!!.sendMessage(message, true, callBack )

        BaseStatisticsAgent.report(EventCodes.eventChatPeople, "page_type", "friends消息")
    }

    /**
     * Builds the same gift payload as sendGiftMessage but does not send it. It still changes the
     * manager's current chat as a side effect and sets status 2 on the result. totalPrice is
     * serialized as text, so 300 becomes "300".
     */
    fun buildGiftMessage( toUserUid: String,  giftId: String,  giftCount: Int,  totalPrice: Int,  needShow: Boolean): MessageInfo {

        val timChatInfo =  ChatInfo()
        timChatInfo.id = toUserUid
        timChatInfo.isTopChat = false
        timChatInfo.type = TIMConversationType.C2C
        chatManagerKit!!.setCurrentChatInfo(timChatInfo)
        val iM_Gift_Custom_Mes = GiftCustomMessage()
        iM_Gift_Custom_Mes.uri = "gift";
        iM_Gift_Custom_Mes.giftCount = giftCount
        iM_Gift_Custom_Mes.giftId = giftId
        iM_Gift_Custom_Mes.needShow = needShow
        iM_Gift_Custom_Mes.totalPrice = totalPrice.toString()
        val data =  Gson().toJson(iM_Gift_Custom_Mes)
        val info: MessageInfo = MessageInfoUtil.buildCustomMessage(data)
        info.status = 2
        return info
    }

    /**
     * Results are only logged. Callers get no success or failure signal.
     */
    fun sendGiftMessage( toUserUid: String,  giftId: String,  giftCount: Int,  totalPrice: Int,  needShow: Boolean) {

        val timChatInfo =  ChatInfo()
        timChatInfo.id = toUserUid
        timChatInfo.isTopChat = false
        timChatInfo.type = TIMConversationType.C2C
        chatManagerKit!!.setCurrentChatInfo(timChatInfo)
        val iM_Gift_Custom_Mes = GiftCustomMessage()
        iM_Gift_Custom_Mes.uri = "gift";
        iM_Gift_Custom_Mes.giftCount = giftCount
        iM_Gift_Custom_Mes.giftId = giftId
        iM_Gift_Custom_Mes.needShow = needShow
        iM_Gift_Custom_Mes.totalPrice = totalPrice.toString()
        val data =  Gson().toJson(iM_Gift_Custom_Mes)
        val info = MessageInfoUtil.buildCustomMessage(data)

        // needShow picks sendMessage when true and sendOnlineMessage when false.
        if(needShow){
            chatManagerKit!!.sendMessage(info, true, object : IUIKitCallBack {
                override fun onSuccess(data: Any) {
                    LogUtils.d(getTag(), " send gift success ")
                }
                override fun onError(module: String, errCode: Int, errMsg: String) {
                    LogUtils.e(getTag(), " error : errorcode = $errCode  , errmsg = $errMsg , module = $module")
                }
            } )
        }else{

            chatManagerKit!!.sendOnlineMessage(info, true, object : IUIKitCallBack {
                override fun onSuccess( data: Any) {
                    LogUtils.d(getTag(), " send gift success ")
                }
                override fun onError(module: String, errCode: Int, errMsg: String) {
                    LogUtils.e(getTag(), " error : errorcode = $errCode  , errmsg = $errMsg , module = $module")
                }
            } )
        }

    }

    /**
     * Uses safe calls, so after release the gift is silently not sent. Only uri and needShow are
     * set, and the other payload fields keep the defaults of GiftCustomMessage.
     */
    fun sendFreeGift( toUserUid: String) {
        val timChatInfo =  ChatInfo()
        timChatInfo.id = toUserUid
        timChatInfo.isTopChat = false
        timChatInfo.type = TIMConversationType.C2C
        chatManagerKit?.setCurrentChatInfo(timChatInfo)
        val iM_Gift_Custom_Mes = GiftCustomMessage()
        iM_Gift_Custom_Mes.uri = "freeGift";
        iM_Gift_Custom_Mes.needShow = true
        val data =  Gson().toJson(iM_Gift_Custom_Mes)
        val info = MessageInfoUtil.buildCustomMessage(data)

        chatManagerKit?.sendMessage(info, true, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                LogUtils.d(getTag(), " send gift success ")
            }
            override fun onError(module: String, errCode: Int, errMsg: String) {
                LogUtils.e(getTag(), " error : errorcode = $errCode  , errmsg = $errMsg , module = $module")
            }
        } )
    }

    /**
     * Always goes through sendOnlineMessage, and info.remove() runs in both callbacks, so the
     * local message is removed whether sending succeeds or fails.
     */
    fun sendUserEnterMessage( toUserUid: String,  level: Int,  selfName: String) {

        val timChatInfo =  ChatInfo()
        timChatInfo.id = toUserUid
        timChatInfo.isTopChat = false
        timChatInfo.type = TIMConversationType.C2C
        chatManagerKit!!.setCurrentChatInfo(timChatInfo)
        val iM_UserEnter_Custom_Mes = UserEnterCustomMessage()
        iM_UserEnter_Custom_Mes.uri = "userEnter";
        iM_UserEnter_Custom_Mes.level = level
        iM_UserEnter_Custom_Mes.userName = selfName
        val data =  Gson().toJson(iM_UserEnter_Custom_Mes)
        val info = MessageInfoUtil.buildCustomMessage(data)
       chatManagerKit!!.sendOnlineMessage(info, true, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                info.remove()
                LogUtils.d(getTag(), " send  success ")
            }
            override fun onError(module: String, errCode: Int, errMsg: String) {
                info.remove()
                LogUtils.e(getTag(), " error : errorcode = $errCode  , errmsg = $errMsg , module = $module")
            }
        } )
    }
}
