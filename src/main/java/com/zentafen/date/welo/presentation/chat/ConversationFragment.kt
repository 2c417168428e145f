/*
 * Shows the chat conversation list and keeps it in step with match data and incoming IM messages.
 * loadConversationList takes the match cards cached in LikeYouDB, has the shared
 * ChatMessageViewModel split the conversations with them, and hands the result to the list
 * adapter. An IM listener, a LiveData observer on LikeYouDB.matchUpdateEvent and onResume each
 * refresh or reload that data. A new message from another user builds a showSnackbarEvent for
 * EventBus. Long-pressing a row opens a popup at the last touch point that offers local deletion
 * or an unmatch request sent through NetworkRepository. EventBus is registered in onCreateView and
 * unregistered in onDestroy, together with the IM listener.
 */
package com.zentafen.date.welo.presentation.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.chat.rtc.CallService
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.zentafen.date.welo.presentation.profile.adapter.CommonReportPopAdapter
import com.zentafen.date.welo.presentation.profile.bean.PopDataBean
import com.zentafen.date.welo.presentation.profile.widget.PopupDialog
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMMessage
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.base.IMEventListener
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.config.LanguageResConfig
import com.rentavik.tecentim.modules.conversation.ConversationListAdapter
import com.rentavik.tecentim.modules.conversation.ConversationListLayout
import com.rentavik.tecentim.modules.conversation.base.ConversationInfo
import com.rentavik.tecentim.modules.conversation.interfaces.IConversationAdapter
import com.rentavik.tecentim.modules.message.MessageInfoUtil
import com.rentavik.tecentim.utils.DateTimeUtil
import re.vilo.framework.utils.ScreenUtils
import cc.zenlabex.common.util.CommonUtils

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

// 会话列表页面
class ConversationFragment : InjectionFragment() {

    /**
     * Obtained through Koin's sharedViewModel, so it is shared with the host activity. It owns the
     * conversation provider that deletions must also be applied to.
     */
    private val chatMessageViewModel: ChatMessageViewModel by sharedViewModel()
    // general adapter for conversation list
    private var listAdapter: IConversationAdapter? = null
    /**
     * Snapshot of LikeYouDB.matchOkCards, replaced on every loadConversationList. onNewMessages
     * reads it to tell whether a sender is one of these cards.
     */
    private var likeYouCards: List<LikeYouCardInfo> = ArrayList()
    /**
     * Raw screen coordinates from the last ACTION_DOWN on the content view, used to place the
     * delete popup. A long press fires before ACTION_UP, so the popup gets the press position.
     * Both are reset to 0 on release.
     */
    private var touchX = 0f
    private var touchY = 0f

    /**
     * Added in initViews and removed in onDestroy, so it can fire while the view is gone. That is
     * why loadConversationList looks the view up with safe calls.
     */
    private val imEventListener = object : IMEventListener() {
        override fun onNewMessages(msgs: MutableList<TIMMessage>?) {
            super.onNewMessages(msgs)
            // Only the first message of each batch is inspected, both for the service check and
            // for the snackbar.
            msgs?.let { messages ->
                if (messages.size > 0) {
                    // 监听RTC服务活着没有
                    try {
                        // When the call service is not running, an IMStartRTCServiceEvent is
                        // posted so another subscriber can restart it. A failure of the check is
                        // only logged.
                        if (!CommonUtils.isServiceRunning(CallService::class.java.name)) {
                            Timber.d("CallService is died  ,need restart " + ArchUtils.instance.getCurrentPage(null), *arrayOf<Any>())
                            EventBus.getDefault().post(IMStartRTCServiceEvent())
                        }
                    } catch (ex: Exception) {
                        Timber.d("CallService is died  ,need restart  error : " + ex.message + ArchUtils.instance.getCurrentPage(null), *arrayOf<Any>())
                    }

                    try {

                        val id = messages[0].sender
                        // Messages sent by the current user are skipped. So are messages from the
                        // user whose chat is open, identified by Constants.currentChatIMuid.
                        if (!messages[0].isSelf && id != Constants.currentChatIMuid) {
                            val msg = MessageInfoUtil.TIMMessage2MessageInfo(messages[0], false)
                            val profile = TIMFriendshipManager.getInstance().queryUserProfile(id)
                            if (msg != null && msg.size > 0) {
                                val matchChangeEvent = showSnackbarEvent()
                                // Rebuilds the match message text for the message's own time so it
                                // can be matched exactly. msgTime is in seconds, so for example
                                // 1000 becomes Date(1000000).
                                val text = String.format(
                                    LanguageResConfig.customMessage_matcheok,
                                    DateTimeUtil.getMatchTimeFormatText(Date(msg[0].msgTime * 1000))
                                )
                                // Audio-call custom messages raise no event at all. This return
                                // leaves onNewMessages.
                                if (msg[0].extra.toString() == LanguageResConfig.customMessage_audio_call) {
                                    return
                                } else if (msg[0].extra.toString() == text) {
                                    // Type 1 is used when the message equals the match text. Type
                                    // 2 is used for any other message. Type 3 replaces type 2 when
                                    // the sender's uid appears in likeYouCards.
                                    matchChangeEvent.eventType = 1
                                    matchChangeEvent.title = WeloApplication.INSTANCE.resources.getString(R.string.key_inbox_common_match)
                                    matchChangeEvent.desc = String.format(
                                        WeloApplication.INSTANCE.resources.getString(R.string.key_inbox_common_matchtext),
                                        messages[0].senderNickname
                                    )
                                } else {
                                    matchChangeEvent.eventType = 2
                                    matchChangeEvent.title = messages[0].senderNickname
                                    matchChangeEvent.desc = msg[0].extra.toString()
                                    // The one-character prefix is dropped before parsing, so
                                    // "X123" becomes 123. A non-numeric id throws, and the
                                    // surrounding catch ends handling without posting.
                                    val uid = UidFormatter.stripPrefix(id).toInt()
                                    for (i in 0 until likeYouCards.size) {
                                        val info = likeYouCards[i].user
                                        if (info != null && info.getUid() == uid) {
                                            matchChangeEvent.eventType = 3
                                            break
                                        }
                                    }
                                }
                                matchChangeEvent.imUid = id
                                // When a profile is available its faceUrl becomes the image, with
                                // null mapped to an empty string. Without a profile, imgUrl keeps
                                // its default.
                                profile?.apply { matchChangeEvent.imgUrl = profile.faceUrl ?: "" }

                                EventBus.getDefault().post(matchChangeEvent)
                            }
                        }
                    } catch (ex: Exception) {
                    }

                }
            }
        }

        override fun onRefreshConversation(conversations: MutableList<TIMConversation>?) {
            super.onRefreshConversation(conversations)
            // Asks LikeYouDB to reload from the server. The list below is then rebuilt from the
            // cards already cached. Newer cards arrive later through matchUpdateEvent.
            refreshLikeYouDb()
            Timber.d("onRefreshConversation ...  size :" + conversations?.size + ArchUtils.instance.getCurrentPage(null), *arrayOf<Any>())
            loadConversationList()
        }
    }

    private fun refreshLikeYouDb() {
        LikeYouDB.updateLikeyouListFromServer()
    }

    private fun initViews() {

        // Only records coordinates. Returning false leaves the touch unconsumed, so the list's own
        // click handling still works.
        requireView().findViewById<View>(R.id.content).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN  ->  //按下事件
                {
                    touchX = event.rawX
                    touchY = event.rawY
                }
                MotionEvent.ACTION_UP    ->  //抬起事件
                {
                    touchX = 0f
                    touchY = 0f
                }

            }

            false
        }

        listAdapter = ConversationListAdapter()
        requireView().findViewById<ConversationListLayout>(R.id.conversation_list).setAdapter(listAdapter)
        requireView().findViewById<ConversationListLayout>(R.id.conversation_list).setOnItemClickListener(object :
            ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, conversation: ConversationInfo) {
                // A tap opens the chat screen for that conversation.
                unmatchUserInternal(conversation.id, conversation.isGroup, conversation.title)
            }
        })

        requireView().findViewById<ConversationListLayout>(R.id.conversation_list)
            .setOnItemLongClickListener(object : ConversationListLayout.OnItemLongClickListener {
                override fun OnItemLongClick(view: View?, position: Int, conversation: ConversationInfo) {
                    // The WELLO_CHAT conversation never gets the delete popup.
                    if(conversation.id != Constants.WELLO_CHAT){
                        showDeletePopup(position,conversation.id)
                    }
                }

            })


        loadConversationList()
        observeLiveData(LikeYouDB.matchUpdateEvent, matchChangeObserver)
        TUIKit.addIMEventListener(imEventListener)

    }

    private fun loadConversationList() {
        likeYouCards = LikeYouDB.matchOkCards
        view?.findViewById<ConversationListLayout>( R.id.conversation_list)?.apply {
            adapter?.apply {
                // The adapter is replaced each time with a fresh split of the conversations
                // against the current match cards.
                setDataProvider(chatMessageViewModel.splitConversations(likeYouCards))
            }
        }
    }



    /**
     * The LiveData carries no value; any emission just reloads the list.
     */
    private val matchChangeObserver = Observer<Void> {
        Timber.d(" matche change :" + ArchUtils.instance.getCurrentPage(null), *arrayOf<Any>())
        loadConversationList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteConversition(event: DeleteConverSionEvent) {
        // The event carries a bare uid, so the prefix is added to match the conversation ids.
        val uid = UidFormatter.addPrefix(event.uid)
        try {
            val conversation_list = requireView().findViewById<ConversationListLayout>(R.id.conversation_list)
            val dataSource = conversation_list.adapter!!.getmDataSource()
            dataSource.let {
                for (i in it.indices) {
                    val info = it[i]
                    if (info?.id.equals(uid)) {

                        // The view model's list may order items differently from the adapter.
                        // indexOf finds the item there, and the adapter index i is used only when
                        // the provider or its data source is null.
                        val providerIndex= chatMessageViewModel.getConversationProvider()?.dataSource?.indexOf(it[i])

                        chatMessageViewModel.deleteConversation2(providerIndex ?: i, it[i])
                        val conversation_list =
                            requireView().findViewById<ConversationListLayout>(R.id.conversation_list)
                        conversation_list.adapter!!.removeItem(i)

                        // Only the first conversation with that id is removed.
                        break
                    }
                }

            }

        } catch (ex: Throwable) {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.conversation_fragment, container, false)
        // Registered before the view exists so that DeleteConverSionEvent is received.
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this)
        chatMessageViewModel.initData()
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        TUIKit.removeIMEventListener(imEventListener)
        chatMessageViewModel.release()
    }

    override fun onResume() {
        super.onResume()
        // Every resume triggers a server refresh of the like-you data, which can then reach the
        // list through matchUpdateEvent.
        refreshLikeYouDb()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    //删除会话
    fun removeConversation(position: Int, uid: String) {
        // Finds the row by adapter position. The uid argument plays no part. A missing view or
        // item makes the !! below throw.
        val info = view?.findViewById<ConversationListLayout>(R.id.conversation_list)?.adapter?.getmDataSource()?.get(position)
        val providerIndex= chatMessageViewModel.getConversationProvider()?.dataSource?.indexOf(info!!)
        // The conversation is removed from the view model first and from the adapter afterwards,
        // at the same position.
        chatMessageViewModel.deleteConversation2(providerIndex ?: position, info!!)
        requireView().findViewById<ConversationListLayout>(R.id.conversation_list).adapter!!.removeItem(position)
    }


    /**
     * 显示删除弹出框
     */
    private fun showDeletePopup(position: Int, uid: String?) {
        val basePopupWindow = ConversationDeletePopup(requireActivity())
        // A null uid becomes "0", and stripPrefix("0") also returns "0" because strings of length
        // one or less map to "0".
        val userUID = UidFormatter.stripPrefix(uid?:"0")
        basePopupWindow.apply {
            setPopupFadeEnable(false)
            showPopupWindow(touchX.toInt(), touchY.toInt())
            setDeleteListener(object : ConversationDeletePopup.OnDeleteListener {
                override fun onDeleteClicked() {
                    basePopupWindow.dismiss()
                    // Delete removes the conversation locally only. No network call is made.
                    removeConversation(position, uid!!)
                }

                override fun onUnmatchClicked() {
                    basePopupWindow.dismiss()
                    // Unmatch first asks for a reason in the report dialog.
                    showReportPopup(userUID, position)
                }
            })
        }
    }

    /**
     * 显示举报弹出窗
     * @param uid 举报用户 ID
     * @param position 会话位置
     */
    private fun showReportPopup(uid: String, position: Int) {
        //自定义弹出框
        val anchorView = LayoutInflater.from(activity).inflate(R.layout.pop_repport_commom, null)
        val builder = PopupDialog.Builder(requireActivity()).apply {
            setAnchorView(anchorView)
            // The width is the screen width minus 200. The height comes from
            // ScreenUtils.height(350f).
            setSize(ScreenUtils.width - 200, ScreenUtils.height(350.0f).toInt())
            setDimBackground(true)
        }
        val popupDialog = builder.create()
        popupDialog.show(anchorView, Gravity.CENTER, 0, 0)
        //进而对PopupDialog的View添加引用，对自定义控件取值或添加事件
        val reportRv = anchorView.findViewById(R.id.report_bid_content) as RecyclerView
        val ivClose = anchorView.findViewById(R.id.tv_cancel) as TextView
        val tvDesc = anchorView.findViewById(R.id.tv_content) as TextView
        reportRv.layoutManager = LinearLayoutManager(activity)
        val adapter = CommonReportPopAdapter()
        reportRv.adapter = adapter


        val reportContent0 = resources.getString(R.string.key_unmatch_btn_Neverspeak)
        val reportContent1 = resources.getString(R.string.key_unmatch_btn_Vulgar)
        val reportContent2 = resources.getString(R.string.key_unmatch_btn_others)
        val reportContent3 = resources.getString(R.string.key_unmatch_btn_noreason)

        // These four reasons fill the dialog list in this order.
        val reportContents = arrayOf<PopDataBean>(
            PopDataBean(reportContent0, R.drawable.icon_repot_never_speak),
            PopDataBean(reportContent1, R.drawable.icon_report_vulgar),
            PopDataBean(reportContent2, R.drawable.icon_report_other),
            PopDataBean(reportContent3, R.drawable.icon_report_noreason)
        )

        tvDesc.text = resources.getString(R.string.key_unmatch_text_areyousure)

        adapter.setItems(reportContents.asList())
        adapter.setOnItemClickListener(object : CommonReportPopAdapter.OnReportItemClickListener {
            override fun onItemClick(reportIndex: Int) {
                //调用like别人的接口，like_type 为 0 表示取消匹配
                NetworkRepository.likeSomeone(
                    Integer.parseInt(uid),
                    0,
                    {
                        // Same prefixing as UidFormatter.addPrefix, rebuilt here for the call
                        // below.
                        val newUid: String = (if (AppConfig.debugMode) 84.toChar() else 80.toChar()).toString() + uid
                        removeConversation(position, newUid)
                        // After a successful unmatch the uid is dropped from the cached matches
                        // and a server refresh is requested. On failure only a network toast is
                        // shown.
                        LikeYouDB.removeMatchOkUid(Integer.parseInt(uid))
                        LikeYouDB.updateLikeyouListFromServer()
                    },
                    { ToastUtils.show(resources.getString(R.string.key_discovery_dialog_networkisbad)) })
                // The dialog closes right after the request is sent, before its result is known.
                popupDialog.dismiss()
            }
        })

        ivClose.setOnClickListener {
            popupDialog.dismiss()
        }


    }



    //打开会话聊天页面
    private fun unmatchUserInternal(uid: String, group: Boolean, title: String) {
        // Opens the chat for this conversation and passes "from_conversation" as the source tag.
        navigator.openChat(uid, group, title, "from_conversation")
    }


    /**
     * IM user ids are a numeric uid with one leading character chosen by AppConfig.debugMode.
     * stripPrefix("X42") gives "42", and addPrefix reverses it using the current mode's character.
     */
    companion object UidFormatter {
        fun stripPrefix(uid: String): String {
            return if (uid.length > 1) uid.substring(1, uid.length) else "0"
        }

        fun addPrefix(uid: String): String {
            return (if (AppConfig.debugMode) 84.toChar() else 80.toChar()).toString() + uid
        }
    }


}
