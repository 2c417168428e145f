/*
 * Shows a user's gifts in a RecyclerView, one row per UserGift with the gift's picture and an
 * "x"-prefixed count. setItems swaps in the whole list and redraws every row. onBindViewHolder
 * then finds each picture by passing the gift id, as a string, to ChatHelper.getGiftById.
 */
package com.zentafen.date.welo.presentation.profile.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.billing.data.GiftData
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.weloapps.protocol.UserGift

class GiftListAdapter : RecyclerView.Adapter<GiftListAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems runs; the list passed to setItems is
     * stored by reference.
     */
    private var items: List<UserGift> = mutableListOf()

    /**
     * Replaces the list outright and redraws all rows, because no diff is computed; the lint
     * warning for this is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<UserGift>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gift_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A count of 3 shows as "x3".
        holder.countText.text = "x" + items[position].count
        // The numeric gift id is converted to a string for the lookup, and the result is typed as
        // non-null GiftData.
        val item: GiftData = ChatHelper.getGiftById(items[position].giftId.toString())
        holder.giftImage.loadImage(item.pic)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val giftImage: ImageView = itemView.findViewById(R.id.iv_gift)
        val countText: TextView = itemView.findViewById(R.id.tv_gift_count)
    }
}
