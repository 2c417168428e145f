/*
 * Pending card order record: order id, SKU, amount and receipt; state starts at 2.
 */
package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

@Keep
class CreditCardWaitPayOrder {
    var orderId = ""
    var sku = ""
    var amount = ""
    var receipt = ""
    var state = 2
}
