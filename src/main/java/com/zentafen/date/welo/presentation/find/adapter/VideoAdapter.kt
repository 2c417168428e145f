/*
 * Gives a ViewPager2 one VideoItemFragment per VideoInfo, and the list passed to the constructor
 * fixes the page count.
 */
package com.zentafen.date.welo.presentation.find.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.find.fragment.VideoItemFragment

class VideoAdapter(fragment: Fragment, private val videoList: List<VideoInfo>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = videoList.size

    override fun createFragment(position: Int): Fragment {
        // Each page gets a new fragment built from its own VideoInfo through newInstance.
        return VideoItemFragment.newInstance(videoList[position])
    }
}
