/*
 * Mutable event object with cancel and match flags, an imUid and an integer call price type,
 * defaulting to false, empty and zero.
 */
package com.zentafen.date.welo.presentation.chat

import androidx.annotation.Keep

@Keep
class DisturbCallMesEvent{

    var cancel :Boolean = false
    var isMatch :Boolean = false
    var imUid :String = ""
    var callPriceType :Int = 0

}
