/*
 * Lists answer choices for a survey shown after a failed payment, setting each row's text and its
 * icon's selected state from the item. Items arrive through setItems, and taps go out as row
 * positions to an OnQuestionClickListener.
 */
package com.zentafen.date.welo.presentation.billing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.billing.data.QuestionSurveryData

class PayFailedQuestionSurveryAdapter : RecyclerView.Adapter<PayFailedQuestionSurveryAdapter.ViewHolder>() {

    private var items: List<QuestionSurveryData> = ArrayList()
    private var listener: OnQuestionClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_desc)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setListener(listener: OnQuestionClickListener?) {
        this.listener = listener
    }

    /**
     * Null keeps the current list; any other list rebinds all rows.
     */
    fun setItems(newItems: List<QuestionSurveryData>?) {
        newItems ?: return
        this.items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_payfailed_question_survery, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position].text
        // Set on each bind, so a recycled row takes the new item's state. How a selected icon
        // looks depends on the icon's drawable.
        holder.iconView.isSelected = items[position].select
        // The adapter does not toggle select on a tap. The listener must change the data and call
        // setItems for the change to show.
        holder.itemView.setOnClickListener{
            listener?.onItemClick(position)
        }
    }

    interface OnQuestionClickListener{
        fun onItemClick(index: Int)
    }
}
