/*
 * No-argument action that does nothing when invoked, returning Unit.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressNoOpAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
