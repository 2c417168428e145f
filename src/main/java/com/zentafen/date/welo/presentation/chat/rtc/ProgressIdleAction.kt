/*
 * No-argument action with an empty body, returning Unit on every call.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressIdleAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
