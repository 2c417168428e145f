/*
 * Lists anchors by name and avatar, each row with a send button. A tap on the row and a tap on the
 * button both reach the same listener with the row position, told apart by the fromSendButton
 * flag.
 */
package com.zentafen.date.welo.presentation.find.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getFirstPortraitUrl
import com.zentafen.date.welo.R
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.weloapps.protocol.UserInfo

class FreeGiftAnchorsAdapter : RecyclerView.Adapter<FreeGiftAnchorsAdapter.ViewHolder>() {

    private var anchors: List<UserInfo> = listOf()

    override fun getItemCount(): Int {
        return anchors.size
    }
    /**
     * With no listener set, both kinds of tap do nothing, because the calls use the safe-call
     * operator.
     */
    private var anchorListener: AnchorClickListener? = null
    // 监听器接口，参数区分点击来源
    interface AnchorClickListener {
        fun onAnchorAction(position: Int, fromSendButton: Boolean)
    }
    fun setAnchorListener(listener: AnchorClickListener?) {
        this.anchorListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_freegift_anchor, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list is ignored and the current anchors stay; a non-null list replaces them and
     * rebinds every row.
     */
    fun setAnchors(newAnchors: List<UserInfo>?) {
        if (newAnchors == null) return
        anchors = newAnchors
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null username is shown as "null" through the template.
        holder.nameView.text = "${anchors[position].username}"

        ImageLoader.instance.load(
            holder.headIcon.context,
            anchors[position].getFirstPortraitUrl(),
            holder.headIcon
        )
        // The position reported to the listener is the one captured when this row was bound.
        holder.itemView.setOnClickListener {
            // 列表项点击
            anchorListener?.onAnchorAction(position, false)
        }
        holder.sendButton.setOnClickListener {
            // 发送按钮点击
            anchorListener?.onAnchorAction(position, true)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val sendButton: Button = itemView.findViewById(R.id.btn_send)
        val headIcon: ImageView = itemView.findViewById(R.id.iv_head)
    }
}
