package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

/**
 * The PayPal order result that the pay page's JavaScript hands back; its id is sent with the
 * purchase to the server.
 */
@Keep
class PaypalPayResult {
    var id: String = ""
}
