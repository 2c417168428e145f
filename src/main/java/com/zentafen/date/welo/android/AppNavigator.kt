/*
 * Routes screen changes through one process-wide navigator. Pages are pushed onto a
 * NavigationController built over the main activity's fragment container. Dialogs are shown on
 * that activity's fragment manager, and most dialog methods first look up a tag made from the
 * class name so that a second copy is not added. bindMainActivity must run before any call that
 * reads mainNavigationController, because that property is lateinit. Each dialog method skips its
 * work when the companion's mainActivity is null. Pages get their inputs as Bundle arguments, and
 * the video-call path also posts EventBus events around its push.
 */
package com.zentafen.date.welo.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentafen.date.welo.R
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.base.google.billing.SkuCatalog
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.event.RemoteConfigManager
import com.zentafen.date.welo.presentation.MainActivity
import com.zentafen.date.welo.presentation.billing.BillingPayModeFragment
import com.zentafen.date.welo.presentation.billing.ShareitPayFragment
import com.zentafen.date.welo.presentation.billing.creditcard.CreditCardOrderWaittingTipsFragment
import com.zentafen.date.welo.presentation.billing.creditcard.CreditCardPayFragment
import com.zentafen.date.welo.presentation.billing.data.PriceDetailData
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinPayFragment
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinRechargeFragment
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.billing.widget.banner.BillingBannerItem
import com.zentafen.date.welo.presentation.chat.DisturbCallMesEvent
import com.zentafen.date.welo.presentation.chat.chat.ChatFragment
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.chat.showLimitSpecialEvent
import com.zentafen.date.welo.presentation.chat.rtc.QuickVoiceFragment
import com.zentafen.date.welo.presentation.dialog.QuickDataPrferGenderDialogFragment
import com.zentafen.date.welo.presentation.dialog.QuickDataWaitingDialog
import com.zentafen.date.welo.presentation.dialog.ReportDialogFragment
import com.zentafen.date.welo.presentation.event.CloseQuickVoiceEvent
import com.zentafen.date.welo.presentation.find.FeedBoostFragment
import com.zentafen.date.welo.presentation.find.MatchOKFragment
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.find.fragment.FreeGiftFragment
import com.zentafen.date.welo.presentation.find.fragment.RankingListFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.presentation.profile.ProfileDetailFragment1
import com.zentafen.date.welo.presentation.profile.ProfileMapFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditBirthdayFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditHeightFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditNameFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditPhotoFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditPreviewFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditShapeFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditSummaryFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditTagFragment
import com.zentafen.date.welo.presentation.profile.edit.ProfileEditWorkFragment
import com.zentafen.date.welo.presentation.register.RegistPhotoFragment
import com.tencent.imsdk.TIMConversationType
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.dialog.iosdialog.EnsureIOSDialog
import com.rentavik.architecture.core.base.dialog.iosdialog.listener.OnBtnClickListener
import com.rentavik.architecture.core.base.navigation.KeyEventDispatcher
import com.rentavik.architecture.core.base.navigation.NavigationController
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.core.util.WeakRefProperty
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.threading.lanuchPost
import com.rentavik.tecentim.modules.chat.base.ChatInfo
import com.rentavik.weloapps.protocol.UserInfo
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor is private, so the companion's instance, created once in InstanceHolderHelper,
 * is the only way to reach this class.
 */
class AppNavigator private constructor() {
    /**
     * Package that jumpToGooglePlay pins its first intent to, so that only the store app can
     * resolve it.
     */
    private val marketPackage = "com.android.vending"
    /**
     * Set only by bindMainActivity. Reading it before that throws
     * UninitializedPropertyAccessException, which affects isTopFragment, the default argument of
     * containsFragment and every push.
     */
    lateinit var mainNavigationController: NavigationController
        private set
    /**
     * Built on first use with the application object. pushFragment hands it to each page it pushes
     * as that page's resume callback, and clearMainKeyEvents empties it.
     */
    final val mainKeyEventDispatcher: KeyEventDispatcher by lazy{ KeyEventDispatcher(BaseApplication.app) }

    /**
     * 绑定MainActivity，同一实例重复绑定时直接返回
     * @param activity MainActivity
     */
    fun bindMainActivity(activity: MainActivity) {
        // The == check means binding the same MainActivity object again keeps the existing
        // controller and its stack. A different activity object gets a new controller.
        if (mainActivity == activity ) {
            return
        }
        mainActivity = activity
        // The previous controller, if there was one, is replaced, and this navigator no longer
        // refers to it.
        this.mainNavigationController = NavigationController(activity, R.id.fragment_container)
    }
    /**
     * 清楚Navigator中的Stack中Fragment，不显示
     * @param fragmentName String
     */
    fun navigateToFragment(fragmentName: String) {
        // Despite the name, nothing is pushed: every fragment registered under this name is
        // removed from the main stack.
        mainNavigationController.removeFragmentsByName(fragmentName)
    }

    /**
     * Tries the store app first, then a web store page, and only logs when neither can be opened.
     * With no bound activity it does nothing.
     */
    fun jumpToGooglePlay() {
        try{
            //跳转到市场
            val mIntent = Intent("android.intent.action.VIEW")
            mIntent.data = Uri.parse("market://details?id=com.zentafen.date.welo")
            mIntent.setPackage(marketPackage)
            val activity = mainActivity
            if (null != activity) {
                // resolveActivity returns null when no installed app matches the package-pinned
                // intent. That sends control to the web fallback instead of letting startActivity
                // throw.
                if (mIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(mIntent);
                } else {
                    // This intent sets no package, so any app that handles the link, a browser or
                    // the store itself, may resolve it.
                    val mIntent3 = Intent("android.intent.action.VIEW")
                    mIntent3.data = Uri.parse("https://play.google.com/store/apps/details?id=com.zentafen.date.welo")
                    if (mIntent3.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(mIntent3)
                    } else {
                        Timber.d("jump2GooglePlayDetailyPager  : 没有Google Play 也没有浏览器 " + ArchUtils.instance.logPageInfo(null))
                    }
                }
            }
        }catch (e: Exception) {
            // Any exception from parsing, resolving or starting the activity is logged at debug
            // level and swallowed.
            Timber.d("jump2GooglePlayDetailyPager  : error = $e" + ArchUtils.instance.logPageInfo(null));
        }
    }

    /**
     * 清空按键事件分发器
     */
    fun clearMainKeyEvents() {
        mainKeyEventDispatcher.clear();
    }
    /**
     * Returns false for a null or empty name. Otherwise it compares the main stack's top fragment
     * with the name, by simple class name and ignoring case.
     */
    fun isTopFragment(frame: String?): Boolean {
        if (null == frame || frame.isEmpty()) return false
        return this.isFragmentOnTop(frame, this.mainNavigationController)
    }

    /**
     * Turns a failure inside the controller into a null result, which callers read as "no top
     * fragment".
     */
    private fun getTopFragment(navigationController: NavigationController): Fragment? {
        return try {
            navigationController.getTopFragment()
        }catch (e : Exception) {
            Timber.e(e, "getTopFragment error")
            null
        }
    }

    fun trimBackStack() {
        // The block runs after an 800 ms delay, so the stack is read when the block runs, not when
        // trimBackStack is called.
        lanuchPost(800){
            // The range passed to getFragments2 ends two below the stack size. With five pages the
            // call is getFragments2(0, 3). Whether index 3 is included depends on getFragments2,
            // and the returned fragments are then finished.
            val list = mainNavigationController.getFragments2(0, mainNavigationController.getStackSize() - 2)
            mainNavigationController.finishFragments(list)
        }
    }

    /**
     * Takes the controller as a parameter so stacks other than the main one can be checked. A
     * missing top fragment or any exception gives false.
     */
    fun isFragmentOnTop(frame: String?, navigationController: NavigationController): Boolean {
        if (null == frame || frame.isEmpty()) return false
        return try {
            val topFragment = getTopFragment(navigationController)
            if (null == topFragment) {
                false
            } else {
                // Only simple names are compared, so classes with the same simple name in
                // different packages count as equal.
                return topFragment::class.java.simpleName.equals(frame, true)
            }
        }catch (e : Exception) {
            Timber.e(e, "isTopFragment error")
            false
        }
    }

    /**
     * Whether a fragment with this simple class name (case ignored) is anywhere in the stack.
     */
    fun containsFragment(name: String, controller: NavigationController = mainNavigationController): Boolean {
        // Walks every index from the bottom (0) up. When getFragment returns null, the
        // nullable-String equals compares null with name and gives false, so empty slots never
        // match.
        for (i in 0 until controller.stackSize) {
            if (controller.getFragment(i)?.javaClass?.simpleName.equals(name, true)) return true
        }
        return false
    }

    /**
     * Pushes a fragment onto the main stack, handing it the main key-event host and controller.
     */
    fun pushFragment(fragment: NavigationFragment) {
        // Before the push, the page gets the key dispatcher as its resume callback and the
        // controller as its panel-close listener. The two false flags go to the controller
        // unchanged.
        fragment.setResumeCallback(mainKeyEventDispatcher)
        fragment.setPanelCloseListener(mainNavigationController)
        mainNavigationController.pushFragment(fragment, false, false)
    }

    /**
     * Opens a main page unless one with this name is already in the stack.
     */
    fun mainActivityNavigateTo(name: String, create: () -> NavigationFragment) {
        // Searches the whole stack, unlike showFragmentIfNotExit, which only looks at the top.
        // create runs only when a push actually happens.
        if (!containsFragment(name)) pushFragment(create())
    }

    /**
     * Pushes the fragment unless one of its class is already on top.
     */
    fun showFragmentIfNotExit(fragment: NavigationFragment) {
        // The caller has already built the fragment, even when it ends up not being pushed.
        if (!isTopFragment(fragment.javaClass.simpleName)) pushFragment(fragment)
    }

    /**
     * The type is reified so its class is known at run time. newInstance needs a public
     * no-argument constructor and throws without one. Only the top page is checked, so a T deeper
     * in the stack does not stop another copy.
     */
    inline fun <reified T : NavigationFragment> pushIfAbsent() {
        if (!isTopFragment(T::class.java.simpleName)) pushFragment(T::class.java.newInstance())
    }

    /**
     * Shows the dialog on the main activity unless a dialog tagged with T's name is showing.
     */
    inline fun <reified T : DialogFragment> showDialogIfNotExit(dialog: DialogFragment) {
        // The lookup tag is T's simple name, not the class name of the dialog passed in. When
        // mainActivity is null, the lambda is never run.
        mainActivity?.showDialog(T::class.java.simpleName) { dialog }
    }

    /**
     * This line and the ones below it each push a new instance of the named page, unless a page of
     * that class is already on top.
     */
    fun showProfileEditFragment() = pushIfAbsent<ProfileEditFragment>()
    fun showProfileEditPhotoFragment() = pushIfAbsent<ProfileEditPhotoFragment>()
    fun showProfileEditNameFragment() = pushIfAbsent<ProfileEditNameFragment>()
    fun showProfileEditBirthdayFragment() = pushIfAbsent<ProfileEditBirthdayFragment>()
    fun showProfileEditHeightFragment() = pushIfAbsent<ProfileEditHeightFragment>()
    fun showProfileEditShapeFragment() = pushIfAbsent<ProfileEditShapeFragment>()
    fun showProfileEditSummaryFragment() = pushIfAbsent<ProfileEditSummaryFragment>()
    fun showProfileEditTagFragment() = pushIfAbsent<ProfileEditTagFragment>()
    fun showProfileEditWorkFragment() = pushIfAbsent<ProfileEditWorkFragment>()
    fun showProfileEditPreviewFragment() = pushIfAbsent<ProfileEditPreviewFragment>()
    fun showFreeGiftFragment() = pushIfAbsent<FreeGiftFragment>()
    fun showRankingListFragment() = pushIfAbsent<RankingListFragment>()
    fun openProfileMap() = pushIfAbsent<ProfileMapFragment>()
    fun openPhotoSetting() = pushIfAbsent<RegistPhotoFragment>()

    /**
     * The quick voice match: its finding page is pushed over the lobby.
     */
    fun showAudioVoiceInComingCall() = pushIfAbsent<QuickVoiceFragment>()

    /**
     * The quick-match queue dialog.
     */
    fun showQuickDataWaiting() {
        // No tag is given, so the dialog's class name becomes the tag, and a second call while the
        // dialog is attached only logs.
        mainActivity?.showDialog { QuickDataWaitingDialog() }
    }

    /**
     * Pushes straight onto the controller instead of going through pushFragment. The key
     * dispatcher and panel-close listener are therefore not attached, and the push happens even if
     * a detail page is already on top.
     */
    fun openProfileDetail(cardInfo: CardInfo) {
        val bundle = Bundle()
        bundle.putSerializable("user",cardInfo)
        val profileDetailFragment = ProfileDetailFragment1()
        profileDetailFragment.arguments=bundle
        mainNavigationController.pushFragment(profileDetailFragment, false, false)
    }

    fun openFeedBoost(state: Int) {
        val bundle = Bundle()
        bundle.putInt("state", state)
        mainNavigationController.pushFragment(FeedBoostFragment.newInstance(bundle), false, false)
    }

    fun openVideoCall(videoType: Int, uid: String, price: Int, isChat : Boolean = false, firstOpen : Boolean = false, userInfo : UserInfo ?= null, priceType : Int = GoldCoinConfig.defaultPriceType) {
        // Refuses only when a video-call page is on top; a video-call page lower in the stack does
        // not block a new one.
        if (isTopFragment(IMRTCVideoCallFragment::class.java.simpleName)) {
            Timber.d("跳转视频通话 -----》》》   跳转失败，已经又一个正在视频中---" + ArchUtils.instance.logPageInfo(null))
            return
        }
        val disturbCallMesEvent = DisturbCallMesEvent()
        // Posted as a sticky event with cancel set, so subscribers that register after this point
        // still receive it.
        disturbCallMesEvent.cancel = true
        EventBus.getDefault().postSticky(disturbCallMesEvent);

        val videoInfo = VideoInfo().also {
            it.user = userInfo
            // The result of ChatHelper.stripUidPrefix must parse as an Int. Otherwise parseInt
            // throws NumberFormatException, which is not caught here and stops the method after
            // the sticky event has already been posted.
            it.userId = Integer.parseInt(ChatHelper.stripUidPrefix(uid))
        }
        val bundle = Bundle()
        bundle.putSerializable(IMRTCVideoCallFragment.videoInfo, videoInfo)
        bundle.putInt(IMRTCVideoCallFragment.callType, videoType)
        // The price argument is stored under the pay-hint fragment's REQUEST_TYPE key.
        bundle.putInt(VideoCallCoinPayHintFragment.REQUEST_TYPE, price)
        bundle.putBoolean("isChat", isChat);
        bundle.putBoolean("firstRegist", firstOpen);
        bundle.putInt("priceType", priceType)

        val imrtcVideoCallFragment = IMRTCVideoCallFragment();
        imrtcVideoCallFragment.arguments=bundle
        mainNavigationController.pushFragment(imrtcVideoCallFragment, false, false)
        // Posted after the push and not sticky, so only subscribers registered at this moment
        // receive it.
        EventBus.getDefault().post(CloseQuickVoiceEvent())
    }

    fun openChat(targetIMId: String, isGroup : Boolean, targetName : String, fromWhere : String) {
        val chatInfo = ChatInfo().also{
            // isGroup picks the group conversation type; otherwise the one-to-one C2C type is
            // used.
            it.type = (if(isGroup) TIMConversationType.Group else TIMConversationType.C2C)
            it.id = targetIMId
            it.chatName = targetName
        }

        val bundle = Bundle()
        bundle.putSerializable("chatInfo", chatInfo)
        bundle.putString("from_where", fromWhere)

        val chatFragment = ChatFragment()
        chatFragment.arguments=bundle
        mainNavigationController.pushFragment(chatFragment, false, false)
    }

    fun openMatchOk(userInfo: UserInfo) {
        val bundle = Bundle()
        val cardInfo = CardInfo()
        cardInfo.user = userInfo
        // The user is wrapped in a new CardInfo, and the key comes from
        // MatchOKFragment.getUserInfoKey() rather than being written inline.
        bundle.putSerializable(MatchOKFragment.getUserInfoKey(), cardInfo)
        mainNavigationController.pushFragment(MatchOKFragment.newInstance(bundle), false, false)
    }

    fun showBillingPay(failed : Boolean = false, goodsType : String = "") {
        // Returns before doing anything when the remote-config flag named by getShowPaypalKey() is
        // false.
        if (!RemoteConfigManager.getBoolean(WeloRemoteConfigRepository.getShowPaypalKey())) return
        val bundle = Bundle()
        bundle.putBoolean("failed", failed)
        bundle.putString("goodsType", goodsType)

        mainActivity?.let {
            // After a failure, when the selected SKU type differs from the default type, a
            // limit-special event is posted instead of a dialog. Every other case shows the
            // pay-mode dialog.
            if (failed && !SkuCatalog.getSelectedType().equals(SkuCatalog.getDefaultType())) {
                EventBus.getDefault().post(showLimitSpecialEvent())
            }else {
                val tag = BillingPayModeFragment::class.java.simpleName

                // Unlike the other dialog methods here, no tag lookup comes before this show.
                val dialog = (BillingPayModeFragment.newInstance(bundle))
                dialog.show(it.supportFragmentManager,tag)
            }
        }
    }

    fun showReportDialog(pagerType :String,uid : String,reportTitle : String = "",obj : String = "") {
        val bundle = Bundle()
        bundle.putString(ReportDialogFragment.pagerTypeKey, pagerType)
        bundle.putString(ReportDialogFragment.uidKey, uid)
        bundle.putString(ReportDialogFragment.titleKey, reportTitle)

        mainActivity?.let {
            val tag = ReportDialogFragment::class.java.simpleName
            // The dialog is shown only when no fragment with its class-name tag is attached.
            // Otherwise the call is logged and dropped. The credit-card, gold-coin and store-pay
            // methods below follow the same pattern.
            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                val dialog = ReportDialogFragment.newInstance(bundle)
                dialog.show(it.supportFragmentManager,  tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }
    /**
     * 快捷弹窗：个人偏好选择
     */
    fun showQuickDataPreferGenderDialog(pagerType: String,obj: String = "") {
        mainActivity?.let {
            val tag = QuickDataPrferGenderDialogFragment::class.java.simpleName
            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                // pagerType is passed through the constructor, not through a Bundle.
                QuickDataPrferGenderDialogFragment(pagerType).show(it.supportFragmentManager, tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }

    fun showCreditCardPay(data : PriceDetailData,creditCardOrder : Boolean = false) {
        val bundle = Bundle()
        bundle.putSerializable(CreditCardPayFragment.dataKey, data)
        // The Boolean is stored with putSerializable under changeCardKey.
        bundle.putSerializable(CreditCardPayFragment.changeCardKey, creditCardOrder)

        mainActivity?.let {
            val tag = CreditCardPayFragment::class.java.simpleName

            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                val dialog = (CreditCardPayFragment.newInstance(bundle))
                dialog.show(it.supportFragmentManager,tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }

    fun showCreditCardOrderWaitingTips(data : PriceDetailData) {
        val bundle = Bundle()
        bundle.putSerializable(CreditCardOrderWaittingTipsFragment.argumentKey, data)

        mainActivity?.let {
            val tag = CreditCardOrderWaittingTipsFragment::class.java.simpleName
            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                val dialog = (CreditCardOrderWaittingTipsFragment.newInstance(bundle))
                dialog.show(it.supportFragmentManager,tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }


    fun showGoldCoinPay(goodsType : String, privatePhotoUrl : String,  obj : String, targetId : Int) {
        val bundle = Bundle()
        // Returns with nothing shown when CommonUtils.passThreeHundredMsClick() returns false; the
        // Bundle built above is then discarded.
        if (!CommonUtils.passThreeHundredMsClick()) return

        bundle.putString(GoldCoinPayFragment.getGoodsTypeKey(), goodsType)
        bundle.putString(GoldCoinPayFragment.getPhotoUrlKey(), privatePhotoUrl)
        bundle.putString(GoldCoinPayFragment.getObjKey(), obj)
        bundle.putInt("uid", targetId)

        mainActivity?.let {
            val tag = GoldCoinPayFragment::class.java.simpleName
            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                val dialog = GoldCoinPayFragment.newInstance(bundle)
                dialog.show(it.supportFragmentManager,tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }

    fun showGoldCoinRecharge(rechargeType : Int, openUid : Int, bannerItems: List<BillingBannerItem> ?= null ,payType : String = "" ,showSvip : Boolean = true) {
        // Same click gate as showGoldCoinPay, but it is checked before the Bundle is built.
        if (!CommonUtils.passThreeHundredMsClick()) return

        val bundle = Bundle()
        bundle.run {
            putInt(GoldCoinRechargeFragment.getCoinAmountKey(), rechargeType)
            // openUid is stored under the banner-index key.
            putInt(GoldCoinRechargeFragment.getBannerIndexKey(), openUid)
            putString(GoldCoinRechargeFragment.getPageTypeKey(), payType)
            putBoolean("showSvip", showSvip)
        }

        mainActivity?.let {
            val tag = GoldCoinRechargeFragment::class.java.simpleName
            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                // bannerItems goes to newInstance directly, not through the Bundle, and null is
                // passed on as is.
                val newInstance = GoldCoinRechargeFragment.newInstance(bundle, bannerItems)
                newInstance.show(it.supportFragmentManager,tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }

    fun showShareitPay(url: String, sku: String, order: String) {
        val bundle = Bundle()
        bundle.putString(ShareitPayFragment.KEY_SKU, sku)
        bundle.putString(ShareitPayFragment.KEY_URL, url)
        bundle.putString(ShareitPayFragment.KEY_ORDER, order)

        mainActivity?.let {
            val tag = ShareitPayFragment::class.java.simpleName
            if (it.supportFragmentManager.findFragmentByTag(tag) == null) {
                val newInstance = ShareitPayFragment.newInstance(bundle)
                newInstance.show(it.supportFragmentManager,tag)
            }else {
                Timber.d("dialog exist : $tag" + ArchUtils.instance.logPageInfo(null))
            }
        }
    }

    @Synchronized
    fun isDialogShowing(dialogFragmentName : String) : Boolean  {
        // Returns false when no activity is bound. Any exception from the lookup is logged and
        // also gives false.
        val activity = mainActivity ?: return false
        return try {
            (null != activity.supportFragmentManager.findFragmentByTag(dialogFragmentName) )
        }catch (e: Exception) {
            LogUtils.logException(e)
            false
        }
    }

    fun showEnsureDialog(message : String, leftBtnText : String, rightBtnText : String, leftBtnClick : () ->Unit, rightBtnClick: () ->Unit) {
        // The dialog is built even when no activity is bound; in that case it is simply never
        // shown.
        val instance = EnsureIOSDialog()
        val bundle = Bundle().also {
            it.putString("message", message)
            it.putString("left", leftBtnText)
            it.putString("right", rightBtnText)
        }
        instance.arguments = bundle
        mainActivity?.let {
            // Shown with the fixed tag "ensure" and no lookup for an existing one.
            instance.show(it.supportFragmentManager, "ensure");
        }

        // show() only commits a fragment transaction, which runs later on the main thread, so this
        // listener is set before the buttons can be tapped. Each button runs its callback first
        // and then dismisses the dialog.
        instance.setOnBtnClickListener(object : OnBtnClickListener {
            override fun onLeftBtnClick() {
                Timber.d("onLeftBtnClick" + ArchUtils.instance.logPageInfo(null))
                leftBtnClick()
                instance.dismiss()
            }

            override fun onRightBtnClick() {
                Timber.d("onRightBtnClick" + ArchUtils.instance.logPageInfo(null))
                rightBtnClick()
                instance.dismiss()
            }
        })

    }

    /**
     * 单例持有者
     */
    private object InstanceHolderHelper {
        /**
         * Created once, when this holder object is first initialized.
         */
        val instance = AppNavigator()
    }
    companion object {
        /**
         * Stored through WeakRefProperty. Callers treat a null value as "no activity" and skip
         * their work.
         */
        var mainActivity: MainActivity? by WeakRefProperty()
        /**
         * Reads the holder when the companion is initialized, so the navigator exists from the
         * first access to AppNavigator.instance.
         */
        val instance: AppNavigator = InstanceHolderHelper.instance
    }
}

/**
 * Shows the dialog made by [create] unless one with this tag is already attached.
 */
fun FragmentActivity.showDialog(tag: String? = null, create: () -> DialogFragment) {
    // create always runs, even when an existing dialog means the new one is thrown away.
    val dialog = create()
    // With no tag given, the dialog's simple class name is used, so a QuickDataWaitingDialog gets
    // the tag "QuickDataWaitingDialog".
    val dialogTag = tag ?: dialog.javaClass.simpleName
    // Only a fragment found under the same tag blocks the show; a dialog of the same class under
    // another tag does not.
    if (supportFragmentManager.findFragmentByTag(dialogTag) == null) {
        dialog.show(supportFragmentManager, dialogTag)
    } else {
        Timber.d("dialog exist : $dialogTag" + ArchUtils.instance.logPageInfo(null))
    }
}
