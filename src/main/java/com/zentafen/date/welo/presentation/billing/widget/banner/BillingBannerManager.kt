package com.zentafen.date.welo.presentation.billing.widget.banner

import android.content.Context
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zentafen.date.welo.R

/**
 * Fills a billing dialog's banner with the configured items, starting at the given one, and turns
 * its pages while the dialog is shown.
 */
class BillingBannerManager {
    private var banner: Banner? = null

    fun setup(context: Context, banner: Banner, items: List<BillingBannerItem>?, startIndex: Int, priceDetailType: Int) {
        this.banner = banner
        banner.setAutoPlay(true)
            .setIndicator(IndicatorView(context))
            .setOrientation(0)
            .setAutoTurningTime(3500L)
            .setPagerScrollDuration(1200L)
        items?.let {
            val adapter = BillingBannerAdapter(context, R.layout.view_banner_item_billing, priceDetailType)
            adapter.setList(it)
            banner.setAdapter(adapter, startIndex)
        }
    }

    fun start() {
        banner?.startTurning()
    }

    fun stop() {
        banner?.stopTurning()
    }
}
