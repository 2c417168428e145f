/*
 * Home screen that hosts four tab pages in a ViewPager2 whose page is chosen only through a
 * BottomNavigationView, because swiping is turned off. When the view is created it sets up the
 * pager, tab icons and badges, registers IM listeners, collects the coin views and then asks for
 * location permission after a delay. Badge numbers come from HomeViewModel.badgeCount, and
 * ConversationManagerKit writes the unread chat count back into that object through updateUnread.
 * The fragment registers with the default EventBus in onCreateView and unregisters in onDestroy.
 * While registered, its subscribers switch to the chat tab, open billing or play the coin
 * animation.
 */
package com.zentafen.date.welo.presentation.home

import android.Manifest
import android.animation.Animator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.FeedCounterRepository
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.chat.ChangeToConverstationEvent
import com.zentafen.date.welo.presentation.chat.ChatsFragment
import com.zentafen.date.welo.presentation.event.ReciveDiamonsAnim
import com.zentafen.date.welo.presentation.event.ShowPayfailedFragment
import com.zentafen.date.welo.presentation.event.TabClickEvent
import com.zentafen.date.welo.presentation.find.FeedBoostFragment
import com.zentafen.date.welo.presentation.find.fragment.MatchDataFragment
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.zentafen.date.welo.presentation.like.dally_selection.DallySelectionFragment
import com.zentafen.date.welo.presentation.profile.ProfileFragment
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.base.IMEventListener
import com.rentavik.tecentim.config.Constants
import com.rentavik.tecentim.modules.conversation.ConversationManagerKit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class HomeFragment : InjectionFragment() , ConversationManagerKit.MessageUnreadWatcher{

    /**
     * Koin's sharedViewModel scopes the view model to the host activity, so other fragments in the
     * same activity get this same instance and its rectLiveData and badgeCount.
     */
    private val homeViewModel: HomeViewModel by sharedViewModel()
    /**
     * Array order sets the pager positions: square is 0 and profile is 3. Each fragment is built
     * once for each HomeFragment, and FragmentAdapter hands back these same instances instead of
     * creating new ones.
     */
    val tabs: Array<Pair<Int, Fragment>> = arrayOf(
        R.id.square to MatchDataFragment(),
        R.id.likes to DallySelectionFragment(),
        R.id.chat to ChatsFragment(),
        R.id.profile to ProfileFragment()
    )
    /**
     * Used both as the adapter's item count and as offscreenPageLimit, so the pager keeps all four
     * pages alive.
     */
    val tabCount = tabs.size


    /**
     * Set in setupViews before anything reads it, so touching either badge earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatsBadgeDrawable: BadgeDrawable
    lateinit var likesBadgeDrawable: BadgeDrawable

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // Pairs with the unregister in onDestroy, so the @Subscribe methods below can receive
        // events from view creation until the fragment is destroyed.
        EventBus.getDefault().register(this)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        homeViewModel.refreshCurrentUser()

        // Builds a Rect from the bar's left, top, right and bottom, which are positions inside its
        // parent. For example, top 1800 and bottom 1968 give a height of 168; this runs again on
        // every resume.
        homeViewModel.rectLiveData.value = requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).run { Rect(left, top, right, bottom) }

        // Only a positive height is passed on, so a zero height read before the first layout
        // leaves ScreenUtils' stored value as it was.
        homeViewModel.rectLiveData.value?.height()?.let { if (it > 0) ScreenUtils.setBottomBarHeight(it) }

        Timber.d("homeViewModel.bottomBarRect.value: ${homeViewModel.rectLiveData.value}" + ArchUtils.getInstance().getLogSuffix(null))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must run first because it creates the badge drawables that the badgeCount
        // observer and the tab listener use; the permission request comes last.
        setupViews()

        initCoinViews()

        homeViewModel.initHome()

        requestLocationPermission()
    }

    /**
     * setting & viewModel observe
     */
    private fun setupViews() {
        // 重置每日次数
        FeedCounterRepository.resetDailyCounters()
        // adapter
        requireView().findViewById<ViewPager2>(R.id.viewpage2).adapter = FragmentAdapter(this)

        // enable all
        requireView().findViewById<ViewPager2>(R.id.viewpage2).offscreenPageLimit = tabCount

        // Disables swipe paging, so the page changes only through setCurrentItem in the navigation
        // listener.
        requireView().findViewById<ViewPager2>(R.id.viewpage2).isUserInputEnabled = false
        // 初始化都设置为黑色
        setTabBarStyle(true)

        // 设置显示 Resource
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = null

        // bottom navigation view
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener { item ->
            for ((i, tab) in tabs.withIndex()) {
                if (item.itemId == R.id.square) {
                    setTabBarStyle(true)
                } else {
                    setTabBarStyle(true)
                }
                // The tab whose menu id matches the tapped item gives its index to the pager,
                // which jumps there without a smooth scroll; for example, chat jumps to page 2.
                if (tab.first == item.itemId) {
                    requireView().findViewById<ViewPager2>(R.id.viewpage2).setCurrentItem(i, false)
                }
            }

            Timber.d("item.itemId ${item.itemId}, like: ${R.id.likes}" + ArchUtils.getInstance().getLogSuffix(null))

            // Likes, chat and square each post a TabClickEvent with their own number, while
            // profile posts none. Only the square branch hides tv_line and sets
            // selectFeedFragmentTab to true; every other branch shows tv_line and clears the flag.
            if (item.itemId == R.id.likes) {
                EventBus.getDefault().post(TabClickEvent(2))
                requireView().findViewById<TextView>(R.id.tv_line).setVisibility(View.VISIBLE)
                // Hides the likes badge when its tab opens. Any later badgeCount change with
                // pendingCount above zero makes it visible again through updateBadge.
                likesBadgeDrawable.isVisible = false
                BaseStatisticsAgent.report(EventCodes.eventDiscovery)
                Constants.selectFeedFragmentTab = false
            }
            if (item.itemId == R.id.chat) {
                EventBus.getDefault().post(TabClickEvent(3))
                requireView().findViewById<TextView>(R.id.tv_line).setVisibility(View.VISIBLE)
                BaseStatisticsAgent.report(EventCodes.eventChat)
                Constants.selectFeedFragmentTab = false
            }
            if (item.itemId == R.id.profile) {
                requireView().findViewById<TextView>(R.id.tv_line).setVisibility(View.VISIBLE)
                BaseStatisticsAgent.report(EventCodes.eventProfile)
                Constants.selectFeedFragmentTab = false
            }

            if (item.itemId == R.id.square) {
                EventBus.getDefault().post(TabClickEvent(1))
                requireView().findViewById<TextView>(R.id.tv_line).setVisibility(View.GONE)
                Constants.selectFeedFragmentTab = true

                // One-shot flag: it is cleared before the boost-done screen opens, so that screen
                // opens only once for each time the flag is set.
                if (Constants.showBoostingFinsh) {
                    Constants.showBoostingFinsh = false
                    navigator.openFeedBoost(FeedBoostFragment.getStateBoostDone())
                }
                BaseStatisticsAgent.report(EventCodes.eventMatch)
            }

            // Returning true lets the BottomNavigationView mark the tapped item as selected.
            return@setOnNavigationItemSelectedListener true
        }

        Timber.d("1homeViewModel: ${homeViewModel}" + ArchUtils.getInstance().getLogSuffix(null))

        likesBadgeDrawable = requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getOrCreateBadge(R.id.likes)
        likesBadgeDrawable.backgroundColor = resources.getColor(R.color.red_primary)

        // With at most three characters, Material badges cut large counts short with a plus
        // suffix, so 150 shows as "99+".
        likesBadgeDrawable.maxCharacterCount = 3

        chatsBadgeDrawable = requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getOrCreateBadge(R.id.chat)
        chatsBadgeDrawable.maxCharacterCount = 3
        chatsBadgeDrawable.backgroundColor = resources.getColor(R.color.red_primary)

        // count feeds the chat badge and pendingCount feeds the likes badge; each change of the
        // LiveData updates both badges.
        observeLiveData(homeViewModel.badgeCount, object : Observer<HomeViewModel.MenuBadgeCount> {
            override fun onChanged(count: HomeViewModel.MenuBadgeCount) {
                updateBadge(count.count, chatsBadgeDrawable)
                updateBadge(count.pendingCount, likesBadgeDrawable)
            }
        })

        // This fragment becomes an unread watcher, so updateUnread receives counts. A new
        // HomeImEventListener instance is added every time setupViews runs.
        ConversationManagerKit.getInstance().addUnreadWatcher(this)
        TUIKit.addIMEventListener(HomeImEventListener())

        // getChildAt(0) is the menu view inside the BottomNavigationView. Each of the four
        // long-click listeners returns true, which consumes the long press so the item's default
        // long-press handling does not run.
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(0).findViewById<View>(R.id.square).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                return true
            }
        })
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(0).findViewById<View>(R.id.likes).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                return true
            }
        })
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(0).findViewById<View>(R.id.chat).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                return true
            }
        })
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(0).findViewById<View>(R.id.profile).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                return true
            }
        })

        // Posting defers the version check until the messages already queued on the main thread
        // have run, which is after the current setup finishes.
        requireView().findViewById<ViewPager2>(R.id.viewpage2)?.post(object : Runnable {
            override fun run() {
                homeViewModel.checkVersionUpdate()
            }
        })
    }

    /**
     * true gives a white background with the black icon selectors, and false gives a transparent
     * background with the other selector set. If the background is already a ColorDrawable of the
     * target color, the method returns early, so a second call with true changes nothing.
     */
    private fun setTabBarStyle(light: Boolean) {
        if (light) {
            if ((requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).background as? ColorDrawable)?.color == Color.WHITE) return
            requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).background = ColorDrawable(Color.WHITE)
            for (tab in tabs) {
                val item = requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(tab.first)
                when (tab.first) {
                    R.id.square -> item.setIcon(R.drawable.select_menu_discovery_btn_black)
                    R.id.likes -> item.setIcon(R.drawable.select_menu_like_btn_black)
                    R.id.chat -> item.setIcon(R.drawable.select_menu_chat_btn_black)
                    R.id.profile -> item.setIcon(R.drawable.select_menu_profile_btn_black)
                }
            }
        } else {
            if ((requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).background as? ColorDrawable)?.color == Color.TRANSPARENT) return
            requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).background = ColorDrawable(Color.TRANSPARENT)
            for (tab in tabs) {
                val item = requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(tab.first)
                when (tab.first) {
                    R.id.square -> item.setIcon(R.drawable.select_menu_discovery_btn)
                    R.id.likes -> item.setIcon(R.drawable.select_menu_like_btn)
                    R.id.chat -> item.setIcon(R.drawable.select_menu_chat_btn)
                    R.id.profile -> item.setIcon(R.drawable.select_menu_profile_btn)
                }
            }
        }
    }

    /**
     * Setting selectedItemId fires the navigation listener as if the chat tab were tapped, so the
     * chat branch posts TabClickEvent(3) and reports the statistics event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getChange2ConverstationEvent(event: ChangeToConverstationEvent) {
        requireView().findViewById<TextView>(R.id.tv_line).setVisibility(View.VISIBLE)
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.chat
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPayfailedEvent(event: ShowPayfailedFragment) {
        // Opens the billing screen through the navigator with true when a ShowPayfailedFragment
        // event is posted.
        navigator.showBillingPay(true)
    }

    /**
     * createFragment returns the instance already stored in tabs at that position, so each
     * position always maps to the same fragment object.
     */
    inner class FragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return tabCount
        }

        override fun createFragment(position: Int): Fragment {
            // 返回对应页面的 Fragment 实例
            return tabs[position].second
        }
    }

    /**
     * Filled by initCoinViews; each call appends six more views, and playCoinAnimation animates
     * every entry.
     */
    private val coinViews = mutableListOf<View>()

    fun initCoinViews() {
        coinViews.add(requireView().findViewById<ImageView>(R.id.coins1))
        coinViews.add(requireView().findViewById<ImageView>(R.id.coins2))
        coinViews.add(requireView().findViewById<ImageView>(R.id.coins3))
        coinViews.add(requireView().findViewById<ImageView>(R.id.coins4))
        coinViews.add(requireView().findViewById<ImageView>(R.id.coins5))
        coinViews.add(requireView().findViewById<ImageView>(R.id.coins6))
    }

    /**
     * Shows the coin Group, then starts one fly animation per coin, 200 ms apart. The first starts
     * at 200 ms and the sixth at 1200 ms.
     */
    fun playCoinAnimation() {
        // 显示根视图
        val root = requireView().findViewById<Group>(R.id.state_cions)
        root.setVisibility(View.VISIBLE)
        var startDelay = 0L
        // 遍历动画视图列表
        for (view in coinViews) {
            startDelay += 200L // 依次启动，每个动画间隔200毫秒
            view.postDelayed(object : Runnable {
                override fun run() {
                    // 启动动画
                    val latLong = IntArray(2)
                    // Captures the coin's on-screen position before it flies; the same array gives
                    // the path start and the values written back to the view when the animation
                    // ends.
                    view.getLocationOnScreen(latLong)
                    AnimationHelper.playFlyAlongPath(view, latLong, object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            // 隐藏根视图
                            requireView().findViewById<Group>(R.id.state_cions).setVisibility(View.GONE)
                            view.setX(latLong[0].toFloat())
                            view.setY(latLong[1].toFloat())
                            view.scaleX = 1f
                            view.scaleY = 1f
                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                }
            }, startDelay) // 按照 startDelay 依次启动动画
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reciveDiamonsEvent(event: ReciveDiamonsAnim) {
        // Plays the coin animation whenever a ReciveDiamonsAnim event is posted.
        playCoinAnimation()
    }


    /**
     * Returning false leaves the back key unhandled by this fragment.
     */
    override fun handleBackKey(keyCode: Int): Boolean {
        // 处理返回键逻辑
        return false
    }

    /**
     * Each callback keeps the base IMEventListener behavior through super and only adds a log line
     * for forced offline, expired signature or lost connection.
     */
    class HomeImEventListener: IMEventListener() {
        override fun onForceOffline() {
            super.onForceOffline()
            LogUtils.log("imeventlistener", "被踢下线")

        }

        override fun onUserSigExpired() {
            super.onUserSigExpired()
            LogUtils.log("imeventlistener", "票据过期")
        }

        override fun onDisconnected(code: Int, desc: String) {
            super.onDisconnected(code, desc)
            LogUtils.log("imeventlistener", "链接丢失")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the conversation unread count on the shared view model's badge object, whose count
     * field drives the chat badge.
     */
    override fun updateUnread(count: Int) {
        homeViewModel.badgeCount.count = count
    }

    /**
     * A count above zero shows the badge, and a count of zero or less hides it. Only the chat
     * badge gets a number: a chat count of 5 shows "5", while a pendingCount of 5 shows the likes
     * badge with no number set.
     */
    private fun updateBadge(count: Int, drawable: BadgeDrawable) {
        if (count > 0) {
            drawable.isVisible = true
            if (drawable == chatsBadgeDrawable) {
                drawable.number = count
            }

        } else {
            drawable.isVisible = false
        }
    }

    /**
     * The request runs 1200 ms after being posted on the pager. Its result is observed with
     * viewLifecycleOwner, so results stop arriving once the view is destroyed. Any exception
     * thrown while setting up the request is only logged.
     */
    fun requestLocationPermission() {
        requireView().findViewById<ViewPager2>(R.id.viewpage2).postDelayed(object : Runnable {
            override fun run() {
                try {
                    PermissionHelper(this@HomeFragment)
                        .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .observe(viewLifecycleOwner, object : Observer<PermissionResult> {
                            override fun onChanged(result: PermissionResult) {

                                when (result) {
                                    is PermissionResult.Granted -> {
                                        // Permission granted starts location updates on the host
                                        // activity.
                                        WeloLocationHelper.startLocation(requireActivity())
                                    }
                                    is PermissionResult.Denied -> {
                                        ToastUtils.show(resources.getString(R.string.key_location_common_tipscommon))
                                        // Denied and rationale results both show the same toast
                                        // and call getIPPlace with empty success and failure
                                        // callbacks.
                                        NetworkRepository.getIPPlace({}, {})

                                    }
                                    is PermissionResult.ShouldShowRationale -> {
                                        ToastUtils.show(resources.getString(R.string.key_location_common_tipscommon))
                                        NetworkRepository.getIPPlace({}, {})

                                    }
                                }

                                Timber.d("request Permission : $result" + ArchUtils.getInstance().getLogSuffix(null))
                            }
                        })
                } catch (e: Exception) {
                    Timber.e("LivePermissions location : ${e.message}")
                }
            }
        }, 1200)
    }

    companion object
}
