/*
 * Renders the first three entries of a ranking list into fixed slots of an inflated layout and
 * opens a profile when one of their portraits is tapped. setData stores the list and fills each
 * slot's level label, username, value, reward text and portrait. openUserCard reads that same
 * stored list, so taps act on whatever setData last passed. setPagerType switches the slots
 * between two styles, and hideAllViews hides most slot views when the list is empty.
 */
package com.zentafen.date.welo.presentation.weiget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.zenlabex.common.converter.getFirstPortraitUrl
import cc.zenlabex.common.converter.getLevelLabel
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.bean.RankListInfo
import com.roundedimageview.RoundedImageView
import com.rentavik.architecture.core.image.loadImage

class RankingListTopView : FrameLayout {
    /**
     * Holds the last list given to setData. It starts empty, so a portrait tap before any data
     * arrives fails the size check in openUserCard and does nothing.
     */
    private var rankList:List<RankListInfo> = mutableListOf<RankListInfo>()

    //收礼 //送礼
    val PAGER_RECEIVER = 1
    /**
     * setPagerType compares only against PAGER_RECEIVER, so PAGER_SEND behaves the same as any
     * other value that is not 1.
     */
    val PAGER_SEND = 2

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Inflation has to come first, because setClickListeners looks the portrait views up with
     * findViewById and would not find them before the layout is attached.
     */
    private fun initView(context: Context) {
        inflate(context, R.layout.layout_ranklist_top, this)

        setClickListeners()
    }

    /**
     * Opens the profile of the ranked user at the given position; the portrait taps pass 0 to 2.
     * Out-of-range positions are ignored, and tapping the viewer's own entry shows a toast instead
     * of opening a profile.
     */
    fun openUserCard(position:Int){
        if(rankList.size > position){
            // Compares uids against the current user from the repository LiveData. Both `!!` throw
            // if the entry has no user or that LiveData holds no value yet.
            if(rankList.get(position).user!!.uid == WeloUserInfoRepository.userInfoLiveData.value!!.uid){
                ToastUtils.show(context.resources.getString(R.string.key_rank_toast_mine))
                return
            }

            var itemInfo = CardInfo()
            itemInfo.currentImagePosition = 0
            itemInfo.user = rankList.get(position).user
            itemInfo.pageType = 5

            AppNavigator.instance.openProfileDetail(itemInfo)
        }
    }

    /**
     * Each of the three slots is filled in its own try block, so a missing entry or a null user
     * stops only that slot. For a list of two, get(2) throws in the third block and slot three
     * keeps whatever it showed before.
     */
    fun setData(listInfo: List<RankListInfo>){
        rankList = listInfo

        // For an empty list the slot views are hidden, then all three get calls throw and are
        // caught, so no text changes. This class never makes the level, coin and portrait views
        // visible again; setPagerType only brings back the gift and diamond views.
        if(rankList.size == 0){
            hideAllViews()
        }

        try {
            // Slot 1 shows index 0. The username `!!` throws on a null user, and the catch below
            // absorbs it, leaving the slot's later fields unchanged.
            var firstRankInfo = rankList.get(0)
            findViewById<TextView>(R.id.tv_level1).apply {
                text = firstRankInfo.user.getLevelLabel()
            }
            findViewById<TextView>(R.id.tv_user_name1).apply {
                text = firstRankInfo.user!!.username
            }
            findViewById<TextView>(R.id.tv_coins1).apply {
                text = firstRankInfo.value.toString()
            }
            findViewById<TextView>(R.id.tv_diamons1).apply {
                text = firstRankInfo.rewardNumb
            }
            findViewById<RoundedImageView>(R.id.iv_head1).apply {
                loadImage(this, getFirstPortraitUrl(firstRankInfo.user))
            }
        } catch (e: Throwable) {}

        try {
            // Slot 2 shows index 1, with the same fields and the same failure handling as slot 1.
            var firstRankInfo = rankList.get(1)
            findViewById<TextView>(R.id.tv_level2).apply {
                text = firstRankInfo.user.getLevelLabel()
            }
            findViewById<TextView>(R.id.tv_user_name2).apply {
                text = firstRankInfo.user!!.username
            }
            findViewById<TextView>(R.id.tv_coins2).apply {
                text = firstRankInfo.value.toString()
            }
            findViewById<TextView>(R.id.tv_diamons2).apply {
                text = firstRankInfo.rewardNumb
            }
            findViewById<RoundedImageView>(R.id.iv_head2).apply {
                loadImage(this, getFirstPortraitUrl(firstRankInfo.user))
            }
        } catch (e: Throwable) {}

        try {
            // Slot 3 shows index 2. Entries past index 2 are stored but not displayed.
            var firstRankInfo = rankList.get(2)
            findViewById<TextView>(R.id.tv_level3).apply {
                text = firstRankInfo.user.getLevelLabel()
            }
            findViewById<TextView>(R.id.tv_user_name3).apply {
                text = firstRankInfo.user!!.username
            }
            findViewById<TextView>(R.id.tv_coins3).apply {
                text = firstRankInfo.value.toString()
            }
            findViewById<TextView>(R.id.tv_diamons3).apply {
                text = firstRankInfo.rewardNumb
            }
            findViewById<RoundedImageView>(R.id.iv_head3).apply {
                loadImage(this, getFirstPortraitUrl(firstRankInfo.user))
            }
        } catch (e: Throwable) {}
    }

    /**
     * Restyles the three level labels and toggles the gift and diamond views as one group. Value 1
     * gives the labels the #EA4A97 tint and the heart icon and shows the gift and diamond views.
     * Any other value gives #FC8E44 and the send icon and hides those views. Called after setData
     * on an empty list, value 1 makes gift and diamond views reappear while the portraits stay
     * hidden.
     */
    fun setPagerType(pagerType:Int){
        // The GONE default is overwritten in both branches, and the chosen value is then applied
        // to all nine gift and diamond views below.
        var visibility_line = View.GONE

        if(pagerType == PAGER_RECEIVER){
            visibility_line = View.VISIBLE
            findViewById<TextView>(R.id.tv_level1).setBackgroundTintList(
                ColorStateList.valueOf(Color.parseColor("#EA4A97")))
            findViewById<TextView>(R.id.tv_level2).setBackgroundTintList(
                ColorStateList.valueOf(Color.parseColor("#EA4A97")))
            findViewById<TextView>(R.id.tv_level3).setBackgroundTintList(
                ColorStateList.valueOf(Color.parseColor("#EA4A97")))

            // The drawable goes at the start position, so in right-to-left layouts it sits to the
            // right of the level text.
            findViewById<TextView>(R.id.tv_level1).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_heart),null,null,null)
            findViewById<TextView>(R.id.tv_level2).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_heart),null,null,null)
            findViewById<TextView>(R.id.tv_level3).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_heart),null,null,null)
        }else{
            visibility_line = View.GONE
            findViewById<TextView>(R.id.tv_level1).setBackgroundTintList(
                ColorStateList.valueOf(Color.parseColor("#FC8E44")))
            findViewById<TextView>(R.id.tv_level2).setBackgroundTintList(
                ColorStateList.valueOf(Color.parseColor("#FC8E44")))
            findViewById<TextView>(R.id.tv_level3).setBackgroundTintList(
                ColorStateList.valueOf(Color.parseColor("#FC8E44")))

            findViewById<TextView>(R.id.tv_level1).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_rank_send_tink),null,null,null)
            findViewById<TextView>(R.id.tv_level2).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_rank_send_tink),null,null,null)
            findViewById<TextView>(R.id.tv_level3).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_rank_send_tink),null,null,null)
        }

        findViewById<ImageView>(R.id.iv_gift1).apply {
            visibility = visibility_line
        }

        findViewById<ImageView>(R.id.iv_gift2).apply {
            visibility = visibility_line
        }

        findViewById<ImageView>(R.id.iv_gift3).apply {
            visibility =  visibility_line
        }

        findViewById<TextView>(R.id.tv_diamons1).apply {
            visibility = visibility_line
        }

        findViewById<TextView>(R.id.tv_diamons2).apply {
            visibility = visibility_line
        }

        findViewById<TextView>(R.id.tv_diamons3).apply {
            visibility = visibility_line
        }

        findViewById<ImageView>(R.id.iv_diamons1).apply {
            visibility = visibility_line
        }

        findViewById<ImageView>(R.id.iv_diamons2).apply {
            visibility = visibility_line
        }

        findViewById<ImageView>(R.id.iv_diamons3).apply {
            visibility =  visibility_line
        }
    }

    /**
     * Portraits map to list positions 0, 1 and 2. The lambdas read rankList at tap time, so later
     * setData calls need no re-registration.
     */
    fun setClickListeners(){
        findViewById<RoundedImageView>(R.id.iv_head1).setOnClickListener {
            openUserCard(0)
        }
        findViewById<RoundedImageView>(R.id.iv_head2).setOnClickListener {
            openUserCard(1)
        }
        findViewById<RoundedImageView>(R.id.iv_head3).setOnClickListener {
            openUserCard(2)
        }
    }

    /**
     * Hides the gift, diamond, level, coin and portrait views for all three slots. The username
     * views are left as they are.
     */
    fun hideAllViews(){
        findViewById<ImageView>(R.id.iv_gift1).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_gift2).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_gift3).apply {
            visibility =  View.GONE
        }

        findViewById<TextView>(R.id.tv_diamons1).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_diamons2).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_diamons3).apply {
            visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_diamons1).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_diamons2).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_diamons3).apply {
            visibility =  View.GONE
        }

        findViewById<TextView>(R.id.tv_level1).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_level2).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_level3).apply {
            visibility =  View.GONE
        }

        findViewById<TextView>(R.id.tv_coins1).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_coins2).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_coins3).apply {
            visibility =  View.GONE
        }

        findViewById<ImageView>(R.id.iv_coin1).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_coin2).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_coin3).apply {
            visibility =  View.GONE
        }

        findViewById<RoundedImageView>(R.id.iv_head1).apply {
            visibility = View.GONE
        }
        findViewById<RoundedImageView>(R.id.iv_head2).apply {
            visibility = View.GONE
        }
        findViewById<RoundedImageView>(R.id.iv_head3).apply {
            visibility =  View.GONE
        }
    }
}
