/*
 * Binds a list of BannerCenterDataItem entries into banner pages: for each item, convert writes
 * its title and description into the two TextViews of the row layout passed as layoutResId.
 */
package com.zentafen.date.welo.presentation.profile.widget.banner

import android.content.Context
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.widget.banner.BannerCenterDataItem

class ProfileBannerAdapter(_context: Context, @LayoutRes layoutResId: Int, source: Int) :
    BaseQuickAdapter<BannerCenterDataItem, BaseViewHolder>(
        layoutResId
    ) {

    /**
     * Runs for each bound position, including reused holders, so both text fields are rewritten
     * every time.
     */
    override fun convert(helper: BaseViewHolder, item: BannerCenterDataItem) {
        helper.getView<TextView>(R.id.tv_banner_title).text = item.text_title
        helper.getView<TextView>(R.id.tv_banner_content).text = item.text_desc
    }
}
