/*
 * Shows gold-coin price options in a RecyclerView, each row with a title, a price and an optional
 * hot badge, and colors the selected entry differently. Rows come from setItems, and taps go to an
 * OnGoldCoinClickListener as the row position. The adapter never changes selected itself, so the
 * caller updates the data and calls setItems again.
 */
package com.zentafen.date.welo.presentation.billing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.ruffian.library.widget.RLinearLayout

class GoldCoinRechangeAdapter : RecyclerView.Adapter<GoldCoinRechangeAdapter.ViewHolder>() {

    private var items: List<PriceDetailData> = ArrayList()
    private var listener: OnGoldCoinClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coinCountView: TextView = itemView.findViewById(R.id.tv_coin_count)
        val priceView: TextView = itemView.findViewById(R.id.tv_price)
        val hotTipsView: ImageView = itemView.findViewById(R.id.hot_tips)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setListener(listener: OnGoldCoinClickListener?) {
        this.listener = listener
    }

    /**
     * Null is ignored and the current list is kept; a new list rebinds every row.
     */
    fun setItems(newItems: List<PriceDetailData>?) {
        newItems ?: return
        this.items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_gold_coin_rechange, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.priceView.text = items[position].price
        holder.coinCountView.text = items[position].title
        // The hot badge depends on position alone: only the third row shows it, whatever the data.
        holder.hotTipsView.visibility = if (position == 2) View.VISIBLE else View.GONE

        // Both branches set the border and the background, so a recycled row does not keep the
        // previous row's colors. The cast needs the item layout's root to be an RLinearLayout; any
        // other root throws ClassCastException here.
        if (items[position].selected){
            val helper = (holder.itemView as RLinearLayout).helper
            helper.setBorderColorNormal(ContextCompat.getColor(holder.coinCountView.context, R.color.red_FC4460))
            helper.setBackgroundColorNormal(ContextCompat.getColor(holder.coinCountView.context, R.color.red_FC4460))
        }else{
            val helper = (holder.itemView as RLinearLayout).helper
            helper.setBorderColorNormal(ContextCompat.getColor(holder.coinCountView.context, R.color.gray_D2D2D2))
            helper.setBackgroundColorNormal(ContextCompat.getColor(holder.coinCountView.context, R.color.gray_D2D2D2))
        }

        holder.itemView.setOnClickListener{
            listener?.onItemClick(position)
        }
    }

    /**
     * Because this is a fun interface, setListener can take a lambda.
     */
    fun interface OnGoldCoinClickListener{
        public fun onItemClick(index: Int)
    }
}
