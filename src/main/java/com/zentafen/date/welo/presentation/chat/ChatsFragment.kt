/*
 * Hosts the chats tab's ViewPager2 with two pages from ChatsAdapter and links the TabLayout tabs
 * to them. Two unread counts from the activity-shared ChatMessageViewModel badge tab 0 and tab 1.
 * An EventBus subscription switches the pager to page 1; it is registered in onViewCreated and
 * dropped in onDestroyView.
 */
package com.zentafen.date.welo.presentation.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.chat.adapter.ChatsAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The chats tab: the daily chats (page 0) and the conversations with matches (page 1), each tab
 * badged with its unread count.
 */
class ChatsFragment : Fragment() {

    /**
     * sharedViewModel gives the activity's instance, so other fragments of the same activity see
     * the same counts.
     */
    private val chatMessageViewModel: ChatMessageViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager2>(R.id.chats_pager)
        val tabs = view.findViewById<TabLayout>(R.id.chats_tabs)
        pager.adapter = ChatsAdapter(this)
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.setText(if (position == 1) R.string.chats_tab_matches else R.string.chats_tab_daily)
        }.attach()
        chatMessageViewModel.getOtherUnreadCount().observe(viewLifecycleOwner, Observer { showUnread(tabs.getTabAt(0), it) })
        chatMessageViewModel.getMatchedUnreadCount().observe(viewLifecycleOwner, Observer { showUnread(tabs.getTabAt(1), it) })
        // Registering per view and unregistering in onDestroyView keeps the two calls paired when
        // the view is recreated; EventBus throws if this object is registered twice.
        EventBus.getDefault().register(this)
    }

    private fun showUnread(tab: TabLayout.Tab?, count: Int?) {
        // With no tab at that index there is nothing to badge. A null count counts as 0 and hides
        // the badge, while e.g. 3 shows a visible 3.
        val badge = tab?.orCreateBadge ?: return
        badge.isVisible = (count ?: 0) > 0
        badge.number = count ?: 0
    }

    /**
     * Opening the chats tab for a conversation shows the conversation list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeToConversation(event: ChangeToConverstationEvent) {
        // view is null once the view is destroyed, so an event arriving then changes nothing.
        view?.findViewById<ViewPager2>(R.id.chats_pager)?.currentItem = 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
