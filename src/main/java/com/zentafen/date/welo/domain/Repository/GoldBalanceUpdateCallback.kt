/*
 * Applies a server-reported gold coin amount to app state. It logs the amount, stores it through
 * GoldCoinConfig, then posts it to the shared coin LiveData so observers see it.
 */
package com.zentafen.date.welo.domain.Repository

import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.weloapps.protocol.ResultAmountRsp
import timber.log.Timber

internal class GoldBalanceUpdateCallback(private val response: ResultAmountRsp) : Function0<Unit> {
    override fun invoke() {
        Timber.d("updateGoldBalance : ${response.amount}" + ArchUtils.AppUtils.getInstance().getLogSuffix(null), *arrayOf<Any>())
        // Stores the balance before notifying, so observers that read GoldCoinConfig see the new
        // value.
        GoldCoinConfig.setCoinBalance(response.amount)
        // postValue hands the value to observers on the main thread, so invoke may run on any
        // thread.
        GoldCoinConfig.getGoldCoinLiveData().postValue(response.amount)
    }
}
