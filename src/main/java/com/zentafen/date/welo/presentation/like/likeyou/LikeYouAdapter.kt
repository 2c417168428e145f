/*
 * Shows a list of user cards, each with a photo, a name and age, online markers and a super-like
 * badge, and plugs into drag and swipe handling through DraggableItemAdapter and
 * DraggableViewHolder. The only data is the items list, which setItems replaces in full. Removing
 * a card takes two calls: removeItem changes the list, then onItemRemoved notifies the
 * RecyclerView. A tap on a blurred card opens a billing dialog chosen from the current user
 * status, and a tap on any other card opens the profile detail.
 */
package com.zentafen.date.welo.presentation.like.likeyou

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.zenlabex.common.converter.getAge
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusOne

import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.zentafen.date.welo.presentation.like.drag.DraggableItemAdapter
import com.zentafen.date.welo.presentation.like.drag.DraggableViewHolder
import com.zentafen.date.welo.presentation.like.drag.SwipeStateHelper
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.logging.LogUtils

import timber.log.Timber

class LikeYouAdapter(private val context: Context) : RecyclerView.Adapter<LikeYouAdapter.ViewHoler>(), DraggableItemAdapter {

    private val inflater = LayoutInflater.from(context)
    /**
     * Backing list for every position, count and id; setItems and removeItem are the only methods
     * that change it.
     */
    private val items = arrayListOf<LikeYouCardInfo>()


    init {
        // Ids come from getItemId, so they follow each item's hashCode rather than its position.
        setHasStableIds(true)
    }

    /**
     * The position argument is ignored, and every visible row is rebound.
     */
    override fun refreshAll(pos: Int) {
        notifyDataSetChanged()
    }

    /**
     * Only notifies and never touches items, so removeItem must run first or the reported count
     * and the list size will disagree.
     */
    override fun onItemRemoved(toPosition: Int, removedItems: Boolean) {
        if (removedItems) {
            notifyItemRemoved(toPosition)
        }
    }

    /**
     * Walks the list to the given index and removes that element without notifying. For example,
     * position 2 in a list of five removes the third card, while position 7 leaves the list
     * unchanged.
     */
    override fun removeItem(position: Int) {
        var index = 0

        val iterator = items.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            if (position == index) {
                iterator.remove()
                break
            }
            index++
        }
    }

    /**
     * Returns the index of the first card whose user uid equals userId. No match also returns 0,
     * so a result of 0 does not prove the first card matched.
     */
    fun findPositionByUserId(userId: Int): Int {
        var index = 0

        for (item in items) {
            if (item.user != null && item.user?.uid == userId) {
                return index
            }
            index++
        }

        return 0
    }

    /**
     * An out-of-range position throws from the list access.
     */
    fun getItem(position: Int): LikeYouCardInfo {
        return items[position]
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        // The Int hash is widened to Long, so two items with the same hashCode share one id.
        return items[position].hashCode().toLong()
    }

    /**
     * The given list's elements are copied into the internal list, so later changes to the
     * caller's list are not seen here.
     */
    fun setItems(list: List<LikeYouCardInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        val view = inflater.inflate(R.layout.item_like_you, parent, false)
        return ViewHoler(view)
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        // Any exception during bind stops binding quietly, and the row keeps whatever the recycled
        // holder showed before.
        try {
            holder.bind(items[position])
        } catch (ex: java.lang.Exception) {
            return
        }
    }

    inner class ViewHoler(itemView: View) : RecyclerView.ViewHolder(itemView), DraggableViewHolder {
        private val swipeHelper: SwipeStateHelper = SwipeStateHelper()
        private val photo = itemView.findViewById<RoundedImageView>(R.id.iv_photo)
        private val nameAge = itemView.findViewById<TextView>(R.id.tv_name_age)
        private val superLike = itemView.findViewById<TextView>(R.id.tv_super_like)
        private val online = itemView.findViewById<TextView>(R.id.online)
        private val onlineState = itemView.findViewById<View>(R.id.online_state)

        private fun bindOnlineState(item: LikeYouCardInfo) {
            // item.user must be non-null here; a null user throws, and onBindViewHolder catches
            // that throw.
            val online = ChatHelper.isOnlineUid(item.user!!.uid)
            // Live presence from ChatHelper wins; otherwise the user's own isOnline flag decides
            // both views.
            if (online) {
                this.online.visibility = View.VISIBLE
                this.onlineState.visibility = View.VISIBLE
            } else {
                this.online.visibility = if (item.user!!.isOnline) View.VISIBLE else View.GONE
                this.onlineState.visibility = if (item.user!!.isOnline) View.VISIBLE else View.GONE
            }
        }

        /**
         * 把所有与数据有关的操作都放在bind()中。
         */
        fun bind(item: LikeYouCardInfo) {
            // The listener is set again on every bind so that it captures this row's current item.
            photo.setOnClickListener {
                if (item.isBlur) {
                    // If the status is neither of these two, the tap does nothing.
                    if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                        BillingDialogs.openBillingDialog(BillingConfig.SkuIds.skuForNoStatus())
                    } else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()) {
                        BillingDialogs.openBillingDialog(BillingConfig.SkuIds.skuForStatusOne())
                    }
                } else {
                    val cardInfo = CardInfo().apply {
                        user = item.user
                        setBgImagesDataForJava()
                        pageType = 1
                    }
                    AppNavigator.instance.openProfileDetail(cardInfo)
                }
            }
            bindOnlineState(item)
            // Blurred cards hide the name and online views even after bindOnlineState has set
            // them, so this branch has to run after that call.
            if (item.isBlur) {
                ImageLoader.loadBlur(photo.context, item.imageUrl, photo, R.drawable.icon_like_img_default_bg, 18, 4)
                nameAge.visibility = View.GONE
                this.online.visibility = View.GONE
                this.onlineState.visibility = View.GONE
            } else {
                ImageLoader.loadWithPlaceholder(photo.context, item.imageUrl, photo, R.drawable.icon_like_img_default_bg)
                nameAge.visibility = View.VISIBLE
                bindOnlineState(item)
            }

            if (item.isSuperLike) {
                superLike.visibility = View.VISIBLE
            } else {
                superLike.visibility = View.GONE
            }

            try {
                Timber.d("likeyou item : " + item + ", username: " + item.user?.username + ArchUtils.getInstance().getContextInfo(null))
                // A null user or username appears as the text "null" in the label.
                nameAge.text = "${item.user?.username} | ${item.user.getAge()}"
            } catch (ex: java.lang.Exception) {
                // On failure the label keeps its previous text, and the log message is blank.
                LogUtils.e("LikeYouAdapter", " ")
            }
        }

        /**
         * Each holder keeps its own swipe state in its own SwipeStateHelper.
         */
        override fun onItemChanged(pos: Int) {
            swipeHelper.onItemChanged(pos)
        }

        override fun getSwipeState(): Int {
            return swipeHelper.swipeState
        }
    }
}
