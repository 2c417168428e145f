/*
 * Shared click handler for the balance text, used by QuickVoiceFragment. Each click opens the
 * billing page dialog with the same source tag and autoClose set to false. It uses the third SKU
 * id when hasStatusTwo holds for the current user info, and the fourth SKU id otherwise.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import android.view.View
import cc.zenlabex.common.converter.hasStatusTwo
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs.openPageDialog

/**
 * 余额点击监听
 */
object BalanceClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value)) {
            openPageDialog(
                BillingConfig.SkuIds.getSkuIdThree(),
                source = "quickDataSelectGender",
                autoClose = false
            )
        } else {
            openPageDialog(
                BillingConfig.SkuIds.getSkuIdFour(),
                source = "quickDataSelectGender",
                autoClose = false
            )
        }
    }
}
