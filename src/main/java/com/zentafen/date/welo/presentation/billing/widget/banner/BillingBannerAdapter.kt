/*
 * A BaseQuickAdapter that binds each BillingBannerItem into the given item layout. convert loads
 * the image, shows the title only when it has text, and sets the description.
 */
package com.zentafen.date.welo.presentation.billing.widget.banner

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentafen.date.welo.R
import com.rentavik.architecture.core.image.loadImage

class BillingBannerAdapter(_context: Context,
                           @LayoutRes layoutResId: Int,priceDetailType:Int)
    : BaseQuickAdapter<BillingBannerItem, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: BillingBannerItem) {
        helper.getView<ImageView>(R.id.iv_banner_title_pic).loadImage(item.imageUrl)

        val tvBannerTitle = helper.getView<TextView>(R.id.tv_banner_title)
        if(TextUtils.isEmpty(item.textTitle)){
            tvBannerTitle.visibility = View.GONE
        } else {
            tvBannerTitle.visibility = View.VISIBLE
        }
        tvBannerTitle.text = item.textTitle

        val tvBannerContent = helper.getView<TextView>(R.id.tv_banner_content)
        // The pattern is the two characters backslash and n, not a newline. Each such pair becomes
        // a real line break, so a description sent as Hi\nthere shows as two lines.
        if (item.textDesc.contains("\\n")) {
            tvBannerContent.text = item.textDesc.replace("\\n","\n")
        } else {
            tvBannerContent.text = item.textDesc
        }
    }
}
