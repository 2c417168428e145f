/*
 * Pages a ViewPager2 between two fragments: VideoFragment first, FeedFragment second.
 */
package com.zentafen.date.welo.presentation.find.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zentafen.date.welo.presentation.find.FeedFragment
import com.zentafen.date.welo.presentation.find.fragment.VideoFragment

class MatchAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Every position other than 0 yields FeedFragment, and the count of 2 limits positions to
        // 0 and 1.
        return if (position == 0) VideoFragment() else FeedFragment()
    }
}
