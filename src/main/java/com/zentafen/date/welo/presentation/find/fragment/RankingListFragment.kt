/*
 * Shows a two-page ranking pager where page 0 is gifts received and page 1 is gifts sent. Swiping
 * is off, so the two click areas are the only way to switch pages, and each page change restyles
 * the tab labels and indicators. The screen also has a tips icon that opens RankingTipsDialog
 * through the main activity, and a back icon. When a navigation bar is present, the pager's bottom
 * margin is set to its height. The adapter is created in onAttach and wired in onViewCreated.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.dialog.RankingTipsDialog
import com.zentafen.date.welo.presentation.find.adapter.RankingListAdapter
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class RankingListFragment : InjectionFragment() {
    private val logTag = "RankingListFragment"

    private lateinit var adapter: RankingListAdapter

    /**
     * Stays true until the first onPageSelected call arrives. That first call is skipped whatever
     * its position, so the tabs keep their layout styling. Being a field, the flag stays false if
     * the view is rebuilt while the fragment lives.
     */
    private var firstSelection = true

    /**
     * From the second selection on, the chosen tab is made bold with its indicator visible, and
     * the other tab is made normal with its indicator gone. Positions other than 0 and 1 change
     * nothing.
     */
    private fun updateTabStyle(currentItem: Int) {
        if (firstSelection) {
            firstSelection = false
            return
        }
        when (currentItem) {
            0 -> { // 收到的到礼物
                requireView().findViewById<TextView>(R.id.tv_tab_receive).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.tv_tab_send).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                requireView().findViewById<View>(R.id.indicator_receive).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.indicator_send).visibility = View.GONE
            }

            1 -> { // 送出的礼物
                requireView().findViewById<TextView>(R.id.tv_tab_send).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.tv_tab_receive).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                requireView().findViewById<View>(R.id.indicator_receive).visibility = View.GONE
                requireView().findViewById<View>(R.id.indicator_send).visibility = View.VISIBLE
            }
        }
    }

    private fun initAdapter() {
        adapter = RankingListAdapter(this@RankingListFragment)
    }

    /**
     * Must run after the view exists. All listeners are attached here once per view creation.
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
                Timber.d("$logTag ,  onPageSelected : $position" + AppUtils.getInstance().getCurrentProcessName(null))
                updateTabStyle(position)
            }
        })
        requireView().findViewById<View>(R.id.click_content_receive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(0, false)
            }
        })
        requireView().findViewById<View>(R.id.click_content_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
            }
        })
        // Hides the keyboard first, then continues only when passThreeHundredMsClick returns true.
        // The dialog is shown on the main activity's fragment manager rather than this fragment's.
        // If there is no main activity, nothing happens. Exceptions thrown while looking up or
        // showing the dialog are caught and dropped.
        requireView().findViewById<ImageView>(R.id.iv_tips).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CommonUtils.hideKeyboard(activity)
                if (CommonUtils.passThreeHundredMsClick()) {
                    val dialogFragment = RankingTipsDialog()
                    try {
                        val activity = AppNavigator.mainActivity
                        if (activity != null) {
                            // The class's simple name serves as the tag, so a dialog already added
                            // under it is found and only logged, which keeps to one tips dialog at
                            // a time.
                            val dia_tag: String = RankingTipsDialog::class.java.simpleName
                            val fragmentManager = activity.getSupportFragmentManager()
                            val fragment = fragmentManager.findFragmentByTag(dia_tag)
                            if (fragment == null) {
                                dialogFragment.show(activity.getSupportFragmentManager(), dia_tag)
                            } else {
                                Timber.d("dialog exist : $dia_tag" + AppUtils.getInstance().getCurrentProcessName(null))
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                navigateBack()
            }
        })
        // A height of 0 leaves the layout's own margin unchanged. With a positive height, for
        // example 48, the pager's bottom margin becomes 48 and requestLayout applies it. The cast
        // requires the pager's parent to be a ConstraintLayout.
        if (ScreenUtils.navigationBarHeight > 0) {
            (
                requireView()
                    .findViewById<ViewPager2>(R.id.view_pager)
                    .layoutParams as ConstraintLayout.LayoutParams
            ).bottomMargin = ScreenUtils.navigationBarHeight
            requireView().findViewById<ViewPager2>(R.id.view_pager).requestLayout()
        }
    }

    /**
     * Creating the adapter here ensures it exists before initViewPager uses it in onViewCreated.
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
        return inflater.inflate(R.layout.fragment_ranking_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the static player backend to IjkPlayerManager before the pager receives its adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        initViewPager()
    }
}
