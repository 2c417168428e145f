/*
 * Binds at most two user profiles into rows. Each row shows name with age, a star count, the
 * country name and flag, and a portrait. setItems replaces the data and redraws every row. Taps on
 * a row or on its call icon go to the optional listener, along with the row position.
 */
package com.zentafen.date.welo.presentation.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getAge
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.weloapps.protocol.UserInfo

class RecommondAnchorAdapter : RecyclerView.Adapter<RecommondAnchorAdapter.ViewHolder>() {
    private var items: List<UserInfo> = ArrayList()
    private var listener: OnAnchorActionListener? = null

    /**
     * Caps the row count at two: 5 items give 2, 1 item gives 1, and an empty list gives 0.
     */
    override fun getItemCount(): Int = if (items.size > 1) 2 else items.size

    fun setListener(listener: OnAnchorActionListener?) {
        this.listener = listener
    }

    /**
     * A null list is ignored, and the current rows stay as they are.
     */
    fun setItems(items: List<UserInfo>?) {
        if (items == null) return
        this.items = items
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_recommond_anchor, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The label joins the username and the getAge result with " | ", so an age of 24 ends the
        // label with "| 24".
        holder.nameView.text = items[position].username + " | " + items[position].getAge()
        holder.hotView.text = items[position].star.toString()
        // A missing country code is passed as an empty string to both the name lookup and the flag
        // lookup.
        holder.countryView.text = ChatHelper.getCountryName(items[position].locCountry ?: "").toString()
        ImageLoader.getInstance().load(holder.flagView.context, ChatHelper.getCountryFlagUrl(items[position]?.locCountry
                ?: ""), holder.flagView)
        ImageLoader.getInstance().load(holder.photoView.context, getFirstPortraitUrl(items[position]),
                holder.photoView)
        // Both listeners capture the position from bind time. If no listener is set, taps do
        // nothing.
        holder.itemView.setOnClickListener {
            listener?.onAnchorAction(position, false)
        }
        holder.callView.setOnClickListener {
            listener?.onAnchorAction(position, true)
        }
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only has to set
     * content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val countryView: TextView = itemView.findViewById(R.id.tv_country)
        val hotView: TextView = itemView.findViewById(R.id.tv_hot)
        val photoView: ImageView = itemView.findViewById(R.id.iv_photo)
        val callView: ImageView = itemView.findViewById(R.id.iv_call)
        val flagView: ImageView = itemView.findViewById(R.id.iv_country)
    }

    /**
     * Implemented by the host and registered through setListener. Its callback is told which row
     * was tapped and whether the tap was on the call icon.
     */
    interface OnAnchorActionListener {
        /**
         * isv: true when the call button was clicked, false for the item itself
         */
        fun onAnchorAction(position: Int, isv: Boolean)
    }
}
