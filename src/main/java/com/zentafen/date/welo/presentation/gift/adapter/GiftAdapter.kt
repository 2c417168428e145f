/*
 * Binds gift data to grid cells that show a coin price and an image, mirroring each gift's
 * selected flag onto the cell. Clicks are turned into positions and handed to one listener, which
 * owns any change in selection.
 */
package com.zentafen.date.welo.presentation.gift.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.data.GiftData
import com.rentavik.architecture.core.image.loadImage

class GiftAdapter : RecyclerView.Adapter<GiftAdapter.ViewHolder>() {

    private var gifts: List<GiftData> = mutableListOf()
    private var listener: OnGiftClickListener? = null

    fun setListener(l: OnGiftClickListener?) {
        listener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gift, parent, false)
        )
    }

    /**
     * A null list is ignored and the previous list kept; the list is stored by reference, so
     * selection changes made by the caller show after the next notify.
     */
    fun setGifts(newGifts: List<GiftData>?) {
        if (newGifts == null) return
        gifts = newGifts
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.priceView.text = gifts[position].gold
        loadImage(holder.iconView, gifts[position].pic)
        // The view's selected state lets selector drawables in the item layout show which gift is
        // chosen.
        holder.itemView.isSelected = gifts[position].selected

        // Each bind installs a new listener with the position captured at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener?.onGiftClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return gifts.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val priceView: TextView = itemView.findViewById<TextView>(R.id.tv_coin_price)
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.iv_gift)
    }

    interface OnGiftClickListener {
        fun onGiftClick(position: Int)
    }
}
