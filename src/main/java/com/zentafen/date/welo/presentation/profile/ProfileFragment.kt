/*
 * Shows the signed-in user's profile screen: portrait, name with birth year, coin balance, sign
 * text, level tag, anchor entry and a promotional banner carousel. After the view is created,
 * three LiveData sources drive it. User info refreshes most widgets and copies fields into the
 * shared edit view model. Remote config rebuilds the banner, and the coin balance updates the
 * balance text. Taps push edit, settings, photo or anchor screens onto the main navigation
 * controller, and banner purchases go from the selected page's to_url through purchaseFromUrl into
 * a billing dialog.
 */
package com.zentafen.date.welo.presentation.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import cc.zenlabex.common.converter.getLevelLabel
import cc.zenlabex.common.converter.getPortraitUrls
import cc.zenlabex.common.converter.hasNoStatus
import cc.zenlabex.common.converter.hasStatusOne
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.converter.isAnchor
import cc.zenlabex.common.converter.isFemale
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.widget.banner.BannerCenterDataItem
import com.zentafen.date.welo.presentation.chat.ChatMessageViewModel
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.profile.anchor.AnchorApplyFragment
import com.zentafen.date.welo.presentation.profile.anchor.AnchorDiamondsFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditPhotoFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditSummaryFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditViewModel
import com.zentafen.date.welo.presentation.profile.widget.banner.ProfileBannerHelper
import com.zentafen.date.welo.presentation.register.RegistBirthdayFragment
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.UserInfo
import kotlinx.android.synthetic.main.fragment_profile.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class ProfileFragment : InjectionFragment() {
    /**
     * Set to true the first time a user info update with wealthLevel of 7 or more schedules
     * sendUserEnterEvents. Nothing in this class resets it, so later updates on the same fragment
     * instance skip the notification.
     */
    private var rankTipShown: Boolean = false
    /**
     * Koin's sharedViewModel scopes this to the host activity, so the edit screens pushed from
     * here can read the values written through updateFieldValue.
     */
    private val editViewModel: ProfileEditViewModel by sharedViewModel()
    private val chatMessageViewModel: ChatMessageViewModel by sharedViewModel()
    /**
     * Owns the banner carousel; auto-play is started and stopped from onResume and onPause so
     * pages only turn while the screen is visible.
     */
    private var bannerHelper: ProfileBannerHelper = ProfileBannerHelper()

    /**
     * Replaced on every config emission by setupBanner. btn_look indexes it with the page position
     * stored in its tag, so this list must match what the pager was built with.
     */
    var bannerItems: List<BannerCenterDataItem> = ArrayList()
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        val contentView = inflater.inflate(R.layout.fragment_profile, container, false)!!
        return contentView
    }

    override fun onResume() {
        super.onResume()
        bannerHelper.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerHelper.stopAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view references used in bindClickListeners resolve against this fragment's
        // view, so it can only run once that view exists.
        bindClickListeners()
    }

    /**
     * Besides the click handlers, this also registers the three observers that fill the view.
     */
    private fun bindClickListeners() {
        observeLiveData(
            editViewModel.userInfoLiveData,
            userInfoObserver
        )
        observeLiveData(
            WeloRemoteConfigRepository.configLiveData,
            bannerObserver
        )
        observeLiveData(
            GoldCoinConfig.goldCoinLiveData,
            coinBalanceObserver
        )

        // Each navigation handler follows one pattern: it pushes the screen only if that screen is
        // not already on top, so repeated taps do not stack duplicates. Before pushing, it hands
        // the new fragment the main key event dispatcher as its resume callback and the main
        // navigation controller as its panel close listener.
        iv_edit_aboutme.setOnClickListener {
            BaseStatisticsAgent.report(EventCodes.eventAboutMe, "page_type", "profile引导")
            val navigator = navigator
            try {
                if (!navigator.isFragmentOnTop(ProfileEditSummaryFragment::class.java.simpleName, navigator.mainNavigationController)) {
                    val fragment = ProfileEditSummaryFragment()
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
        }
        iv_edt.setOnClickListener {
            val navigator = navigator
            try {
                if (!navigator.isFragmentOnTop(ProfileEditFragment::class.java.simpleName, navigator.mainNavigationController)) {
                    val fragment = ProfileEditFragment()
                    fragment.setResumeCallback(navigator.mainKeyEventDispatcher)
                    fragment.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(fragment, false, false)
                }
            } catch (e: Exception) {
            }
        }
        iv_setting.setOnClickListener {
            val navigator = navigator
            try {
                if (!navigator.isFragmentOnTop(ProfileSettingFragment::class.java.simpleName, navigator.mainNavigationController)) {
                    val frg = ProfileSettingFragment()
                    frg.setResumeCallback(navigator.mainKeyEventDispatcher)
                    frg.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(frg, false, false)
                }
            } catch (e: Exception) {
            }
        }
        // A stateless singleton, so one listener instance serves every fragment instance.
        iv_coin.setOnClickListener(BillingClickListener)
        iv_user_head.setOnClickListener {
            val navigator = navigator
            try {
                if (!navigator.isFragmentOnTop(
                        ProfileEditPhotoFragment::class.java.simpleName,
                        navigator.mainNavigationController
                    )
                ) {
                    val frg = ProfileEditPhotoFragment()
                    frg.setResumeCallback(navigator.mainKeyEventDispatcher)
                    frg.setPanelCloseListener(navigator.mainNavigationController)
                    navigator.mainNavigationController.pushFragment(frg, false, false)
                }
            } catch (e: Exception) {
            }
        }
        // Anchors open the diamonds screen and everyone else opens the apply screen; the anchor
        // event is reported after either branch.
        top_bg.setOnClickListener {
            if (editViewModel.userInfoLiveData.value.isAnchor()) {
                val navigator = navigator
                try {
                    if (!navigator.isFragmentOnTop(
                            AnchorDiamondsFragment::class.java.simpleName,
                            navigator.mainNavigationController
                        )
                    ) {
                        val frg = AnchorDiamondsFragment()
                        frg.setResumeCallback(navigator.mainKeyEventDispatcher)
                        frg.setPanelCloseListener(navigator.mainNavigationController)
                        navigator.mainNavigationController.pushFragment(frg, false, false)
                    }
                } catch (e: Exception) {
                }
            } else {
                val navigator = navigator
                try {
                    if (!navigator.isFragmentOnTop(
                            AnchorApplyFragment::class.java.simpleName,
                            navigator.mainNavigationController
                        )
                    ) {
                        val frg = AnchorApplyFragment()
                        frg.setResumeCallback(navigator.mainKeyEventDispatcher)
                        frg.setPanelCloseListener(navigator.mainNavigationController)
                        navigator.mainNavigationController.pushFragment(frg, false, false)
                    }
                } catch (e: Exception) {
                }
            }
            BaseStatisticsAgent.report(EventCodes.eventAnchor)
        }
        // The view's tag holds the current page index written by onPageSelected. The return guards
        // against a tap before any banner items exist.
        btn_look.setOnClickListener {
            Timber.d("  tag  : " + it.tag + ArchUtils.AppUtils.instance.getStackInfo(null))
            if (bannerItems.size <= 0) {
                return@setOnClickListener
            }
            val toUrl = bannerItems[it.tag as Int].to_url
            Timber.d("  tourl  : $toUrl" + ArchUtils.AppUtils.instance.getStackInfo(null))
            BaseStatisticsAgent.report(EventCodes.eventBannerPayFor, "pay_type", toUrl)
            // to_url is comma separated: the first field selects the banner type, and
            // purchaseFromUrl needs at least two fields.
            val tag = toUrl.split(",")

            // Type 4 banners are redirected according to the user's status
            if (tag[0] == "4") {
                // Only the first field is rewritten, and only the first two fields are kept. For
                // example, "4,12" becomes "5,12" for a hasStatusOne user and stays "4,12" for a
                // hasNoStatus user; any other user gets the unchanged URL.
                if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusOne()) {
                    purchaseFromUrl("5,${tag[1]}")
                } else if (WeloUserInfoRepository.userInfoLiveData.value.hasNoStatus()) {
                    purchaseFromUrl("4,${tag[1]}")
                } else {
                    purchaseFromUrl(toUrl)
                }
            } else {
                purchaseFromUrl(toUrl)
            }
        }

        // When the status bar height is known, the button is lifted 70dp plus that height;
        // otherwise the layout's own margin stays.
        if (ScreenUtils.statuHeitht > 0) {
            (btn_look.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                (ScreenUtils.dip2px(70f) + ScreenUtils.statuHeitht)
            btn_look.requestLayout()
        }

        // post defers this until the guideline has been laid out. The guideline's bottom margin
        // becomes a third of the screen height plus the status bar height, but only when that
        // exceeds 251dp. For example, with a screen height of 2400 and statuHeitht of 80, the sum
        // is 880; if dip2px(251f) returns 753, the margin is set to 880. Otherwise topview just
        // gets a 24dp top margin.
        guideline?.post {
            (guideline?.layoutParams as ConstraintLayout.LayoutParams?)?.let {
                if (ScreenUtils.getScreenHeight(
                        requireContext()
                    ) / 3 + ScreenUtils.statuHeitht > ScreenUtils.dip2px(251f)
                ) {
                    it.bottomMargin =
                        ScreenUtils.getScreenHeight(requireContext()) / 3 + ScreenUtils.statuHeitht
                    guideline.requestLayout()
                } else {
                    (topview?.layoutParams as ConstraintLayout.LayoutParams)?.let {
                        it.topMargin = ScreenUtils.dip2px(24f)
                    }
                    topview?.requestLayout()

                }

            }
        }
    }

    /**
     * Runs on every config emission, so the carousel is rebuilt from the items stored under
     * bannerCenterPrefix, starting at position 0.
     */
    private fun setupBanner() {
        bannerItems =
            WeloRemoteConfigRepository.getBannerCenterItems(WeloRemoteConfigRepository.bannerCenterPrefix)
        bannerHelper.setupBanner(
            requireContext(),
            banner,
            bannerItems,
            0,
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the button's tag and label in step with the visible page, which is how
                    // the btn_look handler knows which item's to_url to use.
                    btn_look.tag = position
                    Timber.d("" + position + " == " + btn_look.tag + ArchUtils.AppUtils.instance.getStackInfo(null))
                    btn_look.text = bannerItems[position].btn_text
                }
            },
            ItemClickHandler()
        )
    }

    private class ItemClickHandler : OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val userInfoObserver = Observer<UserInfo> { userInfoResponse ->
        try {
            Timber.d("ProfileFragment userInfoResponse : uid : ${userInfoResponse.uid}, portra:${userInfoResponse.portraits.toString()}" + ArchUtils.AppUtils.instance.getStackInfo(null))
            // The first portrait URL is shown; with no portraits, the default portrait from the
            // user database is shown instead.
            val portrait = userInfoResponse.getPortraitUrls()
            if (portrait.size > 0) {
                iv_user_head?.loadImage(portrait.get(0))
            } else {
                iv_user_head?.loadImage(
                    WeloUserinfoDB.create()
                        .userDefaultPortrait
                )
            }

            // Missing birthdays are passed as 0. The year is appended only when it parses above 0:
            // for example, user "Ann" born in 1995 shows "Ann   1995", with three spaces.
            val year = RegistBirthdayFragment.parseYearFromHyphenDate(userInfoResponse?.getBirthday() ?: 0)
            tv_nickname_age?.text = if (year > 0) {
                "${userInfoResponse?.username}   ${year}"
            } else {
                "${userInfoResponse?.username}"
            }

            // Also filled here from GoldCoinConfig.coinBalance, so the balance appears even if
            // coinBalanceObserver has not fired yet.
            tv_coin?.text =
                "${resources.getString(R.string.key_mycoins_text_balance)}: ${GoldCoinConfig.coinBalance}"

            // The pencil icon only shows while the sign is empty, alongside the placeholder text.
            if (!TextUtils.isEmpty(userInfoResponse?.sign)) {
                tv_desc?.text = "${userInfoResponse?.sign}"
                iv_edit_aboutme?.visibility = View.GONE
            } else {
                iv_edit_aboutme?.visibility = View.VISIBLE
                tv_desc?.text = "${resources.getString(R.string.key_profile_text_aboutme)}"
            }

            // Only hasStatusTwo users get the badge, which is labelled "SVIP" with its own
            // background shape.
            if (userInfoResponse.hasStatusTwo()) {
                vip_flag?.visibility = View.VISIBLE
                vip_flag?.text = "SVIP"
                vip_flag?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.shape_svip_flag)
            } else {
                vip_flag?.visibility = View.GONE
            }

            // Anchors see the wallet label and females see the two tip texts. For users who are
            // neither, these views keep whatever visibility they already had.
            if (userInfoResponse.isAnchor()) {
                top_bg.visibility = View.VISIBLE
                tv_anchor_wallet.visibility = View.VISIBLE
                tv_tips.visibility = View.GONE
                tv_tips1.visibility = View.GONE
                top_bg.setImageResource(R.drawable.icon_profile_anchor_bg)
            } else if (userInfoResponse.isFemale()) {
                top_bg.visibility = View.VISIBLE
                tv_tips.visibility = View.VISIBLE
                tv_tips1.visibility = View.VISIBLE
                tv_anchor_wallet.visibility = View.GONE
                top_bg.setImageResource(R.drawable.icon_profile_top_apply_anchor_bg)
            }

            tv_id.text = "ID : ${userInfoResponse.uid}"
            tv_rankstar.text = userInfoResponse.getLevelLabel()
            // ChatHelper picks both the tint and the leading icon of the level tag from the user's
            // gender.
            tv_rankstar.backgroundTintList = ChatHelper.getTagColor(userInfoResponse.gender)
            tv_rankstar.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ChatHelper.getTagIcon(requireContext(), userInfoResponse.gender), null,
                null, null
            )

            Timber.d("ProfileFragment userInfoResponse : complate" + ArchUtils.AppUtils.instance.getStackInfo(null))

            // Copies the displayed name (empty if null), the same portrait choice as above,
            // vipLevel and gender into the shared edit view model for the edit screens.
            editViewModel.updateFieldValue(
                userInfoResponse.username ?: "",
                if (portrait.size > 0) portrait.get(0) else
                WeloUserinfoDB.create()
                    .userDefaultPortrait,
                userInfoResponse.vipLevel,
                userInfoResponse.gender
            )

            // Notify once per view when the wealth level reaches 7
            if (!rankTipShown) {
                if (userInfoResponse.wealthLevel >= 7) {
                    rankTipShown = true
                    // The notification runs 2000 ms later on the main thread through tv_rankstar,
                    // passing wealthLevel as the message type and the user's own name.
                    tv_rankstar.postDelayed(
                        {
                            sendUserEnterEvents(
                                userInfoResponse.wealthLevel,
                                userInfoResponse.username
                            )
                        },
                        2000
                    )
                }
            }
        }catch (e: Throwable){}
    }

    /**
     * The map itself is ignored; any config emission triggers a full banner rebuild.
     */
    private val bannerObserver = Observer<Map<String, String>> {
        setupBanner()
    }

    /**
     * The emitted value is ignored, and the text is rebuilt from GoldCoinConfig.coinBalance.
     */
    private val coinBalanceObserver = Observer<Int> {
        tv_coin?.text =
            "${resources.getString(R.string.key_mycoins_text_balance)}: ${GoldCoinConfig.coinBalance}"
    }

    private object BillingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            BaseStatisticsAgent.report(EventCodes.eventMyCoin)
            // hasStatusTwo users get the svipUserPage SKU set and everyone else gets the default
            // page. Both open at position 0 with the source "profile".
            if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
                BillingDialogs.openPageDialog(BillingConfig.SkuIds.svipUserPage(), 0, "profile", false)
            } else {
                BillingDialogs.openPageDialog(BillingConfig.SkuIds.defaultPage(), 0, "profile", false)
            }
        }
    }

    /**
     * Reads the first two comma fields as integers: "5,12" calls showBannerDialog(5, 12). A string
     * with fewer than two fields opens nothing.
     */
    private fun purchaseFromUrl(toUrl: String) {
        val purchase = toUrl.split(",")
        if (purchase.size >= 2) {
            BillingDialogs.showBannerDialog(purchase[0].toInt(), purchase[1].toInt())
        }
    }


    /**
     * Fetches the list of users to notify, turns each id into a chat uid and sends each one a user
     * enter message carrying type and selfName. The error callback does nothing, so no message is
     * sent when the fetch fails.
     */
    fun sendUserEnterEvents(type: Int, selfName: String) {
        NetworkRepository.getWealthNotifyUsers({
            Timber.d("send user enter start : size = ${it.size}" + ArchUtils.AppUtils.instance.getStackInfo(null))
            for (i in 0 until it.size) {
                Timber.d("send user enter start : uid  = ${it[i]}" + ArchUtils.AppUtils.instance.getStackInfo(null))
                chatMessageViewModel.sendUserEnterMessage(
                    ChatHelper.buildChatUid(it[i].toString()),
                    type, selfName
                )
            }

        }, {})
    }
}
