/*
 * Shows a two-column grid of cards, taken from DallySelectionRepository, with pull-to-refresh and
 * load-more; when a non-anchor user gets fewer than 19 server cards, robot cards are added. The
 * user-info observer registered in initViews switches anchors to a vertical list, reloads the
 * cards and toggles the video group. EventBus subscribers are registered in onViewCreated and
 * unregistered in onDestroy; they reload the list, patch one card's user or say-hello time, show
 * the recommendation dialogs and track whether tab position 2 is selected. cardList is the one
 * shared list, and every successful load ends in refreshList, which hands it to the adapter and
 * stops the refresh and load-more animations.
 */
package com.zentafen.date.welo.presentation.like.dally_selection

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.converter.isFemale
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.dialog.FemaleRecomondDialog
import com.zentafen.date.welo.presentation.dialog.RecommondAnchorDialog
import com.zentafen.date.welo.presentation.event.FemaleRecommondAnchorEvent
import com.zentafen.date.welo.presentation.event.NotifySayHelloEvent
import com.zentafen.date.welo.presentation.event.RefreshDataEvent
import com.zentafen.date.welo.presentation.event.RefreshUserInfoEvent
import com.zentafen.date.welo.presentation.event.TabClickEvent
import com.zentafen.date.welo.presentation.find.FeedFragment
import com.zentafen.date.welo.presentation.find.fragment.VideoFragment
import com.zentafen.date.welo.presentation.keyboard.AnchorSayHelloUtils
import com.zentafen.date.welo.presentation.like.bean.DallySlectionCardInfo
import com.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.tecentim.config.Constants
import com.rentavik.weloapps.protocol.UserInfo
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import re.vilo.framework.utils.ScreenUtils

class DallySelectionFragment : InjectionFragment() {

    private val TAG = "DallySelectionFragment"
    /**
     * The adapter's backing list: refreshCards replaces its contents, loadMoreCards and the robot
     * callbacks append to it, and the event handlers find entries in it by currUid or by index.
     */
    private val cardList: MutableList<DallySlectionCardInfo> = ArrayList()
    /**
     * Its isRefreshing flag is read by the load-more listener and cleared at the end of
     * refreshCards.
     */
    private val repository = DallySelectionRepository()

    private lateinit var adapter: DallySelectionAdapter
    /**
     * True only while the last TabClickEvent had position 2; onResume reads it 500 ms later.
     */
    private var tabSelected: Boolean = false
    /**
     * Set after robot cards are appended, which stops loadMoreCards from appending them again;
     * refreshCards resets it to false only when it adds no robots.
     */
    private var loadedMore: Boolean = false

    /**
     * Runs on each user-info emission but acts only when both gender and uid are present.
     */
    private val userInfoObserver = Observer<UserInfo> {
        if (it.hasGender() && it.hasUid()) {
            // The work is queued on the RecyclerView, so nothing runs, not even the reload, when
            // the fragment has no view at that moment.
            view?.findViewById<RecyclerView>(R.id.dally_list)?.post {
                    try {
                        if (it.isAnchor()) {
                            // For anchors the grid set in initViews is dropped for a vertical
                            // LinearLayoutManager, while other users keep two columns; any
                            // exception here is swallowed so refreshCards still runs.
                            requireView().findViewById<RecyclerView>(R.id.dally_list).layoutManager =
                                null

                            requireView().findViewById<RecyclerView>(R.id.dally_list).layoutManager =
                                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                        }
                    } catch (e: Exception) {}

                    // Every qualifying user-info update refetches the first page from scratch.
                    refreshCards()
                }

            // As in MatchFragment, a preferGender of 1 hides the video entry; any other value shows it.
            if (it.preferGender != 1) {
                view?.findViewById<Group>(R.id.hide_video_group)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<Group>(R.id.hide_video_group)?.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        observeLiveData(WeloUserInfoRepository.userInfoLiveData, userInfoObserver)

        // The cast requires the layout's refresh header to be a MaterialHeader, or a
        // ClassCastException is thrown.
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout)
        (refreshLayout.refreshHeader as MaterialHeader)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        // Only plays the refresh animation, without calling the refresh listener; stopRefreshing
        // ends it once a load succeeds or fails.
        refreshLayout.autoRefreshAnimationOnly()

        refreshLayout.setOnRefreshListener(OnRefreshListener {
            refreshCards()
        })

        // While the repository reports a refresh in progress, a load-more gesture just stops the
        // spinners instead of fetching another page.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            if (repository.isRefreshing) {
                stopRefreshing()
            } else {
                loadMoreCards()
            }
        })

        // Must be assigned before any path reaches refreshList, because the lateinit adapter
        // throws if it is read unset.
        adapter = DallySelectionAdapter(requireContext())

        // Default two-column layout; userInfoObserver may swap it for anchors.
        requireView().findViewById<RecyclerView>(R.id.dally_list).layoutManager =
            GridLayoutManager(
                context,
                2
            )

        requireView().findViewById<RecyclerView>(R.id.dally_list).adapter = adapter

        // Lifts the list above the navigation bar plus 56 dp, e.g. a 48 px bar at density 3 gives
        // 48 + 168 = 216 px of bottom margin.
        if (ScreenUtils.navigationBarHeight > 0) {
            val params = refreshLayout.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = ScreenUtils.navigationBarHeight + ScreenUtils.dp2px(
                56f
            )
            refreshLayout.requestLayout()
        }

        // Pushes a new VideoFragment only when one is not already on top of the main navigation
        // controller, wiring its resume callback and close listener; the statistics event is
        // reported even when nothing is pushed or the push throws.
        requireView().findViewById<RoundedImageView>(R.id.video_content).setOnClickListener { _ ->
            val navigator = navigator
            try {
                if (!navigator.isFragmentOnTop(
                        VideoFragment::class.java.simpleName,
                        navigator.mainNavigationController
                    )
                ) {
                    navigator.mainNavigationController.pushFragment(
                        (VideoFragment().apply {
                            setResumeCallback(navigator.mainKeyEventDispatcher)
                            setPanelCloseListener(navigator.mainNavigationController)
                        }), false, false
                    )
                }
            } catch (e: Exception) {
            }

            BaseStatisticsAgent.report(EventCodes.eventVideoShow)
        }
        // Same flow as the video tile, but it opens FeedFragment and reports eventNearby.
        requireView().findViewById<RoundedImageView>(R.id.nearby_content).setOnClickListener { _ ->
            val navigator = navigator

            try {
                if (!navigator.isFragmentOnTop(
                        FeedFragment::class.java.simpleName,
                        navigator.mainNavigationController
                    )
                ) {
                    navigator.mainNavigationController.pushFragment(
                        (FeedFragment().apply {
                            setResumeCallback(navigator.mainKeyEventDispatcher)
                            setPanelCloseListener(navigator.mainNavigationController)
                        }), false, false
                    )
                }
            } catch (e: Exception) {
            }
            BaseStatisticsAgent.report(EventCodes.eventNearby)
        }

        // A second nearby tile that behaves exactly like nearby_content.
        requireView().findViewById<RoundedImageView>(R.id.nearby_content2).setOnClickListener { _ ->
            val navigator = navigator

            try {
                if (!navigator.isFragmentOnTop(
                        FeedFragment::class.java.simpleName,
                        navigator.mainNavigationController
                    )
                ) {
                    navigator.mainNavigationController.pushFragment(
                        (FeedFragment().apply {
                            setResumeCallback(navigator.mainKeyEventDispatcher)
                            setPanelCloseListener(navigator.mainNavigationController)
                        }), false, false
                    )
                }
            } catch (e: Exception) {
            }
            BaseStatisticsAgent.report(EventCodes.eventNearby)
        }
    }

    /**
     * Needs a non-anchor female user and a true femaleRecommendAnchor flag; the flag is cleared
     * before the passThreeHundredMsClick check, so a call that fails that check still uses it up.
     */
    private fun showFemaleRecommendDialog() {
        val userInfo = WeloUserInfoRepository.userInfoLiveData.value
        if (userInfo != null && !userInfo.isAnchor() && userInfo.isFemale() && WeloUserinfoDB.create().femaleRecommendAnchor) {
            WeloUserinfoDB.create().femaleRecommendAnchor = false
            navigator
            if (CommonUtils.passThreeHundredMsClick()) {
                val dialog = FemaleRecomondDialog()
                try {
                    val activity = AppNavigator.mainActivity
                    if (activity != null) {
                        val tag = FemaleRecomondDialog::class.java.simpleName
                        // Using the class name as the tag means a second copy is never stacked; an
                        // existing one is only logged with caller info.
                        if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                            dialog.show(activity.supportFragmentManager, tag)
                        } else {
                            Timber.d("dialog exist : $tag" + ArchUtils.getInstance().getCallerInfo(null))
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recommondAnchorEvent(event: FemaleRecommondAnchorEvent) {
        showFemaleRecommendDialog()
    }

    /**
     * Guarded by the process-wide Constants.hasGuideFreeCall flag, which is set before the dialog
     * checks run, so every later call returns at once even if this one showed nothing.
     */
    fun showRecommendAnchorDialog(gender: Int) {
        Timber.d("$TAG, freecount show: ${Constants.hasGuideFreeCall}" + ArchUtils.getInstance().getCallerInfo(null))
        if (Constants.hasGuideFreeCall) {
            return
        }
        Constants.hasGuideFreeCall = true
        navigator
        if (CommonUtils.passThreeHundredMsClick()) {
            val dialog = RecommondAnchorDialog()
            try {
                val activity = AppNavigator.mainActivity
                if (activity != null) {
                    val tag = RecommondAnchorDialog::class.java.simpleName
                    // Shows the dialog only when no fragment with the class-name tag is already
                    // attached; otherwise it just logs.
                    if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                        dialog.show(activity.supportFragmentManager, tag)
                    } else {
                        Timber.d("dialog exist : $tag" + ArchUtils.getInstance().getCallerInfo(null))
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Appends the next server page. If that page has under 19 cards, the user is not an anchor and
     * robots were not added yet, the robot list is appended once: a first short page of 12 gives
     * 12 plus robots, and a later short page adds none. On failure only the animations stop and
     * cardList is unchanged.
     */
    fun loadMoreCards() {
        repository.updateDallySlectionListFromServer(
            onSuccess = { list ->
                this.cardList.addAll(list)

                if (list.size < 19 && !WeloUserInfoRepository.userInfoLiveData.value.isAnchor() && !loadedMore) {
                    repository.getRobotList { robotList ->
                        this.cardList.addAll(robotList)
                        loadedMore = true
                        refreshList()
                    }
                } else {
                    refreshList()
                }
            },
            onFail = {
                stopRefreshing()
            }
        )
    }

    /**
     * Clears the repository's uids first, then fetches the first page and replaces cardList with
     * it on success, so old cards are never kept after a successful refresh.
     */
    fun refreshCards() {
        repository.clearUids()
        repository.updateDallySlectionListFromServer(
            onSuccess = { list ->
                cardList.clear()
                this.cardList.addAll(list)

                if (cardList.size < 19 && !WeloUserInfoRepository.userInfoLiveData.value.isAnchor()) {
                    repository.getRobotList { robotList ->
                        val robotCards = robotList
                        // Appends robot cards until the first one already in the list
                        for (i in robotCards.indices) {
                            if (cardList.contains(robotCards[i])) {
                                break
                            }
                            cardList.add(robotCards[i])
                        }
                        loadedMore = true
                        refreshList()
                    }
                } else {
                    loadedMore = false
                    refreshList()
                }
            },
            onFail = {
                stopRefreshing()
            }
        )
        // Cleared as soon as updateDallySlectionListFromServer returns, not inside its callbacks.
        repository.isRefreshing = false
    }

    /**
     * Ends both animations at once, because either gesture may be in progress; requireView needs
     * the fragment's view to exist.
     */
    fun stopRefreshing() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).finishLoadMore()
    }

    /**
     * A do-nothing callback, so the robot list can be requested with its result thrown away.
     */
    private val EmptyListCallback = {list: List<DallySlectionCardInfo> -> }

    /**
     * Gives the adapter the same cardList instance, then shows either the list or empty_view
     * depending on whether it has any cards.
     */
    fun refreshList() {
        adapter.setData(cardList)

        if (cardList.size > 0) {
            requireView().findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.dally_list).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.dally_list).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
        }
        stopRefreshing()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserEvent(event: RefreshUserInfoEvent) {
        // Finds the first card whose currUid matches the event; when one is found, that card's
        // user is refetched and only its row is redrawn.
        var position: Int = 0
        var has = false
        cardList?.apply {
            for (i in cardList.indices) {
                if (cardList[i].currUid == event.uid) {
                    position = i
                    has = true
                    break
                }
            }
        }
        if (has) {
            NetworkRepository.getUserList(event.uid, {
                cardList?.get(position)?.user = it
                adapter?.notifyItemChanged(position)
            })
        }
    }

    /**
     * Handles say-hello updates: a negative position means look the card up by uid, and any other
     * position is used directly as an index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifySayHelloEvent(event: NotifySayHelloEvent) {
        if (event.position < 0) {
            for (i in cardList.indices) {
                if (cardList[i].currUid == event.uid) {
                    // Stores whole seconds as an Int, e.g. 12,345,678 ms becomes 12,345.
                    cardList[i].sayHelloTime = (System.currentTimeMillis() / 1000).toInt()
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        } else {
            // The position must lie within cardList, or the indexed access throws.
            cardList[event.position].sayHelloTime = (System.currentTimeMillis() / 1000).toInt()
            adapter!!.notifyItemChanged(event.position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tabClickEvent(event: TabClickEvent) {
        // Position 2 marks this tab selected and may offer the free-call dialog when freeCallCount
        // is positive; any other position clears the flag.
        if (event.position == 2) {
            tabSelected = true
            val liveData = WeloUserInfoRepository.userInfoLiveData
            liveData?.apply {
                if (value != null) {
                    Timber.d("$TAG, freecount : ${value!!.freeCallCount}" + ArchUtils.getInstance().getCallerInfo(null))
                    if (value!!.freeCallCount > 0) {
                        if (value.isAnchor() || !value!!.hasGender()) {
                            // Because apply is inline, this return leaves tabClickEvent itself, so
                            // anchors and users without a gender get no dialog.
                            return
                        } else {
                            showRecommendAnchorDialog(value!!.gender)
                        }
                    }
                }
            }
        } else {
            tabSelected = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_dally_selection1, container, false)

        // Loads the anchor say-hello data, then requests the robot list with a no-op callback,
        // before the view is returned.
        AnchorSayHelloUtils.loadAnchorSayHello()
        repository.getRobotList(EmptyListCallback)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated, so the subscribers stay registered until
        // the fragment is destroyed.
        EventBusHelper.unregister(this)
    }

    /**
     * As a sticky subscriber it also receives an event posted before registration; removing the
     * sticky copy means later registrations are not handed the same event again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshDataEvent) {
        Timber.d("onEvent RefreshDataEvent receive" + ArchUtils.getInstance().getCallerInfo(null))

        EventBus.getDefault().removeStickyEvent(event)
        // Plays only the animation, since the refresh listener would call refreshCards a second
        // time.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.let {
            it.autoRefreshAnimationOnly()
        }

        refreshCards()
    }

    override fun onPause() {
        super.onPause()
        Analytics.onPageStart("Discovery")
    }

    override fun onResume() {
        super.onResume()
        // Random.nextInt excludes its upper bound, so each label gets a fresh number from 6000 to
        // 9999 on every resume.
        requireView().findViewById<TextView>(R.id.tv_video_desc).text = String.format(
            resources.getString(R.string.key_discovery_text_videoshow),
            Random.nextInt(
                6000,
                10000
            )
        )
        requireView().findViewById<TextView>(R.id.tv_nearby_desc).text = String.format(
            resources.getString(R.string.key_discovery_text_nearby),
            Random.nextInt(
                6000,
                10000
            )
        )
        requireView().findViewById<TextView>(R.id.tv_nearby_desc2).text = String.format(
            resources.getString(R.string.key_discovery_text_nearby),
            Random.nextInt(
                6000,
                10000
            )
        )

        // Checks tabSelected half a second after resuming and ends the Discovery page only if tab
        // position 2 is still selected.
        requireView().findViewById<TextView>(R.id.tv_nearby_desc2).postDelayed({
            if (tabSelected) {
                Analytics.onPageEnd("Discovery")
            }
        }, 500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering before initViews lets a pending sticky RefreshDataEvent arrive as soon as
        // the view exists.
        EventBusHelper.register(this)

        initViews()
    }
}
