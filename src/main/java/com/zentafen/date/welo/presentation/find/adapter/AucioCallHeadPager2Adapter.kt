/*
 * Shows a row of user avatars, each row inflated from the feed audio-call head layout and filled
 * from the user's first portrait URL, with a default portrait image; setItems replaces the whole
 * list and redraws every row.
 */
package com.zentafen.date.welo.presentation.find.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.zentafen.date.welo.R
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.GlidePicPreloadManager
import com.rentavik.weloapps.protocol.UserInfo

class AucioCallHeadPager2Adapter : RecyclerView.Adapter<AucioCallHeadPager2Adapter.ViewHolder>() {
    private var items: List<UserInfo> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<UserInfo>, animate: Boolean) {
        // The caller's list is kept by reference, not copied, and no diff is computed, so every
        // visible row is rebound.
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feed_audiocall_head, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getFirstPortraitUrl may return null, so the Elvis turns it into a non-null string before
        // it reaches the loader.
        GlidePicPreloadManager.loadImage(holder.avatarView, items[position].getFirstPortraitUrl() ?: "", R.mipmap.icon_default_portrait, false)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: RoundedImageView = itemView.findViewById(R.id.iv_head)
    }
}
