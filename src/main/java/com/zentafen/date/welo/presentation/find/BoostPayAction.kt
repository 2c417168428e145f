/*
 * Function object that FeedBoostFragment passes as the boost_limit callback: it picks the boost
 * sku, taking the status-two one when hasStatusTwo accepts the current user info, and sends a
 * purchase request for the boost goods with the user's uid, or 0 when no user info is loaded.
 */
package com.zentafen.date.welo.presentation.find

import cc.zenlabex.common.converter.hasStatusTwo
import com.zentafen.date.welo.domain.Repository.FeedCounterRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig

object BoostPayAction : () -> Unit {
    override fun invoke() {
        val defaultSku = BillingConfig.SkuIds.getBoostSku()
        val sku = if (hasStatusTwo(WeloUserInfoRepository.userInfoLiveData.value)) BillingConfig.SkuIds.getStatusTwoBoostSku() else defaultSku
        try {
            // Set before the request, so it stays true even if the request throws; any throwable
            // in this block is swallowed.
            FeedCounterRepository.setInitialized(true)
            GoldCoinConfig.sendPurchaseRequest(
                GoldCoinConfig.getBoostGoods(),
                sku,
                uid = WeloUserInfoRepository.userInfoLiveData.value?.uid ?: 0
            )
        } catch (e: Throwable) {
            // purchase request failures are ignored
        }
    }
}
