/*
 * A shared click listener that opens the page-style billing dialog for the daily-chat SKU and tags
 * the source as DailyChat; the clicked view is ignored.
 */
package com.zentafen.date.welo.presentation.chat.chat

import android.view.View
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.BillingDialogs.openPageDialog

object DailyChatBillingClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        openPageDialog(BillingConfig.SkuIds.dailyChatSku, from = "DailyChat")
    }
}
