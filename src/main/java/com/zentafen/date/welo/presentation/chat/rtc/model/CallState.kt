/*
 * Holds a mutable message string and a boolean flag, starting empty and false.
 */
package com.zentafen.date.welo.presentation.chat.rtc.model

class CallState {
    var message = ""
    var flag = false
}
