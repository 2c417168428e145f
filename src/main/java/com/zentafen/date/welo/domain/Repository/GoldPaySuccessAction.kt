/*
 * Applies a successful gold-coin payment. It stores the balance from DiamondAddResp in
 * GoldCoinConfig and its live data, and records unlocks for photo or video goods. It then posts a
 * GoldCoinPaySuccessEvent on the default EventBus, forwards amount, item id and added diamonds to
 * the owner's outer callbacks, and reports a coin-consume statistic.
 */
package com.zentafen.date.welo.domain.Repository

import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.presentation.keyboard.MediaUnlockRecords
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.rentavik.weloapps.protocol.DiamondAddResp
import org.greenrobot.eventbus.EventBus

internal class GoldPaySuccessAction(private val response: DiamondAddResp, private val owner: GoldPayReqHandler) :
    () -> Unit {
    override fun invoke() {
        // The balance is saved before the event is posted, so EventBus subscribers that read
        // GoldCoinConfig see the new amount.
        GoldCoinConfig.setCoinBalance(response.amount)
        GoldCoinConfig.getGoldCoinLiveData().postValue(response.amount)
        val goodsType = owner.outer.type
        val productId = owner.outer.goodsId

        // Only private-photo and unlock-video goods record the purchased product id.
        if (goodsType == GoldCoinConfig.getPrivatePhotoGoods() || goodsType == GoldCoinConfig.getUnlockVideoGoods()) {
            MediaUnlockRecords.recordPhotoPurchase(productId)
        }

        val event = GoldCoinPaySuccessEvent().apply {
            this.goodsType = goodsType
            this.obj = owner.outer.extraText
            this.needUpdata = owner.outer.extraFlag
        }
        EventBus.getDefault().post(event)
        owner.outer.onValueL(response.amount)
        owner.outer.onValueM(response.itemId)
        owner.outer.onValueN(response.diamondAdd)
        BaseStatisticsAgent.report(EventCodes.eventCoinConsume,"page_type",goodsType)
    }
}
