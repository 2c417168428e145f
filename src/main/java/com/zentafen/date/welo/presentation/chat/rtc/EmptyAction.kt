/*
 * Shared no-argument action that does nothing, for any () -> Unit slot.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object EmptyAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
