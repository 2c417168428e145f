/*
 * A single shared click listener that, for any view clicked, opens the billing dialog for the SKU
 * held in BillingConfig.SkuIds.billingSku.
 */
package com.zentafen.date.welo.presentation.chat.chat

import android.view.View
import com.zentafen.date.welo.presentation.billing.BillingConfig
import com.zentafen.date.welo.presentation.billing.openBillingDialog

object BillingClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        openBillingDialog(BillingConfig.SkuIds.billingSku)
    }
}
