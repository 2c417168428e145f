/*
 * Custom ConstraintLayout that renders a user's profile details: videos, hot count, about text,
 * work, tags, five interest categories and received gifts. Layout managers are attached once in
 * onFinishInflate. After that, setData takes a UserInfo, fills each section or hides it when its
 * field is empty, and installs fresh adapters. Gifts arrive separately through showGifts, while
 * refreshVideoList and updateHotCount refresh the video row or the star count without rebuilding
 * everything.
 */
package com.zentafen.date.welo.presentation.profile.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.getAltVideoUrls
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.google.android.flexbox.FlexboxLayoutManager
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords
import com.zentafen.date.welo.presentation.profile.adapter.DetailTagAdapter
import com.zentafen.date.welo.presentation.profile.adapter.GiftListAdapter
import com.zentafen.date.welo.presentation.profile.adapter.ProfileDetailInterstTagAdapter
import com.zentafen.date.welo.presentation.profile.adapter.VideoListAdapter
import com.zentafen.date.welo.presentation.video.VideoPlayerFragment
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.ArchUtils.AppUtils as LogInfoHelper
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserGift
import com.rentavik.weloapps.protocol.UserInfo
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class ProfileDetailInfoView : ConstraintLayout {

    private val tag = "ProfileDetailInfoView"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Children exist only once inflation has finished, so the RecyclerViews are looked up here;
     * setData relies on their layout managers already being set.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        setupLayoutManagers()
    }

    /**
     * Flexbox managers wrap tag and interest chips onto several lines, while the video and gift
     * rows scroll horizontally. Each RecyclerView gets its own manager instance, since a manager
     * serves only one RecyclerView.
     */
    private fun setupLayoutManagers() {

        val layoutManagerTag = FlexboxLayoutManager(context)
        val layoutManagerFood = FlexboxLayoutManager(context)
        val layoutManagerMovie = FlexboxLayoutManager(context)
        val layoutManagerMusic = FlexboxLayoutManager(context)
        val layoutManagerSport = FlexboxLayoutManager(context)
        val layoutManagerTravel = FlexboxLayoutManager(context)
        findViewById<RecyclerView>(R.id.tag_list).layoutManager = layoutManagerTag
        findViewById<RecyclerView>(R.id.interest_food_list).layoutManager = layoutManagerFood
        findViewById<RecyclerView>(R.id.interest_movie_list).layoutManager = layoutManagerMovie
        findViewById<RecyclerView>(R.id.interest_music_list).layoutManager = layoutManagerMusic
        findViewById<RecyclerView>(R.id.interest_sport_list).layoutManager = layoutManagerSport
        findViewById<RecyclerView>(R.id.interest_travel_list).layoutManager = layoutManagerTravel

        val layoutManagerGallery = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.video_list).layoutManager = layoutManagerGallery

        val layoutManagerGiftGallery = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.gift_list).layoutManager = layoutManagerGiftGallery
    }

    /**
     * Sections are only ever hidden here and never made visible again, except the video row. The
     * layout's initial visibility is therefore the default, and a section hidden for one user
     * stays hidden if this view is reused for another.
     */
    fun setData(user: UserInfo) {
        // Without alternative video URLs, the video row and its divider keep whatever visibility
        // the layout gives them.
        if (user.getAltVideoUrls().isNotEmpty()) {
            findViewById<RecyclerView>(R.id.video_list).visibility = View.VISIBLE
            findViewById<View>(R.id.line_video).visibility = View.VISIBLE
            val adapter = VideoListAdapter()
            val videoUrls = user.getAltVideoUrls()
            adapter.setItems(videoUrls)

            findViewById<RecyclerView>(R.id.video_list).adapter = adapter
            adapter.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // When this check returns true, the tap enters the gold-coin unlock flow for
                    // that URL and user; otherwise the video is played. Both branches report
                    // eventPrivateVideo and differ only in the page_type value.
                    if (MediaUnlockRecords.canViewPhoto(
                            videoUrls[position],
                            position,
                            Constants.lockVideo
                        )
                    ) {
                        Timber.d("$tag , lock video ${LogInfoHelper.getInstance().getCommonInfo(null)}")
                        GoldCoinConfig.unlockVideo(
                            GoldCoinConfig.unlockVideoGoods,
                            BillingConfig.unlockVideoSku,
                            videoUrls[position],
                            uid = user.uid
                        )
                        BaseStatisticsAgent.report(
                            EventCodes.eventPrivateVideo,
                            "page_type",
                            " 私密类型"
                        )
                    } else {
                        val navigator = AppNavigator.instance
                        // The player is pushed only if no fragment with its simple class name is
                        // already in the main stack, so repeated taps do not stack duplicates. Any
                        // exception from navigation is caught, and the report below is still sent.
                        try {
                            // Open the player only if it is not already in the navigation stack
                            if (!navigator.containsFragment(
                                    VideoPlayerFragment::class.java.simpleName,
                                    navigator.mainNavigationController
                                )
                            ) {
                                val fragment: NavigationFragment = VideoPlayerFragment.newInstance(
                                    videoUrls[position],
                                    uid = user.uid
                                )
                                fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                                fragment.setPanelCloseListener(navigator.mainNavigationController)
                                navigator.mainNavigationController.pushFragment(fragment, false, false)
                            }
                        } catch (e: Exception) {
                        }
                        BaseStatisticsAgent.report(
                            EventCodes.eventPrivateVideo,
                            "page_type",
                            "公开类型"
                        )
                    }
                }
            })
        }

        // Pads the bottom spacer by the navigation bar height plus 60dp: for example, a 126px bar
        // at density 3 gives 126 + 180 = 306px. With no navigation bar the height is left as is.
        // requestLayout is needed because editing layoutParams in place does not trigger a new
        // layout.
        if (ScreenUtils.navigationBarHeight > 0) {
            findViewById<View>(R.id.bottom_hind).layoutParams.height =
                ScreenUtils.navigationBarHeight + ScreenUtils.dp2px(60f)
            findViewById<View>(R.id.bottom_hind).requestLayout()
        }

        findViewById<TextView>(R.id.tv_hot).text = user.star.toString()
        if (TextUtils.isEmpty(user.sign)) {
            findViewById<TextView>(R.id.tv_about_hint).visibility = View.GONE
            findViewById<TextView>(R.id.tv_about).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_about).text = user.sign
        }
        // Company and job are hidden one by one; the shared work heading and divider are hidden
        // only when both are empty.
        if (TextUtils.isEmpty(user.company)) {

            findViewById<TextView>(R.id.company).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.company).text = user.company
        }

        if (TextUtils.isEmpty(user.job)) {

            findViewById<TextView>(R.id.work).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.work).text = user.job
        }

        if (TextUtils.isEmpty(user.job) && TextUtils.isEmpty(user.company)) {
            findViewById<TextView>(R.id.message_hint).visibility = View.GONE
            findViewById<View>(R.id.line1).visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and empty alike, so a missing tag string hides the list,
        // its heading and the divider.
        if (TextUtils.isEmpty(user.tags)) {
            findViewById<RecyclerView>(R.id.tag_list).visibility = View.GONE
            findViewById<TextView>(R.id.tag_hint).visibility = View.GONE
            findViewById<View>(R.id.line2).visibility = View.GONE
        } else {

            val adapter = DetailTagAdapter()
            findViewById<RecyclerView>(R.id.tag_list).adapter = adapter
            // Only one leading '#' is removed before the string reaches the adapter; for example,
            // "#a#b" becomes "a#b".
            adapter.setTags(user.tags.stripHashPrefix())
        }

        //兴趣

        if (TextUtils.isEmpty(user.foods)) {
            findViewById<RecyclerView>(R.id.interest_food_list).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_interest_food).visibility = View.GONE
        } else {
            // Each filled interest category gets a new adapter plus its matching label prefix from
            // WeloRemoteConfigRepository; an empty category hides both its list and its icon.
            val adapter = ProfileDetailInterstTagAdapter()
            findViewById<RecyclerView>(R.id.interest_food_list).adapter = adapter
            adapter.bindTags(user.foods.stripHashPrefix(), WeloRemoteConfigRepository.foodLabelPrefix)
        }

        if (TextUtils.isEmpty(user.musics)) {
            findViewById<RecyclerView>(R.id.interest_music_list).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_interest_music).visibility = View.GONE
        } else {
            val adapter = ProfileDetailInterstTagAdapter()
            findViewById<RecyclerView>(R.id.interest_music_list).adapter = adapter
            adapter.bindTags(
                user.musics.stripHashPrefix(),
                WeloRemoteConfigRepository.musicLabelPrefix
            )
        }

        if (TextUtils.isEmpty(user.films)) {
            findViewById<RecyclerView>(R.id.interest_movie_list).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_interest_movie).visibility = View.GONE
        } else {
            val adapter = ProfileDetailInterstTagAdapter()
            findViewById<RecyclerView>(R.id.interest_movie_list).adapter = adapter
            adapter.bindTags(user.films.stripHashPrefix(), WeloRemoteConfigRepository.filmLabelPrefix)
        }

        if (TextUtils.isEmpty(user.sports)) {
            findViewById<RecyclerView>(R.id.interest_sport_list).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_interest_sport).visibility = View.GONE
        } else {
            val adapter = ProfileDetailInterstTagAdapter()
            findViewById<RecyclerView>(R.id.interest_sport_list).adapter = adapter
            adapter.bindTags(
                user.sports.stripHashPrefix(),
                WeloRemoteConfigRepository.sportsLabelPrefix
            )
        }

        if (TextUtils.isEmpty(user.trips)) {
            findViewById<RecyclerView>(R.id.interest_travel_list).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_interest_travel).visibility = View.GONE
        } else {
            val adapter = ProfileDetailInterstTagAdapter()
            findViewById<RecyclerView>(R.id.interest_travel_list).adapter = adapter
            adapter.bindTags(user.trips.stripHashPrefix(), WeloRemoteConfigRepository.tripLabelPrefix)
        }

        // The interest heading is hidden only when all five categories are empty; a single filled
        // category keeps it.
        if (
            TextUtils.isEmpty(user.trips) &&
            TextUtils.isEmpty(user.sports) &&
            TextUtils.isEmpty(user.films) &&
            TextUtils.isEmpty(user.musics) &&
            TextUtils.isEmpty(user.foods)
        ) {
            findViewById<TextView>(R.id.interest_hint).visibility = View.GONE
        }
    }

    /**
     * Returns the receiver unchanged when it does not start with '#', including the empty string;
     * otherwise it drops exactly the first character, so "##x" becomes "#x".
     */
    private fun String.stripHashPrefix(): String {
        if (startsWith("#")) {
            return substring(1, length)
        }
        return this
    }

    /**
     * Rebinds every item of the video adapter set by setData. The safe calls make it a no-op when
     * no adapter was attached, as for a user without videos.
     */
    fun refreshVideoList() {
        Timber.d("$tag , lock video  收到解锁刷新事件${LogInfoHelper.getInstance().getCommonInfo(null)}")
        findViewById<RecyclerView>(R.id.video_list)?.adapter?.notifyDataSetChanged()
    }

    /**
     * An empty list changes nothing, so the gift row, its label and the hot count with its icon
     * keep their layout state. A non-empty list shows all four and installs a new GiftListAdapter
     * on each call.
     */
    fun showGifts(list: MutableList<UserGift>) {
        if (list.size > 0) {
            findViewById<RecyclerView>(R.id.gift_list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_received_gift).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_hot).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_hot).visibility = View.VISIBLE

            val adapter = GiftListAdapter()
            adapter.setItems(list)
            findViewById<RecyclerView>(R.id.gift_list).adapter = adapter
        }
    }

    /**
     * Writes only the star count, the same value setData puts in tv_hot, so it can be refreshed
     * without rebinding the whole profile.
     */
    fun updateHotCount(user: UserInfo) {
        findViewById<TextView>(R.id.tv_hot).text = user.star.toString()
    }
}
