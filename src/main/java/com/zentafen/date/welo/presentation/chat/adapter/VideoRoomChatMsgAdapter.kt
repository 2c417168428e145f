/*
 * Keeps an append-only list of CallState messages for an in-call chat and shows each message's
 * text. The text is white when the flag is set and the primary colour otherwise. addMessage
 * appends and rebinds the whole list, and stable ids come from the hash of the message text.
 */
package com.zentafen.date.welo.presentation.chat.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.chat.rtc.model.CallState

class VideoRoomChatMsgAdapter : RecyclerView.Adapter<VideoRoomChatMsgAdapter.ViewHolder>() {
    private val messages: MutableList<CallState> = mutableListOf()

    init {
        setHasStableIds(true)
    }

    /**
     * Each append rebinds the full list; nothing removes entries, so the list grows for as long as
     * the adapter lives.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addMessage(msg: CallState) {
        messages.add(msg)
        notifyDataSetChanged()
    }

    override fun getItemCount() = messages.size

    /**
     * Stable ids are derived from the hash of the message text, so rows with identical text get
     * the same id.
     */
    override fun getItemId(position: Int) = messages[position].message.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_room_msg, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = messages[position].message
        if (messages[position].flag){
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.context, R.color.white))
        }else{
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.context, R.color.colorPrimary))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_msg)
    }
}
