/*
 * Opens a billing dialog or the gold-coin recharge page from a trigger position, or from a banner
 * type and item index, using the banner center data that WeloRemoteConfigRepository returns for
 * the current banner prefix. openBillingDialog and openPageDialog look up the position in
 * triggerPosition to get a "key,itemIndex" string, while showBannerDialog receives both numbers
 * directly. Each path sorts that key's banner list by index and passes itemIndex - 1 as a
 * zero-based item index to a dialog fragment or to AppNavigator. It then reports a statistics
 * event whether or not anything was shown. BillingDialogs and BillingRouter forward to these
 * functions and accept extra optional parameters.
 */
package com.zentafen.date.welo.presentation.billing

import android.text.TextUtils
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.rentavik.architecture.core.util.logDebug

/**
 * Shows the billing dialog configured for a trigger position ("bannerType,itemIndex").
 *
 * @param position trigger position key, also reported with <code>EventCodes.eventPayFor</code>
 */
fun openBillingDialog(
    position: Int,
    goodsType: String = ""
) {
    // Logs the position through BillingConfig.SkuIds before the lookup, so the log happens even
    // when the position has no trigger entry.
    BillingConfig.SkuIds.logPosition(position.toString())
    var center = WeloRemoteConfigRepository.getBannerCenterData(
        WeloRemoteConfigRepository.getBannerPrefix()
    )

    // A position with no entry gives null, so no dialog opens and only the event report at the end
    // runs.
    val indexString = center.triggerPosition[position]
    ("openBillingDialog position index: $indexString").logDebug()
    if (indexString != null) {
        var key = 0
        var itemIndex = 0
        // For "3,2" the first element sets key to 3 and the second sets itemIndex to 2. A part
        // that is not a whole number makes toInt throw NumberFormatException, which leaves the
        // function before the report at the end.
        indexString.split(",").forEachIndexed { index, it ->
            when (index) {
                0 -> {
                    key = it.toInt()
                }
                1 -> {
                    itemIndex = it.toInt()
                }
            }
            // This check runs after every element. After the first one itemIndex is still 0, so
            // the check first passes after the second element, and only if neither number is 0.
            if (key != 0 && itemIndex != 0) {
                // 排序
                val bannerData = center.bannerData[key]
                // Sorts the list in place by each entry's index, so that itemIndex - 1 picks
                // entries in index order. A null list or a list with one entry is left as it is.
                if (bannerData != null && bannerData.size > 1) {
                    bannerData.sortBy {
                        it.index
                    }
                }

                // In-app types A and B always get BillingINAppDialogFragment. Types E, C and D are
                // split by goodsType below, and any other key opens nothing here. An itemIndex of
                // 2 reaches the fragment as 1.
                if (key == BillingTypes.types.getInAppTypeA() || key == BillingTypes.types.getInAppTypeB()) {
                    // The fragment is only built when CommonUtils.passThreeHundredMsClick()
                    // returns true; otherwise the call ends without a dialog.
                    if (CommonUtils.passThreeHundredMsClick()) {
                        val dialogF = BillingINAppDialogFragment(key, itemIndex - 1, bannerData)
                        try {
                            // With no main activity the let block is skipped and nothing is shown.
                            // The tag lookup keeps a second fragment of the same class from being
                            // shown while one is already registered under that tag. Any exception
                            // thrown while showing is swallowed.
                            AppNavigator.mainActivity?.let {
                                val dialogTag = BillingINAppDialogFragment::class.java.simpleName
                                if (it.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                                    dialogF.show(it.supportFragmentManager, dialogTag)
                                } else {
                                    ("dialog exist : $dialogTag").logDebug()
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                } else if (key == BillingTypes.types.getDialogTypeE() || key == BillingTypes.types.getDialogTypeC() || key == BillingTypes.types.getDialogTypeD()) {

                    // 如果空
                    if (TextUtils.isEmpty(goodsType)) {
                        ("openBillingDialog position type1: " + key).logDebug()
                        // An empty goodsType opens the plain BillingDialogFragment, with the same
                        // gate and the same tag check as the in-app branch.
                        if (CommonUtils.passThreeHundredMsClick()) {
                            val dialogF = BillingDialogFragment(key, itemIndex - 1, bannerData)
                            try {
                                AppNavigator.mainActivity?.let {
                                    val dialogTag = BillingDialogFragment::class.java.simpleName
                                    if (it.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                                        dialogF.show(it.supportFragmentManager, dialogTag)
                                    } else {
                                        ("dialog exist : $dialogTag").logDebug()
                                    }
                                }
                            } catch (e: Exception) {

                            }
                        }
                    } else {
                        // A non-empty goodsType sends these dialog types to the in-app fragment
                        // instead, carrying goodsType. Because it shares that fragment's tag, it
                        // is not shown while an in-app dialog is already registered.
                        if (CommonUtils.passThreeHundredMsClick()) {
                            val dialogF = BillingINAppDialogFragment(key, itemIndex - 1, bannerData,goodsType)
                            try {
                                AppNavigator.mainActivity?.let {
                                    val dialogTag = BillingINAppDialogFragment::class.java.simpleName
                                    if (it.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                                        dialogF.show(it.supportFragmentManager, dialogTag)
                                    } else {
                                        ("dialog exist : $dialogTag").logDebug()
                                    }
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }

                }
            }
        }
    }
    // Runs whether or not a dialog was shown. The position is stored in EventCodes.eventCounter
    // first, then reported with eventPayFor as page_type.
    EventCodes.eventCounter = position
    BaseStatisticsAgent.report(EventCodes.eventPayFor, "page_type", position.toString())
}

/**
 * Chooses a dialog the same way as openBillingDialog, but the banner type and the 1-based item
 * index come from the caller instead of a trigger lookup. Types E, C and D always get
 * BillingDialogFragment here, since there is no goodsType. Types outside the in-app and E/C/D sets
 * open the gold-coin recharge page with type 0.
 */
fun showBannerDialog(bannerType: Int, itemIndex: Int) {
    BillingConfig.SkuIds.logPosition("($bannerType,$itemIndex)")
    var center = WeloRemoteConfigRepository.getBannerCenterData(
        WeloRemoteConfigRepository.getBannerPrefix()
    )

    // If either number is 0 nothing opens, but the banner event below is still reported.
    if (itemIndex != 0 && bannerType != 0) {
        // 排序
        val bannerData = center.bannerData[bannerType]
        if (bannerData != null && bannerData.size > 1) {
            bannerData.sortBy {
                it.index
            }
        }

        if (bannerType == BillingTypes.types.getInAppTypeA() || bannerType == BillingTypes.types.getInAppTypeB()) {
            if (CommonUtils.passThreeHundredMsClick()) {
                val dialogF = BillingINAppDialogFragment(bannerType, itemIndex - 1, bannerData)
                try {
                    AppNavigator.mainActivity?.let {
                        val dialogTag = BillingINAppDialogFragment::class.java.simpleName
                        if (it.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                            dialogF.show(it.supportFragmentManager, dialogTag)
                        } else {
                            ("dialog exist : $dialogTag").logDebug()
                        }
                    }
                } catch (e: Exception) {

                }
            }
        } else if (bannerType == BillingTypes.types.getDialogTypeE() || bannerType == BillingTypes.types.getDialogTypeC() || bannerType == BillingTypes.types.getDialogTypeD()) {
            if (CommonUtils.passThreeHundredMsClick()) {
                val dialogF = BillingDialogFragment(bannerType, itemIndex - 1, bannerData)
                try {
                    AppNavigator.mainActivity?.let {
                        val dialogTag = BillingDialogFragment::class.java.simpleName
                        if (it.supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                            dialogF.show(it.supportFragmentManager, dialogTag)
                        } else {
                            ("dialog exist : $dialogTag").logDebug()
                        }
                    }
                } catch (e: Exception) {

                }
            }
        } else {
            // 金币充值
            AppNavigator.instance.showGoldCoinRecharge(
                0,
                itemIndex-1,
                bannerData
            )
        }

        ("itemIndex: $itemIndex, data:").logDebug(bannerData)
    }
    // Reports eventBannerPayForAlt with a page_type such as "5,2". Unlike the trigger paths, this
    // one leaves EventCodes.eventCounter unchanged.
    BaseStatisticsAgent.report(
        EventCodes.eventBannerPayForAlt,
        "page_type",
        "$bannerType,$itemIndex"
    )
}

/**
 * Uses the same trigger lookup as openBillingDialog but does not check the key's type. Any valid
 * pair opens the gold-coin recharge page through AppNavigator, which receives type, the zero-based
 * item index, the sorted list, openPageType and canShow unchanged.
 */
fun openPageDialog(
    position: Int,
    type:Int = 0,
    openPageType: String = "",
    canShow:Boolean = true,
) {
    var center = WeloRemoteConfigRepository.getBannerCenterData(
        WeloRemoteConfigRepository.getBannerPrefix()
    )

    val indexString = center.triggerPosition[position]
    ("openBillingDialog position index: $indexString").logDebug()
    if (indexString != null) {
        var key = 0
        var itemIndex = 0
        indexString.split(",").forEachIndexed { index, it ->
            when (index) {
                0 -> {
                    key = it.toInt()
                }
                1 -> {
                    itemIndex = it.toInt()
                }
            }
            if (key != 0 && itemIndex != 0) {
                // 排序
                val bannerData = center.bannerData[key]
                if (bannerData != null && bannerData.size > 1) {
                    bannerData.sortBy {
                        it.index
                    }
                }

                // 金币弹窗
                AppNavigator.instance.showGoldCoinRecharge(
                    type, itemIndex - 1, bannerData,openPageType,canShow
                )
            }
        }
    }
    // The report is sent before eventCounter and eventPrefix are set, which is the reverse of
    // openBillingDialog's order. It is sent even when the position has no entry.
    BaseStatisticsAgent.report(
        EventCodes.eventPayFor,
        "page_type",
        position.toString()
    )
    EventCodes.eventCounter = position
    EventCodes.eventPrefix = openPageType
}

/**
 * The functions above under the names their callers use. The page name is reported as the pay
 * scene; the flag says whether the recharge page also offers SVIP.
 */
object BillingDialogs {
    /**
     * The value forwarded is from, which defaults to goodsType. So openBillingDialog(7, goodsType
     * = "a", from = "b") passes "b". Leaving both out passes an empty string, which gives the
     * plain dialog for types E, C and D.
     */
    fun openBillingDialog(position: Int, goodsType: String = "", from: String = goodsType) =
        com.zentafen.date.welo.presentation.billing.openBillingDialog(position, from)

    /**
     * Each String default falls back to the parameter before it, and each Boolean does the same,
     * but only goodsId and autoClose are forwarded. With only openPageType = "vip" set, goodsId
     * becomes "vip"; setting source = "x" as well makes it "x". canShow = false reaches autoClose
     * the same way unless a later flag is given.
     */
    fun openPageDialog(
        position: Int, type: Int = 0, openPageType: String = "", canShow: Boolean = true,
        source: String = openPageType, from: String = source, pageName: String = from,
        pageType: String = pageName, goodsId: String = pageType,
        isDialog: Boolean = canShow, showAsDialog: Boolean = isDialog, fullScreen: Boolean = showAsDialog,
        showClose: Boolean = fullScreen, autoPurchase: Boolean = showClose, autoClose: Boolean = autoPurchase
    ) = com.zentafen.date.welo.presentation.billing.openPageDialog(position, type, goodsId, autoClose)

    /**
     * Resolves to the member openBillingDialog above, so goodsType is empty.
     */
    fun showBillingPage(position: Int) = openBillingDialog(position)

    fun showBannerDialog(bannerType: Int, itemIndex: Int) =
        com.zentafen.date.welo.presentation.billing.showBannerDialog(bannerType, itemIndex)
}

/**
 * Every read returns the same BillingDialogs object.
 */
val BillingRouter get() = BillingDialogs
