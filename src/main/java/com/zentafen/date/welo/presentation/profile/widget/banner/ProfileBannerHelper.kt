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

/**
 * Holds the banner passed to setupBanner so startAutoPlay and stopAutoPlay can reach it; before
 * setupBanner runs, reading it throws UninitializedPropertyAccessException.
 */
class ProfileBannerHelper {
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
        indicator.b(1f)
        indicator.c(2f)
        indicator.a(2f)
        indicator.d(7f)
        indicator.d(3)
        indicator.a(createIndicatorParams())
        indicator.b(ContextCompat.getColor(context, R.color.voice_pressed))
        indicator.c(-65536)
        indicator.setPadding(ScreenUtils.dpToPx(10f), 0, ScreenUtils.dpToPx(10f), 0)

        banner.a(true)
        banner.a(indicator)
        banner.b(0)
        banner.a(3500L)
        banner.b(1200L)
        banner.a(pageChangeCallback)
        val adapter: ProfileBannerAdapter = ProfileBannerAdapter(
            context,
            R.layout.item_banner,
            source
        )
        // A null list leaves the adapter empty, so the start index below is 0; with 5 items it is
        // 5 / 2 = 2.
        if (datas != null) {
            adapter.a(datas)
        }
        // Start from the middle item
        banner.a(adapter, adapter.itemCount / 2)

        adapter.setOnItemClickListener(onItemClickListener)
    }

    /**
     * Pins the indicator to the bottom centre of its RelativeLayout parent, sized to its own
     * content.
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


    /**
     * Every exception is swallowed, including the one from an unset banner, so calling this before
     * setupBanner does nothing.
     */
    fun startAutoPlay() {
        try {
            banner.a(true)
            banner.b()
        } catch (ignore: Exception) {
        }

    }

    /**
     * Swallows exceptions the same way as startAutoPlay, so it is a no-op before setupBanner.
     */
    fun stopAutoPlay() {
        try {
            banner.c()
            banner.a(false)
        } catch (ignore: Exception) {
        }

    }
}
