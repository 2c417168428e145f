/*
 * Mutable event with goods type, an object string and an update flag; FeedBoostFragment checks
 * goodsType.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
class GoldCoinPaySuccessEvent {
    var goodsType:String = ""
    var obj:String = ""
    var  needUpdata:Boolean = false
}
