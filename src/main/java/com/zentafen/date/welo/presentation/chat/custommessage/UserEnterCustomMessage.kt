/*
 * Mutable user-enter message fields, which @Keep protects from shrinker renaming; uri defaults to
 * "userEnter".
 */
package com.zentafen.date.welo.presentation.chat.custommessage

import androidx.annotation.Keep

@Keep
class UserEnterCustomMessage {
    var uri = "userEnter"
    var userName = "0"
    var level = 0
}
