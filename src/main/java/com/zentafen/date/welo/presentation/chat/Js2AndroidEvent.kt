/*
 * Mutable event object holding an event type, a code and a string result; both numbers default to
 * -1.
 */
package com.zentafen.date.welo.presentation.chat

import androidx.annotation.Keep

@Keep
class Js2AndroidEvent {

    var eventType = -1
    var code = -1
    var result: String = ""


}
