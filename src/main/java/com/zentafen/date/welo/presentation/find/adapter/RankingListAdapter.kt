/*
 * Pages a ViewPager2 between two ranking fragments: received diamonds first and sent gifts second.
 */
package com.zentafen.date.welo.presentation.find.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zentafen.date.welo.presentation.find.fragment.ReceiveDaimonsFragment
import com.zentafen.date.welo.presentation.find.fragment.SendGiftFragment

class RankingListAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Position 0 gives ReceiveDaimonsFragment; any other position, which with a count of 2
        // means 1, gives SendGiftFragment.
        return if (position == 0) ReceiveDaimonsFragment() else SendGiftFragment()
    }
}
