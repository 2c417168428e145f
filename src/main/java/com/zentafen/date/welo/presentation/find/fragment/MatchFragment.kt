/*
 * Shows a two-page pager where page 0 is video and page 1 is photo, with two tab labels above it
 * that are restyled whenever a page is selected. The adapter is built in onAttach and wired to the
 * pager in onViewCreated, after the video player backend is chosen. A user-info LiveData observer
 * decides whether the tab strip is shown. Pause, resume and view destruction are forwarded to the
 * shared GSYVideoManager, except while the video call fragment is on top. The first view creation
 * after the stored dau flag is set sends one daily-active report.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.chat.playEvent
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.find.adapter.MatchAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class MatchFragment : InjectionFragment() {
    private val logTag = "MatchFragment"

    private lateinit var adapter: MatchAdapter

    /**
     * Runs on each user-info emission. A preferGender of 1 collapses the whole tab strip and pins
     * the pager to page 1, while any other value shows the strip again. A null value fails at the
     * !! and lands in the catch, so the tabs keep whatever visibility they already had.
     */
    private val tabVisibilityObserver = object : Observer<UserInfo?> {
        override fun onChanged(userinfo: UserInfo?) {
            try {
                val result = userinfo
                val preferGender = result!!.preferGender
                if (preferGender == 1) {
                    requireView().findViewById<TextView>(R.id.tab_video).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tab_photo).visibility = View.GONE
                    requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
                    requireView().findViewById<View>(R.id.view_tab_bg).visibility = View.GONE
                    // When the pager is not already on page 1, this fires onPageSelected(1), so
                    // the photo styling and the eventMatchPhoto report follow from it.
                    requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1)
                } else {
                    requireView().findViewById<TextView>(R.id.tab_video).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tab_photo).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_tab_bg).visibility = View.VISIBLE
                }
            } catch (e: Throwable) { // 捕获Throwable意味着包括Error也将捕获
            }
        }
    }

    /**
     * The selected tab gets colorPrimary and bold, and the other tab gets white and normal.
     * Positions other than 0 and 1 change nothing. Only page 1 reports a statistic, so each switch
     * to the photo page reports once, including the switch forced by the observer.
     */
    private fun updateTabStyle(currentItem: Int) {
        when (currentItem) {
            0 -> { // 展示视频，视频字体加粗，颜色加深
                requireView().findViewById<TextView>(R.id.tab_video).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                )
                requireView().findViewById<TextView>(R.id.tab_photo)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

                requireView().findViewById<TextView>(R.id.tab_video).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.tab_photo).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            1 -> { // 展示图片，图片字体加粗，颜色加深
                requireView().findViewById<TextView>(R.id.tab_video).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white),
                )
                requireView().findViewById<TextView>(R.id.tab_photo)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

                requireView().findViewById<TextView>(R.id.tab_photo).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.tab_video).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                BaseStatisticsAgent.report(EventCodes.eventMatchPhoto)
            }
        }
    }

    private fun initAdapter() {
        adapter = MatchAdapter(this@MatchFragment)
    }

    /**
     * Must run after the view exists, because every step uses requireView(). With swiping
     * disabled, pages change only through the tab clicks and the observer. With two pages and an
     * offscreen limit of 1, both pages stay alive.
     */
    private fun initViewPager() {
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = adapter

        requireView().findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabStyle(position)
            }
        })
        // Passing false jumps without animation, and the page change still reaches onPageSelected
        // and updateTabStyle.
        requireView().findViewById<TextView>(R.id.tab_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(0, false)
            }
        })
        requireView().findViewById<TextView>(R.id.tab_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
            }
        })

        // Registered after the tab views and pager are set up, because the observer writes to them
        // as soon as it receives a value.
        observeLiveData(WeloUserInfoRepository.userInfoLiveData, tabVisibilityObserver)

        // For the page_sex value, a gender of 2 gives "female" and anything else gives "male",
        // including 0 or having no user info yet.
        if (WeloUserinfoDB.create().dau) {
            BaseStatisticsAgent.report(
                EventCodes.eventDau,
                *arrayOf(
                    "page_sex",
                    if (WeloUserInfoRepository.userInfoLiveData.value?.gender == 2) {
                        "female"
                    } else {
                        "male"
                    },
                )
            )
            // Cleared straight after the report, so later view creations skip this block until the
            // flag is set to true again.
            WeloUserinfoDB.create().dau = false

            // For anchors, the diamond balance is fetched asynchronously and reported only from
            // the success callback.
            if (WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
                NetworkRepository.getDiamond(success = {
                    BaseStatisticsAgent.report(EventCodes.eventDiamonds, "diamonBalance", it.toString())
                })
            }
        }
    }

    /**
     * Built here so the lateinit adapter exists before onViewCreated calls initViewPager, and a
     * fresh adapter is made on each attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match, container, false)
    }

    /**
     * Releases every player held by GSYVideoManager so no video keeps playing once the pages'
     * views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // While the video call fragment is on top, onPause skips GSYVideoManager and the log entirely.
        if (AppNavigator.instance.isTopFragment(IMRTCVideoCallFragment::class.java.simpleName)) {
            return
        }
        // Exceptions from GSYVideoManager.onPause() are ignored so that the log below still runs.
        try {
            GSYVideoManager.onPause()
        } catch (e: Throwable) {
        }
        Timber.d("$logTag, onPause->" + AppUtils.getInstance().getCurrentProcessName(null))
    }

    /**
     * Uses the same top-fragment guard as onPause, so while the call screen is on top neither
     * pause nor resume reaches the player.
     */
    override fun onResume() {
        super.onResume()
        if (AppNavigator.instance.isTopFragment(IMRTCVideoCallFragment::class.java.simpleName)) {
            return
        }
        try {
            // GSYVideoManager.onResume() runs and playEvent is posted only while Constants.videoIsTop is set.
            if (Constants.videoIsTop) {
                Timber.d("$logTag, onResume->  可以播放" + AppUtils.getInstance().getCurrentProcessName(null))
                GSYVideoManager.onResume()
                EventBus.getDefault().post(playEvent())
            }
        } catch (e: Throwable) {
        }
        Timber.d("$logTag, onResume->" + AppUtils.getInstance().getCurrentProcessName(null))
    }

    /**
     * Sets the static player backend before initViewPager hands the pager its adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        initViewPager()
    }
}
