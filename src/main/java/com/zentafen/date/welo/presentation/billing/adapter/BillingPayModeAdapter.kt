/*
 * Lists payment methods in a RecyclerView, one row per PayModeData, each with an icon, a
 * description and a selection mark. The caller passes the whole list through setPayModes and a
 * click callback through setListener. A tap only reports the row position, so the caller changes
 * which entry is selected and passes the list again to redraw.
 */
package com.zentafen.date.welo.presentation.billing.adapter

import com.rentavik.architecture.core.util.logi as logInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.ResultCodes
import com.zentafen.date.welo.presentation.billing.data.PayModeData
import com.rentavik.architecture.core.image.ImageLoader
import re.vilo.framework.utils.ScreenUtils

class BillingPayModeAdapter : RecyclerView.Adapter<BillingPayModeAdapter.ViewHolder>() {

    /**
     * Holds the list reference given to setPayModes. It starts empty, so getItemCount is 0 until a
     * list arrives.
     */
    private var payModes: List<PayModeData> = ArrayList()
    private var listener: OnPayModeClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val descView: TextView = itemView.findViewById(R.id.tv_desc)
        val selectView: ImageView = itemView.findViewById(R.id.iv_select)
    }

    override fun getItemCount(): Int {
        return payModes.size
    }

    fun setListener(listener: OnPayModeClickListener?) {
        this.listener = listener
    }

    /**
     * A null list is ignored and the current rows stay; any other list rebinds every row.
     */
    fun setPayModes(newPayModes: List<PayModeData>?) {
        newPayModes ?: return
        this.payModes = newPayModes
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_billing_paymode, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The icon is loaded only when iconUrl is not null, with gray_333333 as the placeholder.
        payModes[position].iconUrl?.let {
            (" ----->>  ：  $it ").logInfo()
            ImageLoader.instance.loadWithPlaceholder(holder.iconView.context, it, holder.iconView, R.color.gray_333333)
        }
        holder.descView.text = payModes[position].desc

        (holder.iconView.layoutParams as ConstraintLayout.LayoutParams).let{
            // Icon width depends on the pay mode: 26dp for payModeGplayWeb and
            // payModeGoogleWallet, 60dp for payModeGcRpay, and 40dp for all others. It is set on
            // every bind, so a recycled row never keeps another mode's width.
            val payMode = payModes[position].payMode
            if (payMode == ResultCodes.payModeGplayWeb || payMode == ResultCodes.payModeGoogleWallet){
                it.width = ScreenUtils.dpToPx(26f)
            }else if (payMode == ResultCodes.payModeGcRpay){
                it.width = ScreenUtils.dpToPx(60f)
            }else{
                it.width = ScreenUtils.dpToPx(40f)
            }
        }

        holder.selectView.visibility = if (payModes[position].selected) View.VISIBLE else View.GONE

        // Passes the position captured at bind time. With no listener set, the tap does nothing.
        holder.itemView.setOnClickListener{
            listener?.onItemClick(position)
        }
    }

    interface OnPayModeClickListener{
        public fun onItemClick(index: Int)
    }
}
