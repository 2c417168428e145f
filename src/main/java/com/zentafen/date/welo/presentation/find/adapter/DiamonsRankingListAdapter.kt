/*
 * Binds ranking entries to rows, numbering the first row 4 and filling in the name, level label,
 * value, reward count and avatar. The showRewards flag decides whether the reward count, the
 * diamond and gift icons show, and which icon and tint the level badge gets. Tapping a row opens
 * that user's profile detail, unless the row is the logged-in user, in which case a toast is shown
 * instead. setShowRewards does not notify, so it should be called before setRankList (or before
 * rows bind) for the change to appear.
 */
package com.zentafen.date.welo.presentation.find.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.getLevelLabel
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.rentavik.architecture.core.image.ImageLoader

class DiamonsRankingListAdapter : RecyclerView.Adapter<DiamonsRankingListAdapter.ViewHolder>() {

    /**
     * Holds the list from setRankList by reference; it starts empty, so nothing shows until a list
     * arrives.
     */
    private var rankList: List<RankListInfo> = listOf()
    private var showRewards: Boolean = true

    override fun getItemCount(): Int {
        return rankList.size
    }

    /**
     * Only rows bound after this call use the new value, because no notify is issued here.
     */
    fun setShowRewards(showRewards: Boolean) {
        this.showRewards = showRewards
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_diamons_ranklist, parent, false)
        return ViewHolder(view)
    }

    fun setRankList(newRankList: List<RankListInfo>?) {
        // A null list is ignored, so the rows already shown stay in place.
        if (newRankList == null) return
        rankList = newRankList
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The string template prints "null" when the user or username is null, rather than
        // failing.
        holder.nameView.text = "${rankList[position].user?.username}"
        // Display rank is offset by four: position 0 shows 4, position 1 shows 5.
        holder.indexView.text = "${position + 4}"
        // When user is null the let is skipped and the template shows "null".
        holder.levelView.text = "${rankList[position].user?.let { it.getLevelLabel() }}"
        holder.coinsView.text = "${rankList[position].value}"
        holder.diamonsView.text = "${rankList[position].rewardNumb}"
        // Both branches set every toggled view, because holders are recycled; setting only one
        // side would leave a reused row with the previous row's icons and tint.
        if (showRewards){
            holder.diamonsView.visibility = View.VISIBLE
            holder.diamondIcon.visibility = View.VISIBLE
            holder.giftIcon.visibility = View.VISIBLE
            holder.levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.levelView.context, R.drawable.icon_heart),null,null,null)
            holder.levelView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EA4A97"))
        }else{
            holder.diamonsView.visibility = View.GONE
            holder.diamondIcon.visibility = View.GONE
            holder.giftIcon.visibility = View.GONE
            holder.levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.levelView.context, R.drawable.icon_rank_send_tink),null,null,null)
            holder.levelView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FC8E44"))
        }
        // The possibly null user goes straight to getFirstPortraitUrl, and default_head is the
        // placeholder while loading.
        ImageLoader.instance.loadWithPlaceholder(
            holder.headIcon.context,
            rankList[position].user.getFirstPortraitUrl(),
            holder.headIcon,
            R.drawable.default_head
        )
        // The listener captures the bind-time position and reads the current list when tapped.
        holder.itemView.setOnClickListener {
            // Both !! operators throw if the row's user or the logged-in user info is null; rows
            // are matched by uid.
            if (rankList[position].user!!.uid == WeloUserInfoRepository.userInfoLiveData.value!!.uid){
                ToastUtils.show(WeloApplication.instance.resources.getString(R.string.key_rank_toast_mine))
                return@setOnClickListener
            }
            // The profile opens at its first image (index 0) with pageType 5.
            AppNavigator.instance.openProfileDetail(
                CardInfo().apply {
                    this.user = rankList[position].user
                    this.currentImagePosition = 0
                    this.pageType = 5
                }
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val indexView: TextView = itemView.findViewById(R.id.tv_index)
        val levelView: TextView = itemView.findViewById(R.id.tv_level)
        val coinsView: TextView = itemView.findViewById(R.id.tv_coins)
        val diamonsView: TextView = itemView.findViewById(R.id.tv_diamons)
        val diamondIcon: ImageView = itemView.findViewById(R.id.iv_diamons)
        val giftIcon: ImageView = itemView.findViewById(R.id.iv_gift)
        val headIcon: ImageView = itemView.findViewById(R.id.iv_head)
    }
}
