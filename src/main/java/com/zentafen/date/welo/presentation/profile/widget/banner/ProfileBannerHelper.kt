/*
 * Configures a Banner carousel. setupBanner stores the banner, builds and styles a dot
 * IndicatorView anchored bottom-centre, and sets the auto-play timing. It then wraps the items in
 * a ProfileBannerAdapter and attaches it starting at the middle item. startAutoPlay and
 * stopAutoPlay then toggle turning on that stored banner, so setupBanner must run first. Before
 * that, the lateinit access throws and the catch blocks swallow it, so those calls do nothing.
 */
package com.zentafen.date.welo.presentation.profile.widget.banner

import android.content.Context
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.widget.banner.BannerCenterDataItem
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import re.vilo.framework.utils.ScreenUtils

class ProfileBannerHelper {
    /**
     * Set only by setupBanner and read by the auto-play toggles.
     */
    lateinit var banner: Banner

    fun setupBanner(
        context: Context,
        banner_: Banner,
        datas: List<BannerCenterDataItem>?,
        source: Int,
        pageChangeCallback: ViewPager2.OnPageChangeCallback,
        onItemClickListener: OnItemClickListener
    ) {
        this.banner = banner_

        val indicator = IndicatorView(context)
        indicator.setIndicatorRatio(1f)
        indicator.setIndicatorSelectedRatio(2f)
        indicator.setIndicatorRadius(2f)
        indicator.setIndicatorSpacing(7f)
        indicator.setIndicatorStyle(3)
        indicator.setParams(createIndicatorParams())
        indicator.setIndicatorColor(ContextCompat.getColor(context, R.color.voice_pressed))
        indicator.setIndicatorSelectorColor(-65536)
        indicator.setPadding(ScreenUtils.dpToPx(10f), 0, ScreenUtils.dpToPx(10f), 0)

        banner.setAutoPlay(true)
        banner.setIndicator(indicator)
        banner.setOrientation(0)
        // Pages advance every 3500 ms, and each animated scroll between pages takes 1200 ms.
        banner.setAutoTurningTime(3500L)
        banner.setPagerScrollDuration(1200L)
        banner.setOuterPageChangeListener(pageChangeCallback)
        val adapter: ProfileBannerAdapter = ProfileBannerAdapter(
            context,
            R.layout.item_banner,
            source
        )
        // A null list leaves the adapter empty, so the start index below becomes 0. Otherwise it
        // is itemCount / 2: 5 items start at index 2, and 4 items also start at index 2.
        if (datas != null) {
            adapter.setList(datas)
        }
        // Start from the middle item
        banner.setAdapter(adapter, adapter.itemCount / 2)

        adapter.setOnItemClickListener(onItemClickListener)
    }

    /**
     * Anchors the indicator at the bottom centre of a RelativeLayout parent; WRAP_CONTENT keeps it
     * only as large as its dots.
     */
    fun createIndicatorParams(): RelativeLayout.LayoutParams {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        return layoutParams
    }


    fun startAutoPlay() {
        try {
            banner.setAutoPlay(true)
            banner.startTurning()
        } catch (ignore: Exception) {
        }

    }

    fun stopAutoPlay() {
        try {
            banner.stopTurning()
            banner.setAutoPlay(false)
        } catch (ignore: Exception) {
        }

    }
}
