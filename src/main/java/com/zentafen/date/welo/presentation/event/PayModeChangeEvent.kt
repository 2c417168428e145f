/*
 * Mutable event pairing an integer pay type, 0 by default, with an object string.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
class PayModeChangeEvent {
    var payType:Int = 0
    var obj:String = ""
}
