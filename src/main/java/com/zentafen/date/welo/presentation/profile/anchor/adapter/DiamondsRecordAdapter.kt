/*
 * Shows a list of diamond transactions, one row per record with its time, its amount, and a title
 * and icon chosen by the record's type. updateRecords swaps in the records together with the users
 * whose portraits and names fill daily-chat rows, then redraws the whole list. updateGiftLabel
 * sets the title used by free-gift rows and takes effect only when rows are next bound. Row ids
 * come from each record's createTime.
 */
package com.zentafen.date.welo.presentation.profile.anchor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.weloapps.protocol.DiamondRecord
import com.rentavik.weloapps.protocol.UserInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 钻石记录适配器
 */
class DiamondsRecordAdapter : RecyclerView.Adapter<DiamondsRecordAdapter.ViewHolder>() {
    /**
     * Formats with fixed English-locale digits as year-month-day hour:minute, in the device's
     * default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
    private var records = listOf<DiamondRecord>()
    /**
     * Lookup table used only by daily-chat rows, matched by uid against the record's fromUid.
     */
    private var users = listOf<UserInfo>();
    /**
     * Title for free-gift rows; it keeps this default until updateGiftLabel is called.
     */
    private var giftLabel: String = "rosa"

    /**
     * Does not notify the list, so rows already on screen keep the old label until they are
     * rebound.
     */
    fun updateGiftLabel(tv: String) {
        giftLabel = tv
    }

    /**
     * A null record list ignores the whole call, so the old users are kept too. Otherwise both
     * lists are replaced together before the full refresh, which keeps uids and records in step.
     */
    fun updateRecords(newRecords: List<DiamondRecord>?,newUsers:List<UserInfo>) {
        if(newRecords == null){
            return
        }
        records = newRecords
        users = newUsers
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_diamonds_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // createTime is treated as seconds and scaled to milliseconds, so 90 becomes 90000.
        val time = Date(records[position].createTime.toLong() * 1000)
        holder.timeView.text = dateFormat.format(time)
        holder.countView.text = records[position].amount.toString()
        // Types are tested in order and the first match wins. Any type not listed falls through to
        // the last branch.
        if (records[position].type == GoldCoinConfig.giftGoods) {
            //礼物
            val giftId = records[position].goodsId
            // The gift is looked up by goodsId. Its description and picture fill the title and
            // main icon, and the second icon is hidden.
            val giftData = ChatHelper.getGiftById(giftId)
            holder.titleView.text = giftData.desc
            holder.iconView.loadImage(giftData.pic)
            holder.secondIconView.visibility = View.GONE
        } else if (records[position].type == GoldCoinConfig.privatePhotoGoods) {
            // Non-gift branches keep the main icon as it is, show a fixed drawable in the second
            // icon and take the title from a string resource.
            holder.secondIconView.setImageResource(R.drawable.icon_diamons_record_privatephoto)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_privatephoto)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.unlockVideoGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_diamons_record_privatevideo)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_privatevideo)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.weekClearGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_diamons_record_clear)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_clear)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.withdrawGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_diamons_record_deposit)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_cashout)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.dailyChatGoods) {
            // Every user is scanned. Each one whose uid matches fromUid loads its portrait and has
            // its username put into the chat-with format string, and a later match overwrites an
            // earlier one.
            val uid = records[position].fromUid
            for (user in users){
                if(user.uid == uid){
                    holder.secondIconView.loadImage(user.portraits)
                    val text = String.format(WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_chatwith),user.username)
                    holder.titleView.text =
                       text
                }
            }
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.privateCallGoods || records[position].type == GoldCoinConfig.privateCallHalfGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_video_call)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_privatecall)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.tryCallGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_video_call)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_trialcall)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.freeMatchGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_video_call)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_validmatch)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.validMatchGoods) {
            holder.secondIconView.setImageResource(R.drawable.icon_video_call)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_matchcall)
            holder.secondIconView.visibility = View.VISIBLE
        } else if (records[position].type == GoldCoinConfig.freeGiftGoods) {
            // Free-gift rows take their title from giftLabel rather than from a resource.
            holder.secondIconView.setImageResource(R.drawable.icon_freegift_rose)
            holder.titleView.text =
                giftLabel
            holder.secondIconView.visibility = View.VISIBLE
        }else if(records[position].type == "rank_reward"){
            holder.secondIconView.setImageResource(R.drawable.icon_giftrecord_rank_reward)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_rankbonus)
            holder.secondIconView.visibility = View.VISIBLE
        } else {
            holder.secondIconView.setImageResource(R.drawable.icon_video_call)
            holder.titleView.text =
                WeloApplication.getInstance().getString(R.string.key_diamondsrecord_text_matchcall)
            holder.secondIconView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = records.size

    init {
        // RecyclerView only accepts this before any observer is registered, so it is set at
        // construction.
        setHasStableIds(true)
    }

    /**
     * Stable ids are expected to be distinct, so this relies on no two records sharing a
     * createTime.
     */
    override fun getItemId(position: Int): Long {
        return records[position].createTime.toLong()
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_giftrecord_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_giftrecord_time)
        val countView: TextView = itemView.findViewById(R.id.tv_diamonds_count)
        val iconView: ImageView = itemView.findViewById(R.id.iv_gift)
        val secondIconView: ImageView = itemView.findViewById(R.id.iv_gift1)
    }
}
