/*
 * No-argument action with no effect, suitable for any () -> Unit parameter.
 */
package com.zentafen.date.welo.presentation.chat.rtc

 object ProgressResetAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
