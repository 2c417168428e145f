/*
 * Mutable event holding nullable gift data and a pager type string, both unset by default.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep
import com.zentafen.date.welo.presentation.billing.data.GiftData

@Keep
class SendGiftEvent {
    var giftData: GiftData? = null
    var pagerType:String = ""
}
