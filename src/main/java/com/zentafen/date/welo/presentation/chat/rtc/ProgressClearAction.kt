/*
 * No-argument action that does nothing when invoked, for () -> Unit slots.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressClearAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
