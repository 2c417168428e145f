/*
 * Mutable gift message fields, which @Keep protects from shrinker renaming; uri defaults to
 * "gift".
 */
package com.zentafen.date.welo.presentation.chat.custommessage

import androidx.annotation.Keep

@Keep
class GiftCustomMessage {
    var uri = "gift"
    var giftCount = 0
    var giftId = "0"
    var totalPrice = "0"
    var needShow = false
}
