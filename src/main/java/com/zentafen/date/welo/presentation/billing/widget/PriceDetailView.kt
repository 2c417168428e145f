/*
 * A custom RLinearLayout that shows one price option. bind fills its child views from a
 * PriceDetailData and picks a title badge from the position, while setSelected recolors the price
 * text, the divider and the inner view_group to mark the chosen option. Both look up children by
 * id on every call, so the inflated layout must contain those ids. bind's highlighted styling and
 * setSelected both set the price text color and the divider background, so whichever runs later
 * wins.
 */
package com.zentafen.date.welo.presentation.billing.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.ruffian.library.widget.RLinearLayout
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

class PriceDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : RLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Style codes passed to bind as type; only typeHighlighted changes anything there.
     * defaultStyle and defaultStyle() both yield typeDefault, which is 102.
     */
    companion object {
        val typeDefault = 102
        val typeHighlighted = 105
        val defaultStyle = typeDefault
        fun defaultStyle() = typeDefault
    }

    fun bind(priceDetailData: PriceDetailData, type: Int, positon: Int) {

        // The highlighted styling swaps the background of the first child (this[0], which must
        // exist), turns the texts and the divider white, and hides the monthly price. Any other
        // type value changes none of these views.
        if (type == typeHighlighted) {
            this[0].background = ContextCompat.getDrawable(context, R.drawable.select_billing_price_detail_white)
            findViewById<TextView>(R.id.tv_price_detail_number).setTextColor(ContextCompat.getColor(context, R.color.white_inapp_dialog_text))
            findViewById<TextView>(R.id.tv_price_detail_number_desc).setTextColor(ContextCompat.getColor(context, R.color.white_inapp_dialog_text))
            findViewById<TextView>(R.id.tv_price_detail_mo_price).visibility = View.GONE
            findViewById<TextView>(R.id.tv_price_detail_save_percern).setTextColor(ContextCompat.getColor(context, R.color.white_inapp_dialog_text))
            findViewById<ImageView>(R.id.iv_price_div).background = ContextCompat.getDrawable(context, R.color.white_inapp_dialog_frame_selected_bg)
            findViewById<TextView>(R.id.tv_price_detail_price).setTextColor(ContextCompat.getColor(context, R.color.white_inapp_dialog_text))
        }

        Timber.d("position : $positon${ArchUtils.instance.getArchLog(null)}")
        // positon picks the title badge. 0 and 1 show different icons, and 2 hides the badge but
        // keeps its space (INVISIBLE rather than GONE). Any other value leaves the badge as it
        // was.
        when (positon) {
            0 -> {
                findViewById<ImageView>(R.id.tv_price_detail_title).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tv_price_detail_title).setImageResource(R.drawable.icon_best_sales)
            }
            1 -> {
                findViewById<ImageView>(R.id.tv_price_detail_title).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tv_price_detail_title).setImageResource(R.drawable.icon_most_popolar)
            }
            2 -> {
                findViewById<ImageView>(R.id.tv_price_detail_title).visibility = View.INVISIBLE
            }
        }
        // number goes through a string template, so it is shown as text whatever its type.
        findViewById<TextView>(R.id.tv_price_detail_number).text = "${priceDetailData.number}"
        findViewById<TextView>(R.id.tv_price_detail_number_desc).text = priceDetailData.numberDesc
        findViewById<TextView>(R.id.tv_price_detail_mo_price).text = priceDetailData.monthPrice
        findViewById<TextView>(R.id.tv_price_detail_save_percern).text = priceDetailData.savePercet
        findViewById<TextView>(R.id.tv_price_detail_price).text = priceDetailData.price
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    @SuppressLint("ResourceAsColor")
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // Selection paints the price text, the divider, and view_group's border and background.
        // view_group gets one color for both its border and its background: red when selected,
        // light gray otherwise. These are set through the RLinearLayout helper's normal-state
        // colors.
        if (selected) {
            findViewById<TextView>(R.id.tv_price_detail_price).setTextColor(ContextCompat.getColor(context, R.color.black))
            findViewById<ImageView>(R.id.iv_price_div).setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))

            val helper = findViewById<RLinearLayout>(R.id.view_group).helper
            helper.setBorderColorNormal(ContextCompat.getColor(context, R.color.red_FC4460))
            helper.setBackgroundColorNormal(ContextCompat.getColor(context, R.color.red_FC4460))
        } else {
            findViewById<TextView>(R.id.tv_price_detail_price).setTextColor(ContextCompat.getColor(context, R.color.gray_999999))
            findViewById<ImageView>(R.id.iv_price_div).setBackgroundColor(ContextCompat.getColor(context, R.color.gray_d7d7d7))

            val helper = findViewById<RLinearLayout>(R.id.view_group).helper
            helper.setBorderColorNormal(ContextCompat.getColor(context, R.color.gray_D2D2D2))
            helper.setBackgroundColorNormal(ContextCompat.getColor(context, R.color.gray_D2D2D2))
        }

    }

    private fun initViews() {

    }
}
