/*
 * Shows the conversation list backed by the shared ChatMessageViewModel's other-conversation
 * provider and keeps it current. It refreshes on resume, whenever the view model's other unread
 * count changes, and when a refreshConversionEvent arrives. A tap opens the chat. A long press on
 * any row but the official one shows a delete popup at the last touch-down point. Confirming
 * deletes the conversation in the view model, then drops the row from the adapter.
 */
package com.zentafen.date.welo.presentation.chat

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.profile.LocationDeletePopup
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.modules.conversation.ConversationListAdapter
import com.rentavik.tecentim.modules.conversation.ConversationListLayout
import com.rentavik.tecentim.modules.conversation.base.ConversationInfo
import com.rentavik.tecentim.modules.conversation.interfaces.IConversationAdapter
import kotlinx.android.synthetic.main.fragment_dailychat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * 更新會話
 */
class DailyChatFragment : InjectionFragment() {

    private val logTag = "DailyChatFragment"
    private val chatMessageViewModel by sharedViewModel<ChatMessageViewModel>()
    private var adapter: IConversationAdapter? = null
    private var touchX: Float = 0f
    private var touchY: Float = 0f

    /**
     * The observed value is only logged; any change simply triggers a full refresh.
     */
    private val dailyChatObserver = object : Observer<Int?> {
        override fun onChanged(dailyChatNum: Int?) {
            Timber.d("$logTag, dailyChatNumbObserver :${dailyChatNum}" + ArchUtils.getInstance().logSuffix(null), *arrayOf())
            refreshConversations()
        }
    }


    private fun styleConversationList() {
        conversation_list.setItemTopTextSize(15)
        conversation_list.setItemBottomTextSize(15)
        conversation_list.setItemDateTextSize(12)
        conversation_list.setItemAvatarRadius(200)
        conversation_list.disableItemUnreadDot(false)
        conversation_list.setBackground(Color.WHITE)
    }

    /**
     * Rebinds the adapter to the view model's other-conversation provider when one exists, then
     * redraws; with no provider the current data is only redrawn. The ?. calls make it a no-op
     * while the list view or its adapter is missing.
     */
    private fun refreshConversations() {
        chatMessageViewModel?.getOtherConversationProvider()?.let {
            conversation_list?.adapter?.setDataProvider(chatMessageViewModel.getOtherConversationProvider())
        }
        conversation_list?.adapter?.notifyDataSetChanged()
    }

    private fun initConversationList() {
        adapter = ConversationListAdapter()
        conversation_list.setAdapter(adapter)

        //點擊事件
        conversation_list.setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, messageInfo: ConversationInfo) {
                openConversation(messageInfo)
            }
        })

        //长按事件
        conversation_list.setOnItemLongClickListener(object : ConversationListLayout.OnItemLongClickListener {
            override fun OnItemLongClick(view: View?, position: Int, messageInfo: ConversationInfo) {

                Timber.d("position : $position" + ArchUtils.getInstance().logSuffix(null), *arrayOf())

                // 官方不能删除
                if (messageInfo.id != Constants.WELLO_CHAT) showDeletePopup(position, messageInfo.id)
            }
        })

        // Bound to viewLifecycleOwner, so the observer is removed with the view and is not stacked
        // when the view is recreated.
        chatMessageViewModel.getOtherUnreadCount().observe(viewLifecycleOwner, dailyChatObserver)

        styleConversationList()

        // Records the raw screen position of each press so the delete popup can appear where the
        // row was long-pressed; returning false lets the touch continue to normal handling,
        // including the list's long-click detection.
        content.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchX = event.rawX
                        touchY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        touchY = 0f
                        touchX = touchY
                    }
                }

                return false
            }
        })
    }

    /**
     * Removes only the adapter row at position p; the view model's data is not touched here.
     */
    fun removeConversation(p: Int) {
        conversation_list.adapter?.removeItem(p)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dailychat, container, false)
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }

    override fun onResume() {
        super.onResume()
        Timber.d("$logTag ,onResume" + ArchUtils.getInstance().logSuffix(null), *arrayOf())
        refreshConversations()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because the list setup reaches into views of the inflated layout.
        initConversationList()
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the list may be redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshConversionEvent(event: refreshConversionEvent) {
        refreshConversations()
    }

    private fun openConversation(messageInfo: ConversationInfo) {
        // A null title falls back to the conversation id.
        navigator.openChat(messageInfo.id, messageInfo.isGroup, messageInfo.title ?: messageInfo.id, "from_dailychat")
    }

    //在触摸位置弹出删除选项
    private fun showDeletePopup(p: Int, s: String) {
        val topPopup = LocationDeletePopup(requireContext())
        topPopup.setPopupFadeEnable(false)
        // Placed at the touch-down coordinates stored by the content touch listener.
        topPopup.showPopupWindow(touchX.toInt(), touchY.toInt())
        topPopup.setOnDeleteClickListener(object : LocationDeletePopup.OnDeleteClickListener {
            override fun onClick() {
                topPopup.dismiss()
                try {
                    // Maps adapter position p to the same item's index in the view model's
                    // conversation provider; p itself is used only when that provider or its data
                    // source is null. E.g. a row at p=2 found at index 5 gives pos=5, so
                    // deleteConversation2(5, item) runs, then adapter row 2 is removed.
                    val pos = chatMessageViewModel.getConversationProvider()?.dataSource?.indexOf(conversation_list?.adapter?.getmDataSource()?.get(p)!!)
                            ?: p

                    chatMessageViewModel.deleteConversation2(pos, conversation_list?.adapter?.getmDataSource()?.get(p)!!)

                    // Reached only after the view model call returns; any exception skips the
                    // removal and is swallowed by the catch.
                    removeConversation(p)

                } catch (e: Exception) {
                }
            }
        })
    }
}
