/*
 * Shows incoming gifts as vertical rows, each tagged with the GivingAnimItem it displays. addGift
 * either folds a gift into a matching row and refreshes that row's timestamp, or inflates a new
 * row, first evicting the oldest when three are shown. Every add or combo schedules a delayed
 * check that removes the row only if its timestamp is unchanged, so a row stays theGiftStay ms
 * after its last gift. The GiftAdapter binds, updates and animates the rows and is told when a
 * combo starts and ends.
 */
package com.zentafen.date.welo.presentation.gift.givinganim

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.LinearLayout
import com.zentafen.date.welo.R
import com.zentafen.date.welo.presentation.gift.givinganim.bean.GivingAnimItem

/**
 * Column of gift rows: a gift like one already shown adds to that row's combo, another gift gets
 * a new row (at most [maxRows]); a row leaves after its gift's stay time without new gifts.
 */
class RewardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface GiftAdapter<T> {
        fun isSameGift(`object`: T, oldObject: T): Boolean
        fun copyGift(oldGiftInfo: T): T?
        fun onGiftComboEnd(giftInfo: T)
        fun onGiftComboStart(giftInfo: T)
        fun onGiftRecharge(giftInfo: T)
        fun onGiftIdle(giftInfo: T)
        fun bindGiftView(view: View, giftInfo: T): View
        fun createAnimation(): AnimationSet?
        fun addGiftAnimation(view: View)
        fun updateGiftView(view: View, giftInfo: T, oldGiftInfo: T): View
    }

    private val maxRows = 3
    private var adapter: GiftAdapter<GivingAnimItem>? = null

    init {
        orientation = VERTICAL
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : GivingAnimItem> setGiftAdapter(adapter: GiftAdapter<T>) {
        this.adapter = adapter as GiftAdapter<GivingAnimItem>
    }

    fun addGift(gift: GivingAnimItem?) {
        val adapter = adapter ?: return
        if (gift == null) return
        gift.setTheLatestRefreshTime(System.currentTimeMillis())
        // Rows are matched by their tag through adapter.isSameGift; a row whose tag is not a
        // GivingAnimItem never matches.
        val row = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { (it.tag as? GivingAnimItem)?.let { old -> adapter.isSameGift(gift, old) } == true }
        if (row != null) {
            val old = row.tag as GivingAnimItem
            adapter.updateGiftView(row, gift, old)
            // The row keeps its old item, which now carries the new time, so the earlier removal
            // check finds a changed stamp and does nothing.
            old.setTheLatestRefreshTime(gift.theLatestRefreshTime)
            adapter.onGiftComboStart(old)
            scheduleRemoval(row, old)
            return
        }
        // New rows are appended at the end, so index 0 is the oldest row.
        if (childCount >= maxRows) removeRow(getChildAt(0))
        // If copyGift returns null, the caller's object itself becomes the row's tag.
        val item = adapter.copyGift(gift) ?: gift
        val view = LayoutInflater.from(context).inflate(R.layout.item_reward_gift, this, false)
        view.tag = item
        adapter.bindGiftView(view, item)
        addView(view)
        adapter.addGiftAnimation(view)
        scheduleRemoval(view, item)
    }

    private fun scheduleRemoval(row: View, item: GivingAnimItem) {
        // Example: stay 3000 ms, row added at t=0 and combo at t=2000. The check at 3000 sees
        // stamp 2000, not 0, and keeps the row; the check at 5000 removes it.
        val stamp = item.theLatestRefreshTime
        postDelayed({
            // The parent check skips rows that were already removed by eviction or clear.
            if (row.parent === this && (row.tag as? GivingAnimItem)?.theLatestRefreshTime == stamp) removeRow(row)
        }, item.theGiftStay)
    }

    private fun removeRow(row: View) {
        val item = row.tag as? GivingAnimItem
        val out = adapter?.createAnimation()
        if (out != null) {
            out.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // Removal is posted, so the view is detached after the animation callback
                    // returns; until then the row is still a child of this layout.
                    post { removeView(row) }
                }
            })
            row.startAnimation(out)
        } else {
            removeView(row)
        }
        // onGiftComboEnd is called right away, before any out animation ends.
        item?.let { adapter?.onGiftComboEnd(it) }
    }

    fun clear() {
        removeAllViews()
    }
}
