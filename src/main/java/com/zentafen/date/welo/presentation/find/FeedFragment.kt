/*
 * Runs a swipeable feed of other users' cards: it fetches a discover list, hands it to the drag
 * stack, and turns swipes, button taps and blocked gestures into likes, statistics reports, guide
 * screens or purchase and billing flows. The card switch listener is the hub, and onCardEvent
 * routes each swiped card by type to one of the track*SwipeEvent methods, which check the feed
 * limit and the guides before calling the network. Shared state (FeedCounterRepository.vipFlag,
 * the feed limit, isBoosting) decides whether the stack blocks up, left or right slides. Event bus
 * subscribers are registered from onResume to onPause, and the boost timer LiveData drives the
 * gold text on the first two pages. onAttach builds the adapter, then onViewCreated runs initViews
 * before setupDragStackView, because the latter uses the lateinit views that initViews assigns.
 */
package com.zentafen.date.welo.presentation.find

import timber.log.Timber
import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.base.location.WeloLocationHelper
import com.zentafen.date.welo.data.database.LikeYouDB
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.FeedCounterRepository
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.BoostFinishEvent
import com.zentafen.date.welo.presentation.dialog.LikeYouVipDialog
import com.zentafen.date.welo.presentation.event.FeedRefreshDataEvent
import com.zentafen.date.welo.presentation.event.FeedRefreshPicPositionEvent
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.zentafen.date.welo.presentation.event.PositionEvent
import com.zentafen.date.welo.presentation.find.adapter.CardInfoList
import com.zentafen.date.welo.presentation.find.widget.BaseDragViewGroup
import com.zentafen.date.welo.presentation.find.widget.CardActionCallback
import com.zentafen.date.welo.presentation.find.widget.DragStackView
import com.zentafen.date.welo.presentation.find.widget.DragViewPager
import com.zentafen.date.welo.presentation.find.widget.FeedZeroStateView
import com.zentafen.date.welo.presentation.keyboard.BoostTimer
import com.zentafen.date.welo.presentation.like.bean.LikeYouCardInfo
import com.zentafen.date.welo.presentation.profile.ProfileSettingFragment
import com.zentafen.date.welo.presentation.profile.RequestLocationPermissionFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditGuideFragment
import com.zentafen.date.welo.presentation.register.RegistGuideFragment
import com.zentafen.date.welo.presentation.util.permission.PermissionHelper
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.event.EventBusHelper
import com.rentavik.architecture.core.image.GlidePicPreloadManager
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import re.vilo.framework.utils.TimeUtil

/**
 * Each sticky subscriber removes its event as soon as it handles it, so a later registration does
 * not handle the same event a second time.
 */
class FeedFragment : InjectionFragment() {

    /**
     * Both views are assigned in initViews, so reading them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dragStackView: DragStackView
    private lateinit var feedZeroStateView: FeedZeroStateView

    /**
     * Created in onAttach, passed to the stack in setupDragStackView and cleared by resetAndReload
     * before each reload.
     */
    private var feedAdapter: CardInfoList? = null
    /**
     * Read only by refreshFeedState, where true makes the stack clear before it is reset and
     * reloaded.
     */
    private var needsRefresh = false

    /**
     * Per-card flags: onCardShown sets both back to false for each newly shown card.
     */
    private var isPhotoRequesting = false
    private var isPhotoLimitShown = false
    /**
     * Set to true on every countdown tick and back to false by boostFinishObserver. While it is
     * true, the boost button opens the boosting screen instead of a purchase.
     */
    private var isBoosting = false // 当前是否正在执行 boosting 时间

    private val cardSwitchListener = object : BaseDragViewGroup.CardSwitchListener {
        // a card starts being dragged
        override fun onCardDragStart(topIndex: Int) {
            onSwipeStart(true)
        }

        // the card that users see now
        override fun onCardShown(topIndex: Int) {
            // showingCard can be null, for example on an empty stack, so every later use is
            // null-checked.
            val topCard = dragStackView.showingCard

            Timber.d("user : " + topCard?.user?.username + " index: " + topIndex + " show" + ArchUtils.AppUtils.getInstance().traceInfo(null))
            // Preloading starts once per card, since the manager is kept on the card. onCardEvent
            // cancels it when the card leaves.
            if (topCard != null && topCard.preloadPicManager == null) {
                topCard.preloadPicManager = GlidePicPreloadManager()
                topCard.preloadPicManager?.startPreLoadPic(this@FeedFragment, topCard.bgImages)
            }

            // reset flags
            isPhotoRequesting = false
            isPhotoLimitShown = false
        }

        // Called when an up slide is refused. With vipFlag set, it opens the super like purchase
        // (status-two users get their own SKU) and keeps the block. Otherwise it lifts the block
        // so the next up slide goes through.
        override fun onUpBlocked() {
            Timber.d("onPreventUpSlide" + ArchUtils.AppUtils.getInstance().traceInfo(null))
            if (FeedCounterRepository.vipFlag) {
                // push to purchase page
                GoldCoinConfig.requestPurchase(
                        GoldCoinConfig.getSuperLikeGoods(),
                        if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) BillingConfig.SkuIds.superLikeStatusTwo() else BillingConfig.SkuIds.superLike(),
                        targetUid = dragStackView.showingItem.user?.uid ?: 0)

                // Keeps up slides blocked until a purchase succeeds. coinPaySuccessEvent lifts the
                // block for super like goods.
                dragStackView.setPreventUpSlide(true)
            } else {
                dragStackView.setPreventUpSlide(false)
            }
        }

        // the top card was swiped away
        override fun onCardEvent(leftToRight: Int, type: Int, touchType: String, picPosition: Int, source: String, swipeByClick: Boolean, toApiParams: Map<String, String>) {
            // Reads the top card to cancel the picture preload that onCardShown started for it.
            val topCard = dragStackView.showingCard
            val topUser = topCard?.user
            Timber.d("user : " + topUser?.username + " index: " + leftToRight + " hide" + ArchUtils.AppUtils.getInstance().traceInfo(null))
            val preloadPicManager = topCard?.preloadPicManager
            preloadPicManager?.cancelPreLoad()

            // Type 0 goes to the like handler, 1 to the photo handler and 2 to the super like
            // handler. Any other type is only logged.
            when (type) {
                0 -> trackLikeSwipeEvent(source, picPosition, swipeByClick)
                1 -> trackPhotoSwipeEvent(source, picPosition, swipeByClick)
                2 -> trackSuperLikeSwipeEvent(source, picPosition, swipeByClick)
            }

            Timber.d("type: " + type + " touchType:" + touchType + " source:" + source + " picDepth" + picPosition + " needRequest:" + swipeByClick + ArchUtils.AppUtils.getInstance().traceInfo(null))
            // leftToRight is passed on, but updateUnreadCount only logs it and checks whether the
            // stack is empty, which starts a reload.
            updateUnreadCount(leftToRight)
        }

        // Users for whom hasNoStatus is true see the feed-limit billing dialog, and the left block
        // stays only while the feed limit is reached. Everyone else is unblocked.
        override fun onLeftBlocked() {
            Timber.d("onPreventLeftSlide" + ArchUtils.AppUtils.getInstance().traceInfo(null))
            if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.feedLimit())
                dragStackView.setPreventLeftSlide(FeedCounterRepository.isFeedLimitReached())
            } else {
                dragStackView.setPreventLeftSlide(false)
            }
        }

        override fun onCardMoved(view: View, action: Int, disLikeCount: Int, likeCount: Int) {}

        override fun onLoadMore(loadMoreIndex: Int) {}

        // leftToRight carries the button code here. Taps are ignored while the stack is locked or
        // when no item is showing.
        override fun onCardClick(cardImageView: View, topCardType: Int, bottomCardType: Int, leftToRight: Int) {
            if (dragStackView.isLocked) return
            val topCard = dragStackView.showingItem ?: return

            when (leftToRight) {
                // dislike button
                150 -> dragStackView.swipe(0, "click", true, HashMap())
                // like button
                151 -> dragStackView.swipe(1, "click", true, HashMap())
                // super like button
                152 -> {
                    // passThreeHundredMsClick rejects rapid repeat taps, so one tap starts at most one flow.
                    if (!CommonUtils.passThreeHundredMsClick())
                        return

                    // VIP path: the up-slide block is recomputed, the tap is reported, the
                    // purchase opens, and then the card is swiped with the click flag false.
                    if (FeedCounterRepository.vipFlag) {
                        updateSuperLikeState()
                        Timber.d("superlike: DRAG_VIEW_CLICK_TYPE_SUPER_LIKE click isSuperLikeLimit" + ArchUtils.AppUtils.getInstance().traceInfo(null))

                        // 发送 bi
                        BaseStatisticsAgent.report(EventCodes.eventSuperLike, "page_type", "discovery首页")

                        // push to purchase page
                        GoldCoinConfig.requestPurchase(
                                GoldCoinConfig.getSuperLikeGoods(),
                                if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) BillingConfig.SkuIds.superLikeStatusTwo() else BillingConfig.SkuIds.superLike(),
                                targetUid = dragStackView.showingItem.user?.uid ?: 0)

                        // With false, if the flag reaches onCardEvent as swipeByClick,
                        // trackSuperLikeSwipeEvent returns at once, so the purchase request above
                        // is the only one.
                        dragStackView.swipe(2, "click", false, HashMap())
                    } else {
                        Timber.d("superlike: DRAG_VIEW_CLICK_TYPE_SUPER_LIKE click" + ArchUtils.AppUtils.getInstance().traceInfo(null))
                        // With true, trackSuperLikeSwipeEvent goes on to send the super like, or
                        // opens a purchase on the limit callback.
                        dragStackView.swipe(2, "click", true, HashMap())
                    }
                }
                // boost button
                153 -> {
                    if (!CommonUtils.passThreeHundredMsClick())
                        return

                    // A running boost opens the boosting state screen, and nothing is bought.
                    if (isBoosting) {
                        navigator.openFeedBoost(FeedBoostFragment.getStateBoosting())
                        return
                    }

                    // purchase boost
                    var skuId = BillingConfig.SkuIds.boost()
                    if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                        skuId = BillingConfig.SkuIds.boostStatusTwo()
                    }

                    // 发送 bi
                    BaseStatisticsAgent.report(EventCodes.eventBoost)
                    // Once isInitialized is true, taps go straight to the purchase. Otherwise
                    // useBoost is tried first, and its boost_limit callback sets isInitialized
                    // before opening the purchase. Example: the first tap hits the limit, so a
                    // network call is made and then the purchase opens; the second tap opens the
                    // purchase with no network call.
                    if (FeedCounterRepository.isInitialized) {
                        GoldCoinConfig.requestPurchase(GoldCoinConfig.getBoostGoods(), skuId, targetUid = WeloUserInfoRepository.userInfoLiveData.value?.uid ?: 0)
                    } else {
                        // The error callback is empty, so a failed useBoost shows nothing to the
                        // user.
                        NetworkRepository.useBoost(success = {
                            ToastUtils.show(resources.getString(R.string.key_discovery_toast_beginboosting))
                        }, error = {}, boost_limit = {
                            FeedCounterRepository.isInitialized = true
                            GoldCoinConfig.requestPurchase(GoldCoinConfig.getBoostGoods(), skuId, targetUid = WeloUserInfoRepository.userInfoLiveData.value?.uid ?: 0)
                        })
                    }
                }
                // user info
                154 -> {
                    // pageType is set on the card before it is handed to the profile detail
                    // screen.
                    topCard.pageType = 0
                    navigator.openProfileDetail(topCard)
                }
                // recall button
                155 -> {
                    // Recall is billed for users for whom hasNoStatus is true. Other users get the
                    // previous card back directly.
                    if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                        BillingDialogs.openBillingDialog(BillingConfig.SkuIds.recall())
                        Timber.d("DRAG_VIEW_CLICK_TYPE_RECALL click" + ArchUtils.AppUtils.getInstance().traceInfo(null))
                    } else {
                        dragStackView.recallCard()
                    }
                }
            }
        }

        // Same rule as onLeftBlocked, applied to right slides.
        override fun onRightBlocked() {
            Timber.d("onPreventRightSlide" + ArchUtils.AppUtils.getInstance().traceInfo(null))
            if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.feedLimit())
                dragStackView.setPreventRightSlide(FeedCounterRepository.isFeedLimitReached())
            } else {
                dragStackView.setPreventRightSlide(false)
            }
        }
    }

    /**
     * The last countdown value that updated the gold text. -1 means nothing has been shown yet,
     * and boostFinishObserver restores it.
     */
    private var boostTimeMillis = -1L
    private val countdownObserver = Observer<Long> { seconds ->
        isBoosting = true
        // The pages are cast to DragViewPager, and any cast or lookup failure is swallowed. A
        // failure skips this tick's text update, but isBoosting is already set to true.
        try {
            // Throttles text updates to the first tick, or to values more than 1000 below the last
            // shown one. Example: after 60000 is shown, 59500 (difference 500) is skipped and
            // 58900 (difference 1100) updates both pages.
            if (boostTimeMillis - seconds > 1000 || boostTimeMillis < 0) {
                boostTimeMillis = seconds
                (dragStackView.pageAt(0) as DragViewPager).showGoldText(true, BoostTimer.formatMultiplier(seconds))
                (dragStackView.pageAt(1) as DragViewPager).showGoldText(true, BoostTimer.formatMultiplier(seconds))
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Clears the boost state: resets the throttle so the next boost shows its first tick at once,
     * drops isBoosting and hides the gold text on both pages.
     */
    private val boostFinishObserver = Observer<Void?> {
        boostTimeMillis = -1
        Timber.d("onEvent BoostFinishEvent receive  === finish" + ArchUtils.AppUtils.getInstance().traceInfo(null))
        isBoosting = false
        try {
            (dragStackView.pageAt(0) as DragViewPager).showGoldText(false, "")
            (dragStackView.pageAt(1) as DragViewPager).showGoldText(false, "")
        } catch (e: Throwable) {
            //纠错,防止页面变化导致崩溃
        }
    }

    /**
     * Logs the adapter's remaining count. Its only effect is a feed refresh once the last card has
     * left the stack.
     */
    private fun updateUnreadCount(unreadCount: Int) {
        Timber.d("getUnReadCount " + feedAdapter?.remaining() + ArchUtils.AppUtils.getInstance().traceInfo(null))

        if (dragStackView.isEmpty) {
            refreshFeedState()
        }
    }

    /**
     * Clearing, when needsRefresh is set, happens before the reset, and resetAndReload always
     * follows.
     */
    private fun refreshFeedState() {
        if (needsRefresh) {
            clearDragStack()
        }
        resetAndReload()
    }

    private fun clearDragStack() {
        dragStackView.clear()
    }

    // called on retry, after the location permission request, on refresh events and from resetAndReload()
    private fun loadCards() {
        // display the scanning radar
        feedZeroStateView.showRadar()

        // The radar is shown before the request. Success with a non-empty list fills the stack and
        // stops the radar. An empty list returns early with the settings prompt, and an error
        // shows the network error view.
        NetworkRepository.getDiscoverUserList(success = { feedUsers ->
            // no users that matches the criteria
            if (feedUsers.size == 0) {
                // display the zero state view
                feedZeroStateView.showSettingsPrompt()
                // Returns before setCardList, so stopRadar is not called on this path.
                return@getDiscoverUserList
            }

            // display the users
            dragStackView.setCardList(feedUsers)

            // stop displaying the radar
            feedZeroStateView.stopRadar()

            // shows the finishRegister guide page
            if (UserPrefs.getInstance().isUserLogin && isResumed) {
                // The guide is pushed only when the user is logged in and the fragment is resumed.
                // onResume pushes the same guide through pushIfAbsent as well.
                navigator.pushIfAbsent<RegistGuideFragment>()
            }

            updateSuperLikeState()
        }, error = {
            // 网络错误时
            feedZeroStateView.showNetworkError()
        })
    }

    // called from refreshFeedState()
    private fun resetAndReload() {
        // reset the drag stack
        dragStackView.reset()

        // clear the adapter
        feedAdapter?.clear()

        // reload the feeds
        loadCards()
    }

    /**
     * Runs from onAttach, so the adapter exists before setupDragStackView passes it to the stack.
     */
    private fun createAdapter() {
        feedAdapter = CardInfoList()
    }

    /**
     * Wires the adapter and the listener, then after 1200 ms asks for fine location. Every
     * permission result, granted or not, ends in loadCards, and a thrown exception also falls back
     * to loadCards, so the feed loads with or without location.
     */
    private fun setupDragStackView() {
        dragStackView.setAdapter(feedAdapter)
        dragStackView.setCardSwitchListener(cardSwitchListener)

        dragStackView.postDelayed({
            try {
                val livePermissions = PermissionHelper(this@FeedFragment)
                // Tied to viewLifecycleOwner, so results are only delivered while the view
                // lifecycle is active. Each emitted result calls loadCards.
                livePermissions.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION).observe(viewLifecycleOwner, Observer {
                    if (it is PermissionResult.Granted) {
                        WeloLocationHelper.startLocation(requireActivity())
                    } else if (it is PermissionResult.Denied || it is PermissionResult.ShouldShowRationale) {
                        // A one-time prompt: the first denial clears the stored flag, pushes the
                        // permission explanation screen and shows a toast. Later denials only load
                        // cards.
                        if (WeloUserinfoDB.create().showRequestLocationPermssion) {
                            WeloUserinfoDB.create().showRequestLocationPermssion = false
                            navigator.pushIfAbsent<RequestLocationPermissionFragment>()
                            ToastUtils.show(resources.getString(R.string.key_location_common_tipscommon))
                        }
                    }
                    Timber.d("request Permission : $it" + ArchUtils.AppUtils.getInstance().traceInfo(null))

                    //位置权限申请之后,再去加载列表
                    loadCards()
                })
            } catch (e: Exception) {
                Timber.e("LivePermissions location : ${e.message}")

                // The fallback load keeps the feed from staying on the radar when the permission
                // request throws.
                loadCards()
            }
        }, 1200)

        // display the scanning radar
        feedZeroStateView.showRadar()

        // onDestroy removes both of these observers explicitly.
        observeLiveData(BoostTimer.remainingTime, countdownObserver)
        observeLiveData(BoostTimer.finishEvent, boostFinishObserver)
    }

    /**
     * Assigns the views, attaches the zero-state buttons (retry reloads, settings opens the
     * settings screen), applies the feed limit, restores a stored boost and wires the back button.
     */
    private fun initViews() {
        // field initializations
        dragStackView = requireView().findViewById(R.id.stack_view)
        feedZeroStateView = requireView().findViewById(R.id.layout_feed_zero_state)

        // retry and settings buttons of the zero state view
        feedZeroStateView.btnClickListener = object : CardActionCallback {
            override fun onCardsChanged() {
                Timber.d("getRetryButton click" + ArchUtils.AppUtils.getInstance().traceInfo(null))
                loadCards()
            }

            override fun onCardsReset() {
                Timber.d("onCLickSettingsBtn click" + ArchUtils.AppUtils.getInstance().traceInfo(null))
                navigator.pushIfAbsent<ProfileSettingFragment>()
            }
        }

        // when discovery limit reached
        if (FeedCounterRepository.isFeedLimitReached()) {
            // Blocks both sides from the start. The like and photo trackers apply the same block
            // after each swipe that finds the limit reached.
            dragStackView.setPreventLeftSlide(true)
            dragStackView.setPreventRightSlide(true)
        }

        // A stored boost start time above 0 means a boost may still be running.
        val boostTime = WeloUserinfoDB.create().startBoostTime
        if (boostTime > 0) {
            // When minutesBetween(now, boostTime) is positive, the timer restarts with boostTime
            // minus now, so a value stored 300000 ms ahead starts it at 300000.
            if (TimeUtil.minutesBetween(System.currentTimeMillis(), boostTime) > 0) {
                // 防止重复启动timer
                if (BoostTimer.getTimer() == null) {
                    BoostTimer.startTimer(boostTime - System.currentTimeMillis())
                }
            } else {
                // Zeroing matters because checkBoostGuide and onBoostFinishEvent both treat
                // startBoostTime > 0 as a boost in progress.
                WeloUserinfoDB.create().startBoostTime = 0
            }
        }

        (requireView().findViewById<ImageView>(R.id.iv_back)).setOnClickListener { closePane() }


    }

    /**
     * Up slides stay open for non-VIP users. VIP users get them open only when no-remind is on and
     * the no-remind goods purchase state equals the success result. Any other combination blocks
     * them.
     */
    private fun updateSuperLikeState() {
        if (FeedCounterRepository.vipFlag) {
            if (WeloUserinfoDB.create().superLikePayNoRemindAgain && GoldCoinConfig.purchaseState(GoldCoinConfig.noRemindGoods) == GoldCoinConfig.getResultSuccess()) {
                dragStackView.setPreventUpSlide(false)
            } else {
                dragStackView.setPreventUpSlide(true)
            }
        } else {
            dragStackView.setPreventUpSlide(false)
        }
    }

    /**
     * Runs only for users whose portraits are empty or null (TextUtils.isEmpty treats null as
     * empty).
     */
    private fun checkProfileEditGuide() {
        val checkUserinfo = WeloUserInfoRepository.userInfoLiveData.value
        if (!TextUtils.isEmpty(checkUserinfo?.portraits)) {
            return
        }

        // The guide opens once the combined like and dislike counts pass 10. For example, 6 + 5 =
        // 11 shows it, while 5 + 5 = 10 does not.
        val needShowProfileYouLike = (WeloUserinfoDB.create().feedDisLikeCount + WeloUserinfoDB.create().feedLikeCount) > 10
        if (needShowProfileYouLike && WeloUserinfoDB.create().recommendProfileEdit) {
            navigator.pushIfAbsent<ProfileEditGuideFragment>()
            // Clearing the flag makes the guide a one-time push.
            WeloUserinfoDB.create().recommendProfileEdit = false
        }
    }

    /**
     * Opens the want-boost screen only when consumeRecommendBoost returns true and no stored boost
     * time is set.
     */
    private fun checkBoostGuide() {
        if (FeedCounterRepository.consumeRecommendBoost()) {
            // 已经boost就不弹出布盖升级框
            if (WeloUserinfoDB.create().startBoostTime > 0) {
                return
            }
            navigator.openFeedBoost(FeedBoostFragment.getStateWantBoost())
        }
    }

    private fun checkPaymentDialog() {
        // The VIP dialog appears only when consumeRecommendVip returns true.
        if (FeedCounterRepository.consumeRecommendVip()) {
            LikeYouVipDialog().show(requireContext())
        }
    }

    /**
     * Handles coin purchases by goods type. Private photo goods refresh the first page. Boost
     * goods start the boost and show a toast. Super like goods unblock up slides, optionally swipe
     * the card, send the super like and recompute the block.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinPaySuccessEvent(event: GoldCoinPaySuccessEvent) {
        val goodsType = event.goodsType
        if (goodsType == GoldCoinConfig.getPrivatePhotoGoods()) {
            try {
                (dragStackView.pageAt(0) as DragViewPager).refreshCurrentPage()
            } catch (e: Throwable) {
            }
        } else if (goodsType == GoldCoinConfig.getBoostGoods()) {
            NetworkRepository.useBoost(success = {
                ToastUtils.show(resources.getString(R.string.key_discovery_toast_beginboosting))
            }, error = {}, boost_limit = {

            })
        } else if (goodsType == GoldCoinConfig.getSuperLikeGoods()) {
            dragStackView.setPreventUpSlide(false)

            // The false flag makes trackSuperLikeSwipeEvent return at once, so this swipe does not
            // open a second purchase.
            if (event.needUpdata) {
                dragStackView.swipe(2, "click", false, HashMap())
            }

            // The super like goes to whichever item showingItem returns after the optional swipe
            // above. A success result of 1 opens the match screen.
            val dragDataUser = dragStackView.showingItem.user
            if (dragDataUser != null) {
                NetworkRepository.likeSomeone(uid = dragDataUser.uid, expire_time = 2, success = {
                    if (it == 1) {
                        navigator.openMatchOk(dragDataUser)
                    }
                }, error = {
                }, super_like_limt = {
                })
            }

            // Recomputing can block up slides again while vipFlag stays set, unless the no-remind
            // purchase has succeeded.
            updateSuperLikeState()
        }
    }

    /**
     * The adapter is created here, before any view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        createAdapter()
    }

    /**
     * Sticky: a finish posted while the fragment is paused is handled on the next registration. A
     * stored boost start time above 0 ends the handling. Otherwise the boost-done screen opens
     * when the fragment is resumed on the selected feed tab, or a flag is set for later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onBoostFinishEvent(event: BoostFinishEvent) {
        Timber.d("onEvent BoostFinishEvent receive  : $isBoosting" + ArchUtils.AppUtils.getInstance().traceInfo(null))
        EventBusHelper.removeSticky(event)
        try {
            if (WeloUserinfoDB.create().startBoostTime > 0) {
                return
            }
            if (isResumed && Constants.selectFeedFragmentTab) {
                navigator.openFeedBoost(FeedBoostFragment.getStateBoostDone())
            } else {
                Constants.showBoostingFinsh = true
                Timber.d("onEvent BoostFinishEvent receive  : $isBoosting, isTop : false" + ArchUtils.AppUtils.getInstance().traceInfo(null))
            }
        } catch (e: Throwable) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_feed, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Detaches the boost observers and clears the stack when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        BoostTimer.remainingTime.removeObserver(countdownObserver)
        BoostTimer.finishEvent.removeObserver(boostFinishObserver)

        dragStackView.clear()
        Analytics.onPageEnd("PhotoMatch")
    }

    /**
     * Replays a like, dislike or super like chosen on another screen. Position 2 uses the source
     * profile_click, so trackSuperLikeSwipeEvent picks the profile SKUs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(positionEvent: PositionEvent) {
        Timber.d("receive event : FeedLikeEvent, " + positionEvent.position + ArchUtils.AppUtils.getInstance().traceInfo(null))
        EventBusHelper.removeSticky(positionEvent)

        when (positionEvent.position) {
            0 -> dragStackView.swipe(0, "click", true, HashMap())
            1 -> dragStackView.swipe(1, "click", true, HashMap())
            2 -> {
                updateSuperLikeState()
                dragStackView.swipe(2, "profile_click", true, HashMap())
            }
        }
    }

    /**
     * Passes the photo position from the event to the first page. A failed cast is swallowed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFeedRefreshPicPositionEvent(event: FeedRefreshPicPositionEvent) {
        Timber.d("onEvent FeedRefreshPicPositionEvent receive" + ArchUtils.AppUtils.getInstance().traceInfo(null))
        EventBusHelper.removeSticky(event)
        try {
            (dragStackView.pageAt(0) as DragViewPager).setPhotoPosition(event.currentPosition)
        } catch (e: Throwable) {
        }
    }

    /**
     * Events stop arriving from here until onResume. Only the first page's gold text is hidden,
     * and the boost observer shows it again on the next tick that passes its throttle.
     */
    override fun onPause() {
        super.onPause()

        EventBusHelper.unregister(this)
        (dragStackView.pageAt(0) as DragViewPager).showGoldText(false, "")
    }

    /**
     * Registration comes before the login check, so logged-out users still receive events.
     * Logged-in users get the register guide once the zero-state view is gone.
     */
    override fun onResume() {
        super.onResume()

        EventBusHelper.registerSticky(this)

        if (!UserPrefs.getInstance().isUserLogin) {
            return
        }

        if (feedZeroStateView.visibility == View.GONE) {
            navigator.pushIfAbsent<RegistGuideFragment>()
        }
    }

    /**
     * Runs initViews first so setupDragStackView finds its views assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupDragStackView()

        Analytics.onPageStart("PhotoMatch")
    }

    /**
     * Reports the swipe, then runs the payment, boost and profile guide checks in that order. Each
     * check may open a screen. With the limit reached, both sides are blocked, and status-two
     * users get a toast while others get the billing dialog. Otherwise a like is sent with
     * expire_time 1, and a result of 1 opens the match screen. eventSaying is reported on both
     * paths.
     */
    private fun trackPhotoSwipeEvent(swipeChoice: String, picPosition: Int, swipeByClick: Boolean) {
        if (swipeChoice == "click") {
            BaseStatisticsAgent.report(EventCodes.eventPrivatePhoto, "page_type", "photoclick")
        } else {
            BaseStatisticsAgent.report(EventCodes.eventPrivatePhoto, "page_type", "photo")
        }

        checkPaymentDialog()
        checkBoostGuide()
        checkProfileEditGuide()

        if (FeedCounterRepository.isFeedLimitReached()) {
            dragStackView.setPreventLeftSlide(true)
            dragStackView.setPreventRightSlide(true)

            if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                ToastUtils.show(resources.getString(R.string.key_selection_text_alllike))
            } else {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.feedLimit())
            }
        } else {
            val topDataUser = dragStackView.showingItem.user
            if (topDataUser != null) {
                NetworkRepository.likeSomeone(uid = topDataUser.uid, expire_time = 1, success = {
                    if (it == 1) {
                        navigator.openMatchOk(topDataUser)
                    }
                }, error = {
                })
            }
        }

        BaseStatisticsAgent.report(EventCodes.eventSaying)
    }

    /**
     * Works only for swipes whose flag is true. SKU choice: profile_click with status two gives
     * profileSuperLikeStatusTwo, profile_click otherwise gives profileSuperLike, any other source
     * with status two gives superLikeStatusTwo, and the rest keep superLike.
     */
    private fun trackSuperLikeSwipeEvent(swipeChoice: String, picPosition: Int, swipeByClick: Boolean) {
        if (!swipeByClick) {
            return
        }

        var productType = BillingConfig.SkuIds.superLike()
        if (swipeChoice == "profile_click") {
            if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo())
                productType = BillingConfig.SkuIds.profileSuperLikeStatusTwo()
            else
                productType = BillingConfig.SkuIds.profileSuperLike()
        } else if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
            productType = BillingConfig.SkuIds.superLikeStatusTwo()
        }

        BaseStatisticsAgent.report(EventCodes.eventSuperLike, "page_type", "discovery首页")

        // VIP users go straight to the purchase. Others send the super like, and the limit
        // callback switches them to the VIP path for later swipes.
        if (FeedCounterRepository.vipFlag) {
            Timber.d("superlike: onCardSlideToUp isSuperLikeLimit" + ArchUtils.AppUtils.getInstance().traceInfo(null))

            // push to purchase page
            GoldCoinConfig.requestPurchase(
                    GoldCoinConfig.getSuperLikeGoods(),
                    productType,
                    targetUid = dragStackView.showingItem.user?.uid ?: 0)
        } else {
            Timber.d("superlike: onCardSlideToUp" + ArchUtils.AppUtils.getInstance().traceInfo(null))

            // With no user on the showing item, nothing is sent, although the tap was already
            // reported.
            val likeDataUser = dragStackView.showingItem.user ?: return
            NetworkRepository.likeSomeone(uid = likeDataUser.uid, expire_time = 2, success = {
                if (it == 1) {
                    navigator.openMatchOk(likeDataUser)
                }
                WeloUserInfoRepository.forcePullUserInfo()
            }, error = {
            }, super_like_limt = {
                FeedCounterRepository.vipFlag = true
                updateSuperLikeState()
                GoldCoinConfig.requestPurchase(GoldCoinConfig.getSuperLikeGoods(), productType, targetUid = likeDataUser.uid)
            })
        }
    }

    /**
     * Same flow as the photo tracker, reported under the video event, except that the like is
     * skipped for users already in the matched cards.
     */
    private fun trackLikeSwipeEvent(swipeChoice: String, picPosition: Int, swipeByClick: Boolean) {
        if (swipeChoice == "click") {
            BaseStatisticsAgent.report(EventCodes.eventPrivateVideo, "page_type", "photoclick")
        } else {
            BaseStatisticsAgent.report(EventCodes.eventPrivateVideo, "page_type", "photo")
        }

        checkPaymentDialog()
        checkBoostGuide()
        checkProfileEditGuide()

        if (FeedCounterRepository.isFeedLimitReached()) {
            dragStackView.setPreventLeftSlide(true)
            dragStackView.setPreventRightSlide(true)

            if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                ToastUtils.show(resources.getString(R.string.key_selection_text_alllike))
            } else {
                BillingDialogs.openBillingDialog(BillingConfig.SkuIds.feedLimit())
            }
        } else {
            val likeDataUser = dragStackView.showingItem.user
            if (likeDataUser != null) {
                val likeCardInfo = LikeYouCardInfo()
                likeCardInfo.likemeUid = likeDataUser.uid
                // The lookup uses a card carrying only likemeUid. A hit shows a toast and returns
                // before the final eventSaying report.
                if (LikeYouDB.matchOkCards.contains(likeCardInfo)) {
                    ToastUtils.show(resources.getString(R.string.key_discovery_toast_beginboosting))
                    return
                }
                // Sent with expire_time 0 and empty callbacks, so this path never opens the match
                // screen.
                NetworkRepository.likeSomeone(uid = likeDataUser.uid, expire_time = 0, success = {}, error = {})
            }
        }

        BaseStatisticsAgent.report(EventCodes.eventSaying)
    }

    /**
     * Reloads through loadCards directly, without the reset and adapter clear that resetAndReload
     * performs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(feedRefreshDataEvent: FeedRefreshDataEvent) {
        Timber.d("onEvent FeedRefreshDataEvent receive" + ArchUtils.AppUtils.getInstance().traceInfo(null))
        EventBusHelper.removeSticky(feedRefreshDataEvent)
        loadCards()
    }

    // called by the card switch listener when a card starts being dragged
    fun onSwipeStart(isUp: Boolean) {
    }

}
