/*
 * Handles a tap on the video-call balance by reporting a statistics event and then opening the
 * billing page dialog, with the SKU list chosen from the current user's status.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import android.view.View
import cc.zenlabex.common.converter.hasStatusTwo
import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs

/**
 * 点击余额
 */
internal object VideoCallBalanceClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reported on every click, before either branch opens the dialog.
        BaseStatisticsAgent.report(EventCodes.eventVideoBalance)
        // LiveData.value is read at click time, so it reflects the user info posted most recently.
        if (WeloUserInfoRepository.userInfoLiveData.value.hasStatusTwo()) {
            // Both branches pass the same pageType and autoPurchase; only the SKU list differs.
            BillingDialogs.openPageDialog(BillingConfig.SkuIds.statusTwoSkuIds(),
                pageType = "videoCallBalance", autoPurchase = false)
        } else {
            BillingDialogs.openPageDialog(BillingConfig.SkuIds.defaultSkuIds(),
                pageType = "videoCallBalance", autoPurchase = false)
        }
    }
}
