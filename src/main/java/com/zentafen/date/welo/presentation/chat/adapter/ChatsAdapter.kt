/*
 * Supplies the two pages of a ViewPager2: position 1 builds a ConversationFragment and the other
 * position, 0, builds a DailyChatFragment. Each call creates a new instance, and
 * FragmentStateAdapter keeps their state.
 */
package com.zentafen.date.welo.presentation.chat.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.DailyChatFragment

class ChatsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        return if (position == 1) {
            ConversationFragment()
        } else {
            DailyChatFragment()
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
